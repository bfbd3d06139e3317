/*
 * Cancels a player's pending warmup teleport when they change position, take damage or leave the
 * server, by forwarding each case to the shared TeleportWarmupManager. The move and damage
 * handlers ask the manager first, so cancel messages only reach players who are waiting.
 */
package de.obdaTia.listener;

import de.obdaTia.teleport.TeleportWarmupManager;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class TeleportWarmupListener implements Listener {
    private final TeleportWarmupManager warmupManager;

    public TeleportWarmupListener(TeleportWarmupManager warmupManager) {
        this.warmupManager = warmupManager;
    }

    @EventHandler
    public void onMove(PlayerMoveEvent event) {
        Player player = event.getPlayer();
        // This check comes first so the coordinate comparison runs only for players who are
        // waiting, since move events fire very often.
        if (!this.warmupManager.hasPendingTeleport(player)) {
            return;
        }

        Location from = event.getFrom();
        Location to = event.getTo();
        // A move event with no destination is ignored and leaves the warmup running.
        if (to == null) {
            return;
        }

        // Only positional changes cancel the warmup; looking around is allowed.
        if (from.getX() != to.getX() || from.getY() != to.getY() || from.getZ() != to.getZ()) {
            this.warmupManager.cancelTeleport(player, "&cTeleport abgebrochen: Du hast dich bewegt.");
        }
    }

    @EventHandler
    public void onDamage(EntityDamageEvent event) {
        // Damage to entities that are not players is ignored, and the pattern binds the cast
        // player for the check below.
        if (!(event.getEntity() instanceof Player player)) {
            return;
        }

        if (this.warmupManager.hasPendingTeleport(player)) {
            this.warmupManager.cancelTeleport(player, "&cTeleport abgebrochen: Du hast Schaden bekommen.");
        }
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        // No pending check is needed here: cancelTeleport returns quietly when nothing is queued,
        // and the empty reason sends no message.
        this.warmupManager.cancelTeleport(event.getPlayer(), "");
    }
}
