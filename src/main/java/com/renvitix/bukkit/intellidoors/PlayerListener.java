package com.renvitix.bukkit.intellidoors;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.event.player.PlayerInteractEvent;

public class PlayerListener extends org.bukkit.event.player.PlayerListener {
	/**
	 * Variables.
	 */
	private final Plugin plugin;

	/**
	 * Create a new instance of Intellidoors player event listener.
	 * 
	 * @param instance
	 *            reference to the plugin
	 */
	public PlayerListener(final Plugin instance) {
		plugin = instance;
	}

	/**
	 * Retrieve a door object if the event was handling a usable door.
	 * 
	 * @param event
	 *            a player event to retrieve a door object from
	 * @return an instance of a new Door object
	 */
	public Door getPrimaryDoor(final PlayerInteractEvent event) {
		// Interactions without a clicked block yield null.
		if (!event.hasBlock()) {
			return null;
		}

		final Block block = event.getClickedBlock();
		final Material material = block.getType();
		// Only wooden doors and trapdoors are handled for players. Iron doors and every other
		// material yield null, so callers must check.
		if (material != Material.WOODEN_DOOR && material != Material.TRAP_DOOR) {
			return null;
		}

		return new Door(block, plugin);
	}
}
