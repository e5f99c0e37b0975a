// Stand-in for the Bukkit host API, which no registry here serves: only what the plug-in calls.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private record Handler(Listener listener, Method method) {
	}

	private final List<Handler> handlers = new ArrayList<>();

	/** Keeps each method of the listener that has @EventHandler and one parameter. */
	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
				handlers.add(new Handler(listener, method));
			}
		}
	}

	/** Calls each handler whose parameter takes this event; a handler's failure is printed, as a host logs it. */
	public <T extends Event> T callEvent(T event) {
		for (Handler handler : handlers) {
			if (handler.method().getParameterTypes()[0].isInstance(event)) {
				try {
					handler.method().invoke(handler.listener(), event);
				} catch (InvocationTargetException e) {
					Bukkit.getServer().print("Could not pass " + event.getClass().getSimpleName() + ": " + e.getCause());
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return event;
	}
}
