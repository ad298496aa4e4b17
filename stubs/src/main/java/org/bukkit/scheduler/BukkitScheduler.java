// Stand-in of the Bukkit API and of the server's ticks: delayed tasks run when their tick comes.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
	/**
	 * The ticks passed, the last task id given, and the pending tasks by id with the tick each is due.
	 */
	private long now;
	private int id;
	private final Map<Integer, Map.Entry<Long, Runnable>> tasks = new LinkedHashMap<Integer, Map.Entry<Long, Runnable>>();

	/**
	 * Run a task once the ticks have passed.
	 *
	 * @return the task id
	 */
	public int scheduleSyncDelayedTask(final Plugin plugin, final Runnable task, final long ticks) {
		tasks.put(++id, Map.entry(now + ticks, task));
		return id;
	}

	/**
	 * Remove a pending task.
	 */
	public void cancelTask(final int task) {
		tasks.remove(task);
	}

	/**
	 * Let ticks pass, each running the tasks due then in the order scheduled.
	 */
	public void tick(final int ticks) {
		for (int i = 0; i < ticks; i++) {
			now++;
			for (final Integer task : new ArrayList<Integer>(tasks.keySet())) {
				final Map.Entry<Long, Runnable> entry = tasks.get(task);
				if (entry != null && entry.getKey() <= now) {
					tasks.remove(task);
					entry.getValue().run();
				}
			}
		}
	}
}
