// Stand-in of the Bukkit API: the base of a plugin's main class.
package org.bukkit.plugin.java;

import org.bukkit.Server;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
	/**
	 * The server that loaded this plugin.
	 */
	private Server server;

	/**
	 * Hand the plugin the server that loaded it, before it is enabled.
	 */
	public final void initialize(final Server server) {
		this.server = server;
	}

	/**
	 * @return the server that loaded this plugin
	 */
	public Server getServer() {
		return server;
	}

	/**
	 * Called by the server once the plugin is loaded.
	 */
	public abstract void onEnable();
}
