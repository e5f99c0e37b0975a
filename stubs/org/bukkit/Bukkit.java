// Stand-in for the Bukkit host API, which no registry here serves: only what the plug-in calls.
package org.bukkit;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
	private static Server server;

	private Bukkit() {
	}

	public static Server getServer() {
		return server;
	}

	public static void setServer(Server server) {
		Bukkit.server = server;
	}

	public static BukkitScheduler getScheduler() {
		return server.getScheduler();
	}

	public static List<Player> getOnlinePlayers() {
		return server.getOnlinePlayers();
	}

	public static OfflinePlayer[] getOfflinePlayers() {
		return server.getOfflinePlayers();
	}

	public static World getWorld(String name) {
		return server.getWorld(name);
	}

	/** Sends the message to every online player and the console: printed once, as a broadcast. */
	public static int broadcastMessage(String message) {
		server.print("[broadcast] " + message);
		return server.getOnlinePlayers().size();
	}
}
