// Stand-in for the Bukkit API; a real server brings the real one.
package org.bukkit.plugin;

public interface Plugin {
}
