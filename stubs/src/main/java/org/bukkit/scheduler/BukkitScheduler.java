// Stand-in for the Bukkit 1.8 API: delayed tasks, run as the stand-in server's ticks pass.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	private record Task(JavaPlugin plugin, Runnable runnable, long tick) {
	}

	private final List<Task> tasks = new ArrayList<>();
	private long tick;
	private int lastId;

	/** The task runs delay ticks from now, at least one, after the tasks scheduled before it for that tick. */
	public int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable runnable, long delay) {
		tasks.add(new Task(plugin, runnable, tick + Math.max(delay, 1)));
		return ++lastId;
	}

	public void cancelTasks(JavaPlugin plugin) {
		tasks.removeIf(task -> task.plugin() == plugin);
	}

	public void passTicks(long count) {
		for (long end = tick + count; tick < end;) {
			tick++;
			for (Task task : new ArrayList<>(tasks)) {
				if (task.tick() == tick && tasks.remove(task)) {
					task.runnable().run();
				}
			}
		}
	}
}
