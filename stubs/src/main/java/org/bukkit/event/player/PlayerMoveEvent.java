// Stand-in for the Bukkit API; a real server brings the real one.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Sent before a player moves or turns their head.
 */
public class PlayerMoveEvent extends PlayerEvent {
    /**
     * Not cancellable, unlike Bukkit's.
     */
    private final Location from;
    private final Location to;

    public PlayerMoveEvent(Player player, Location from, Location to) {
        super(player);
        this.from = from;
        this.to = to;
    }

    public Location getFrom() {
        return from;
    }

    public Location getTo() {
        return to;
    }
}
