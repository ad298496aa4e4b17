// Stand-in of the Bukkit API and of the server's blocks: material, data and the redstone power received.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.event.block.BlockPhysicsEvent;
import org.bukkit.plugin.PluginManager;

public class Block {
	/**
	 * Where the block is, the events its physics raise, and its state.
	 */
	private final World world;
	private final PluginManager events;
	private final int x, y, z;
	private Material type = Material.AIR;
	private byte data;
	private int power;

	/**
	 * @param world
	 *            the world holding this block
	 * @param events
	 *            the plugin manager that physics are raised through
	 */
	public Block(final World world, final PluginManager events, final int x, final int y, final int z) {
		this.world = world;
		this.events = events;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/**
	 * @return the material
	 */
	public Material getType() {
		return type;
	}

	/**
	 * @return the game's id of the material
	 */
	public int getTypeId() {
		return type.getId();
	}

	/**
	 * @return the data bits
	 */
	public byte getData() {
		return data;
	}

	/**
	 * Write the data, raising a physics event for each neighbouring block when applyPhysics is set.
	 */
	public void setData(final byte data, final boolean applyPhysics) {
		this.data = data;
		if (applyPhysics) {
			for (final BlockFace face : BlockFace.values()) {
				events.callEvent(new BlockPhysicsEvent(getFace(face)));
			}
		}
	}

	/**
	 * Place a material with its data, raising no event.
	 */
	public void setType(final Material type, final byte data) {
		this.type = type;
		this.data = data;
	}

	/**
	 * @return the neighbouring block on that face
	 */
	public Block getFace(final BlockFace face) {
		return world.getBlockAt(x + face.x, y + face.y, z + face.z);
	}

	/**
	 * @return the location of this block
	 */
	public Location getLocation() {
		return new Location(world, x, y, z);
	}

	/**
	 * @return the redstone power this block receives
	 */
	public int getBlockPower() {
		return power;
	}

	/**
	 * Set the redstone power this block receives, raising no event.
	 */
	public void setBlockPower(final int power) {
		this.power = power;
	}

	/**
	 * @return "X Y Z MATERIAL DATA"
	 */
	@Override
	public String toString() {
		return x + " " + y + " " + z + " " + type + " " + data;
	}
}
