// Stand-in for the Bukkit API; a real server brings the real one.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Sent while the leaving player is still online.
 */
public class PlayerQuitEvent extends PlayerEvent {
    public PlayerQuitEvent(Player player) {
        super(player);
    }
}
