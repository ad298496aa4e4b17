// Stand-in of the Bukkit API: what the plugin manager calls events on.
package org.bukkit.event;

public interface Listener {
}
