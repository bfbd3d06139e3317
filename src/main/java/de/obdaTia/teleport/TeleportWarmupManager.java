/*
 * Runs delayed teleports: startTeleport schedules a task three seconds out and records it by
 * player UUID, and the task teleports only if its entry is still in the map when it fires.
 * cancelTeleport removes the entry and cancels the task, so whichever of the two removes the entry
 * first decides the outcome. A player has at most one pending teleport, because starting a new one
 * silently cancels the old.
 */
package de.obdaTia.teleport;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public class TeleportWarmupManager {
    private final JavaPlugin plugin;
    private final Map<UUID, PendingTeleport> pendingTeleports = new HashMap<>();

    public TeleportWarmupManager(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    public void startTeleport(Player player, Location destination, String targetName) {
        // The empty reason replaces any earlier warmup without sending the player a message.
        this.cancelTeleport(player, "");

        player.sendMessage(this.color("&eTeleport in 3 Sekunden... Nicht bewegen und keinen Schaden bekommen."));

        // 60 ticks = 3 seconds
        BukkitTask task = this.plugin.getServer().getScheduler().runTaskLater(this.plugin, () -> {
            PendingTeleport pending = this.pendingTeleports.remove(player.getUniqueId());
            if (pending == null) {
                return;
            }

            player.teleport(destination);
            player.sendMessage(this.color("&aTeleportiert zu &e" + targetName + "&a."));
        }, 60L);

        // The entry is stored after scheduling; the task runs 60 ticks later, by which time the
        // entry exists.
        this.pendingTeleports.put(
            player.getUniqueId(),
            new PendingTeleport(player.getLocation().clone(), task)
        );
    }

    public boolean hasPendingTeleport(Player player) {
        return this.pendingTeleports.containsKey(player.getUniqueId());
    }

    public Location getStartLocation(Player player) {
        PendingTeleport pending = this.pendingTeleports.get(player.getUniqueId());
        // Returns null when no teleport is pending.
        return pending == null ? null : pending.startLocation();
    }

    public void cancelTeleport(Player player, String reason) {
        PendingTeleport pending = this.pendingTeleports.remove(player.getUniqueId());
        if (pending == null) {
            return;
        }

        pending.task().cancel();
        if (!reason.isEmpty()) {
            player.sendMessage(this.color(reason));
        }
    }

    private String color(String input) {
        return ChatColor.translateAlternateColorCodes('&', input);
    }

    private record PendingTeleport(Location startLocation, BukkitTask task) {
    }
}
