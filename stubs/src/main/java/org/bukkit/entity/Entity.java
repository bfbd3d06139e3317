// Stand-in for the Bukkit API; a real server brings the real one.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public interface Entity extends CommandSender {
    /**
     * Returns a copy, so moving the entity later does not change it.
     */
    Location getLocation();

    boolean teleport(Location location);
}
