// Stand-in of the Bukkit API and of the server's world: blocks kept by coordinates, AIR until set.
package org.bukkit;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.plugin.PluginManager;

public class World {
	/**
	 * The blocks by their coordinates, the events their physics raise and where effects are printed.
	 */
	private final Map<List<Integer>, Block> blocks = new HashMap<List<Integer>, Block>();
	private final PluginManager events;
	private final PrintStream out;

	/**
	 * @param events
	 *            the plugin manager that block physics are raised through
	 * @param out
	 *            where played effects are printed
	 */
	public World(final PluginManager events, final PrintStream out) {
		this.events = events;
		this.out = out;
	}

	/**
	 * @return the block at these coordinates, AIR until set
	 */
	public Block getBlockAt(final int x, final int y, final int z) {
		return blocks.computeIfAbsent(List.of(x, y, z), key -> new Block(this, events, x, y, z));
	}

	/**
	 * Print the effect and where it was played.
	 */
	public void playEffect(final Location location, final Effect effect, final int data) {
		out.println("effect " + effect + " " + location.x + " " + location.y + " " + location.z);
	}
}
