// Stand-in for the Bukkit API; a real server brings the real one.
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;

public interface Player extends Entity, OfflinePlayer {
    boolean isOp();

    boolean hasPermission(String name);
}
