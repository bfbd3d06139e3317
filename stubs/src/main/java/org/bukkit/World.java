// Stand-in for the Bukkit API; a real server brings the real one.
package org.bukkit;

public interface World {
    String getName();
}
