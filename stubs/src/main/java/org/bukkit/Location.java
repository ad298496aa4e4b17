// Stand-in of the Bukkit API: a block position in a world.
package org.bukkit;

import java.util.Objects;

public class Location {
	/**
	 * The world and the block coordinates.
	 */
	private final World world;
	final int x, y, z;

	/**
	 * @param world
	 *            the world of this location
	 */
	public Location(final World world, final int x, final int y, final int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/**
	 * @return the world of this location
	 */
	public World getWorld() {
		return world;
	}

	/**
	 * Locations are equal by world and coordinates.
	 */
	@Override
	public boolean equals(final Object other) {
		return other instanceof Location location && location.world == world && location.x == x && location.y == y
				&& location.z == z;
	}

	/**
	 * @return a hash of the world and coordinates
	 */
	@Override
	public int hashCode() {
		return Objects.hash(world, x, y, z);
	}
}
