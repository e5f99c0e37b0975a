// Stand-in for the Bukkit host API, which no registry here serves: only what the plug-in calls.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	private static class Task {
		final Runnable runnable;
		final long period;
		long next;

		Task(Runnable runnable, long next, long period) {
			this.runnable = runnable;
			this.next = next;
			this.period = period;
		}
	}

	private final List<Task> tasks = new ArrayList<>();
	private long currentTick;

	/** Runs the task after the delay, then every period, in ticks; returns its id. */
	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
		tasks.add(new Task(task, currentTick + delay, period));
		return tasks.size();
	}

	/** One tick passes: each task that is due runs; a task's failure is printed, as a host logs it. */
	public void tick() {
		currentTick++;
		for (Task task : new ArrayList<>(tasks)) {
			if (currentTick >= task.next) {
				task.next += task.period;
				try {
					task.runnable.run();
				} catch (RuntimeException e) {
					Bukkit.getServer().print("A task failed: " + e);
				}
			}
		}
	}
}
