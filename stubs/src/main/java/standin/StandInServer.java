// Stand-in of a Minecraft server running Bukkit: it loads a plugin's jar by its plugin.yml, keeps a world of
// blocks, raises events, runs scheduled tasks as ticks pass and plays the game's own door rules, driven by
// console commands on standard input. See the README for the commands.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Properties;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.event.block.BlockPhysicsEvent;
import org.bukkit.event.block.BlockRedstoneEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class StandInServer implements Server {
	/**
	 * The server's parts, and where it prints.
	 */
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final World world;
	private final PrintStream out;

	/**
	 * @param out
	 *            where the server prints
	 */
	public StandInServer(final PrintStream out) {
		this.out = out;
		world = new World(pluginManager, out);
	}

	/**
	 * Load and enable the plugin jar given first, then run console commands from standard input until it ends.
	 */
	public static void main(final String[] args) throws Exception {
		final StandInServer server = new StandInServer(System.out);
		server.load(new File(args[0]));
		final BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			server.command(line);
		}
	}

	/**
	 * Load the main class that a plugin jar (or folder) names in its plugin.yml, hand it this server and enable it.
	 */
	public void load(final File jar) throws Exception {
		final URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, getClass().getClassLoader());
		final Properties yml = new Properties();
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			yml.load(in);
		}
		final JavaPlugin plugin = loader.loadClass(yml.getProperty("main")).asSubclass(JavaPlugin.class)
				.getDeclaredConstructor().newInstance();
		plugin.initialize(this);
		plugin.onEnable();
		out.println("enabled " + yml.getProperty("name"));
	}

	/**
	 * Run one console command: set, click, power, tick or show.
	 */
	public void command(final String line) {
		final String[] word = line.trim().split("\\s+");
		if (word[0].isEmpty() || word[0].startsWith("#")) {
			return;
		}
		final int[] number = new int[word.length];
		String command = word[0] + " " + word.length;
		Material material = null;
		try {
			for (int i = 1; i < word.length; i++) {
				if (command.equals("set 6") && i == 4) {
					material = Material.valueOf(word[i]);
				} else {
					number[i] = Integer.parseInt(word[i]);
				}
			}
		} catch (final IllegalArgumentException e) {
			command = "";
		}
		final Block block = word.length < 4 ? null : world.getBlockAt(number[1], number[2], number[3]);
		switch (command) {
		case "set 6":
			block.setType(material, (byte) number[5]);
			break;
		case "click 4":
			click(block);
			break;
		case "power 5":
			power(block, number[4]);
			break;
		case "tick 2":
			scheduler.tick(number[1]);
			break;
		case "show 4":
			out.println(block);
			break;
		default:
			out.println("cannot read: " + line);
		}
	}

	/**
	 * A player's right click: the interact event, then, unless cancelled, the game flips a wooden door or trapdoor.
	 */
	private void click(final Block block) {
		final PlayerInteractEvent event = new PlayerInteractEvent(block.getType() == Material.AIR ? null : block);
		pluginManager.callEvent(event);
		if (event.isCancelled()) {
			out.println("cancelled");
		} else if (block.getType() == Material.WOODEN_DOOR || block.getType() == Material.TRAP_DOOR) {
			final Block[] door = getDoor(block);
			setOpen(door, (door[0].getData() & 4) == 0);
		}
	}

	/**
	 * Set the power a block receives: a physics event there, then, unless cancelled, when the power of its door
	 * turns on or off, a redstone event and the door opened by the current that the event leaves.
	 */
	private void power(final Block block, final int level) {
		final Block[] door = getDoor(block);
		final boolean was = getPower(door) > 0;
		block.setBlockPower(level);
		final BlockPhysicsEvent physics = new BlockPhysicsEvent(block);
		pluginManager.callEvent(physics);
		final int power = getPower(door);
		if (!physics.isCancelled() && was != power > 0) {
			final BlockRedstoneEvent event = new BlockRedstoneEvent(door[0], power);
			pluginManager.callEvent(event);
			setOpen(door, event.getNewCurrent() > 0);
		}
	}

	/**
	 * @return a trapdoor's one block, a door's bottom and top, or none for other blocks
	 */
	private static Block[] getDoor(final Block block) {
		switch (block.getType()) {
		case TRAP_DOOR:
			return new Block[] { block };
		case WOODEN_DOOR:
		case IRON_DOOR_BLOCK:
			return (block.getData() & 8) == 0 ? new Block[] { block, block.getFace(BlockFace.UP) }
					: new Block[] { block.getFace(BlockFace.DOWN), block };
		default:
			return new Block[0];
		}
	}

	/**
	 * @return the highest power that a block of the door receives
	 */
	private static int getPower(final Block[] door) {
		int power = 0;
		for (final Block block : door) {
			power = Math.max(power, block.getBlockPower());
		}
		return power;
	}

	/**
	 * Write the open bit (4) of each block of a door, top first, with physics.
	 */
	private static void setOpen(final Block[] door, final boolean open) {
		for (int i = door.length - 1; i >= 0; i--) {
			door[i].setData((byte) (open ? door[i].getData() | 4 : door[i].getData() & ~4), true);
		}
	}

	/**
	 * @return the plugin manager that registers and calls listeners
	 */
	@Override
	public PluginManager getPluginManager() {
		return pluginManager;
	}

	/**
	 * @return the scheduler of delayed tasks
	 */
	@Override
	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	/**
	 * @return the world of blocks
	 */
	public World getWorld() {
		return world;
	}
}
