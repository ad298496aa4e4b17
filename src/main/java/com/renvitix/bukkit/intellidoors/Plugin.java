package com.renvitix.bukkit.intellidoors;

import org.bukkit.event.Event;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Plugin extends JavaPlugin {
	/**
	 * The queue of doors with a pending reset, and the server's scheduler.
	 */
	protected Door first, last;
	protected BukkitScheduler scheduler;

	/**
	 * Take the scheduler and register the listeners at the priorities their names give.
	 */
	@Override
	public void onEnable() {
		scheduler = getServer().getScheduler();
		final PluginManager manager = getServer().getPluginManager();
		final BlockListenerHighest block = new BlockListenerHighest(this);
		manager.registerEvent(Event.Type.BLOCK_PHYSICS, block, Event.Priority.Highest, this);
		manager.registerEvent(Event.Type.REDSTONE_CHANGE, block, Event.Priority.Highest, this);
		manager.registerEvent(Event.Type.PLAYER_INTERACT, new PlayerListenerLowest(this), Event.Priority.Lowest, this);
		manager.registerEvent(Event.Type.PLAYER_INTERACT, new PlayerListenerMonitor(this), Event.Priority.Monitor, this);
	}
}
