// Stand-in of the Bukkit API: a plugin, as events and tasks are registered for it.
package org.bukkit.plugin;

public interface Plugin {
}
