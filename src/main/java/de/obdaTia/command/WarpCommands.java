/*
 * Handles the setwarp, warp, warps and delwarp commands against one server-wide warp store. Each
 * lowercased name maps to a WarpData that holds an owner UUID and a location. Setting and deleting
 * check ownership but let admins act on any warp, and creating a new name is capped per owner
 * through config. Listing and warping are open to every player. /warp hands the stored location to
 * the shared warmup manager rather than teleporting at once.
 */
package de.obdaTia.command;

import de.obdaTia.model.WarpData;
import de.obdaTia.storage.WarpStorage;
import de.obdaTia.teleport.TeleportWarmupManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class WarpCommands implements CommandExecutor, TabCompleter {

    private static final String ADMIN_PERMISSION = "redhomewarp.admin";

    private final JavaPlugin plugin;
    private final WarpStorage warpStorage;
    private final TeleportWarmupManager teleportWarmupManager;

    public WarpCommands(JavaPlugin plugin, WarpStorage warpStorage, TeleportWarmupManager teleportWarmupManager) {
        this.plugin = plugin;
        this.warpStorage = warpStorage;
        this.teleportWarmupManager = teleportWarmupManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(color("&cNur Spieler."));
            return true;
        }

        String cmd = command.getName().toLowerCase(Locale.ROOT);

        if (cmd.equals("setwarp")) {
            if (args.length < 1) {
                player.sendMessage(color("&cNutze: /setwarp <name>"));
                return true;
            }

            String name = args[0].toLowerCase(Locale.ROOT);
            WarpData existing = warpStorage.getWarp(name);

            // The owner or an admin may overwrite a warp, and anyone else gets an error. isAdmin
            // is only evaluated when the owner differs.
            if (existing != null && !existing.owner().equals(player.getUniqueId()) && !isAdmin(player)) {
                player.sendMessage(color("&cDu kannst diesen Warp nicht ueberschreiben."));
                return true;
            }

            int maxWarps = plugin.getConfig().getInt("limits.max-warps-per-player", 3);

            // Only a new name counts against the limit, and admins are exempt. With the default of
            // 3 and three owned warps, setting one of them again passes while a fourth name is
            // refused.
            if (existing == null && !isAdmin(player) && warpStorage.countWarpsByOwner(player.getUniqueId()) >= maxWarps) {
                player.sendMessage(color("&cDu hast das Warp-Limit erreicht (&e" + maxWarps + "&c)."));
                return true;
            }

            // The caller's UUID is passed as the owner, including when an admin overwrites another
            // player's warp.
            warpStorage.setWarp(name, player.getUniqueId(), player.getLocation());
            player.sendMessage(color("&aWarp &e" + name + " &agesetzt."));
            return true;
        }

        if (cmd.equals("delwarp")) {
            if (args.length < 1) {
                player.sendMessage(color("&cNutze: /delwarp <name>"));
                return true;
            }

            String name = args[0].toLowerCase(Locale.ROOT);
            WarpData existing = warpStorage.getWarp(name);

            if (existing == null) {
                player.sendMessage(color("&cWarp nicht gefunden."));
                return true;
            }

            // The same rule as for overwriting applies here: only the owner or an admin may
            // delete.
            if (!existing.owner().equals(player.getUniqueId()) && !isAdmin(player)) {
                player.sendMessage(color("&cDu kannst nur eigene Warps loeschen."));
                return true;
            }

            warpStorage.removeWarp(name);
            player.sendMessage(color("&aWarp &e" + name + " &aentfernt."));
            return true;
        }

        if (cmd.equals("warps")) {
            // All warps are listed, whoever owns them.
            List<String> list = new ArrayList<>(warpStorage.getWarps().keySet());
            if (list.isEmpty()) {
                player.sendMessage(color("&7Es gibt keine Warps."));
                return true;
            }
            player.sendMessage(color("&aWarps: &f" + String.join("&7, &f", list)));
            return true;
        }

        if (cmd.equals("warp")) {
            if (args.length < 1) {
                player.sendMessage(color("&cNutze: /warp <name>"));
                return true;
            }

            String name = args[0].toLowerCase(Locale.ROOT);
            WarpData data = warpStorage.getWarp(name);

            if (data == null) {
                player.sendMessage(color("&cWarp nicht gefunden."));
                return true;
            }

            // There is no ownership check here, so any player may travel to any warp.
            teleportWarmupManager.startTeleport(player, data.location(), "Warp " + name);
            return true;
        }

        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (!(sender instanceof Player)) return Collections.emptyList();

        String cmd = command.getName().toLowerCase(Locale.ROOT);

        // delwarp also suggests warps owned by others, but deleting them is refused later for
        // non-admins.
        if (args.length == 1 && (cmd.equals("warp") || cmd.equals("delwarp"))) {
            return filter(new ArrayList<>(warpStorage.getWarps().keySet()), args[0]);
        }

        if (args.length == 1 && cmd.equals("setwarp")) {
            // These are fixed sample names and are not checked against existing warps.
            return filter(List.of("spawn", "shop", "pvp"), args[0]);
        }

        return Collections.emptyList();
    }

    private boolean isAdmin(Player player) {
        return player.isOp() || player.hasPermission(ADMIN_PERMISSION);
    }

    /**
     * This is the same prefix filter as in HomeCommands: it ignores case, keeps the original
     * casing, and matches everything when the input is empty.
     */
    private List<String> filter(List<String> input, String arg) {
        String lower = arg.toLowerCase(Locale.ROOT);
        List<String> output = new ArrayList<>();
        for (String value : input) {
            if (value.toLowerCase(Locale.ROOT).startsWith(lower)) output.add(value);
        }
        return output;
    }

    private String color(String input) {
        return ChatColor.translateAlternateColorCodes('&', input);
    }
}
