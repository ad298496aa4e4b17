// Stand-in of the Bukkit API: the six faces of a block and their offsets.
package org.bukkit.block;

public enum BlockFace {
	UP(0, 1, 0), DOWN(0, -1, 0), NORTH(0, 0, -1), EAST(1, 0, 0), SOUTH(0, 0, 1), WEST(-1, 0, 0);

	/**
	 * The offset of the neighbouring block on this face.
	 */
	final int x, y, z;

	/**
	 * @param x
	 *            the offset along x, then along y and z
	 */
	BlockFace(final int x, final int y, final int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
