// Stand-in of the Bukkit API: what a plugin gets from the server (standin.StandInServer).
package org.bukkit;

import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
	/**
	 * @return the plugin manager that registers and calls listeners
	 */
	PluginManager getPluginManager();

	/**
	 * @return the scheduler of delayed tasks
	 */
	BukkitScheduler getScheduler();
}
