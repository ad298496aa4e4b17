package com.renvitix.bukkit.intellidoors;

import org.bukkit.Material;
import org.bukkit.block.Block;

/**
 * Wraps a block in a Door only when it is an iron door, a wooden door or a trapdoor. Every other
 * block yields null.
 */
public class BlockListener extends org.bukkit.event.block.BlockListener {
	/**
	 * Declaration and initialization of variables.
	 */
	private final Plugin plugin;

	/**
	 * Creates a new instance of Intellidoors block event listener.
	 *
	 * @param instance
	 *            a reference to the plugin
	 */
	public BlockListener(final Plugin instance) {
		plugin = instance;
	}

	/**
	 * Create a door object if the block is a usable door.
	 *
	 * @param block
	 *            a block to make a door object with
	 * @return an instance of a new Door object
	 */
	public Door getPrimaryDoor(final Block block) {
		final Material material = block.getType();
		if (material != Material.IRON_DOOR_BLOCK && material != Material.WOODEN_DOOR && material != Material.TRAP_DOOR) {
			// Callers must check for null: no Door is built for other materials.
			return null;
		}
		return new Door(block, plugin);
	}
}
