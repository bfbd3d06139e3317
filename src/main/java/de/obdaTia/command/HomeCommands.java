/*
 * Handles the sethome, home, homes and delhome commands for players, dispatching on the registered
 * command name. Each branch lowercases the home name and reads or changes the per-player store
 * keyed by UUID. For /home it passes the found location to the shared warmup manager instead of
 * teleporting directly. Operators and holders of the admin permission may put a player name first
 * to act on that player's homes. Without admin rights, arguments after the first are ignored. Tab
 * completion follows the same argument layout.
 */
package de.obdaTia.command;

import de.obdaTia.storage.HomeStorage;
import de.obdaTia.teleport.TeleportWarmupManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class HomeCommands implements CommandExecutor, TabCompleter {

    /**
     * The same permission string is used by WarpCommands, and operators count as admins even
     * without it.
     */
    private static final String ADMIN_PERMISSION = "redhomewarp.admin";

    private final JavaPlugin plugin;
    private final HomeStorage homeStorage;
    private final TeleportWarmupManager teleportWarmupManager;

    public HomeCommands(JavaPlugin plugin, HomeStorage homeStorage, TeleportWarmupManager teleportWarmupManager) {
        this.plugin = plugin;
        this.homeStorage = homeStorage;
        this.teleportWarmupManager = teleportWarmupManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Non-player senders are refused because every branch needs the sender's UUID or location.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(color("&cNur Spieler."));
            return true;
        }

        boolean admin = isAdmin(player);
        // Dispatch uses the command's registered name, so aliases reach the same branch and the
        // typed label is never read.
        String cmd = command.getName().toLowerCase(Locale.ROOT);

        if (cmd.equals("sethome")) {
            if (args.length < 1) {
                player.sendMessage(color("&cNutze: /sethome <name>"));
                if (admin) player.sendMessage(color("&7Admin: /sethome <spieler> <name>"));
                return true;
            }

            // The admin form reads args[0] as a player and args[1] as the home name. An admin who
            // gives one argument falls through to the own-home path below.
            if (admin && args.length >= 2) {
                OfflinePlayer target = findPlayer(args[0]);
                if (target == null) {
                    player.sendMessage(color("&cSpieler nicht gefunden."));
                    return true;
                }

                String name = args[1].toLowerCase(Locale.ROOT);
                int maxHomes = plugin.getConfig().getInt("limits.max-homes-per-player", 3);

                // The limit only blocks new names, because overwriting an existing home leaves the
                // count unchanged. With the default of 3 and homes base, farm and mine, setting
                // base again succeeds while setting shop is refused. Here the target's limit
                // applies even though the caller is an admin.
                if (homeStorage.getHome(target.getUniqueId(), name) == null &&
                        homeStorage.getHomeCount(target.getUniqueId()) >= maxHomes) {
                    player.sendMessage(color("&cDieser Spieler hat das Home-Limit erreicht (&e" + maxHomes + "&c)."));
                    return true;
                }

                homeStorage.setHome(target.getUniqueId(), name, player.getLocation());
                player.sendMessage(color("&aHome &e" + name + " &afuer &e" + target.getName() + " &agesetzt."));
                return true;
            }

            // Names are lowercased, so Base and base address the same home.
            String name = args[0].toLowerCase(Locale.ROOT);
            int maxHomes = plugin.getConfig().getInt("limits.max-homes-per-player", 3);

            // Admins skip their own limit, unlike in the two-argument form above, which checks the
            // target's limit.
            if (homeStorage.getHome(player.getUniqueId(), name) == null &&
                    !admin &&
                    homeStorage.getHomeCount(player.getUniqueId()) >= maxHomes) {
                player.sendMessage(color("&cDu hast das Home-Limit erreicht (&e" + maxHomes + "&c)."));
                return true;
            }

            homeStorage.setHome(player.getUniqueId(), name, player.getLocation());
            player.sendMessage(color("&aHome &e" + name + " &agesetzt."));
            return true;
        }

        if (cmd.equals("delhome")) {
            if (args.length < 1) {
                player.sendMessage(color("&cNutze: /delhome <name>"));
                if (admin) player.sendMessage(color("&7Admin: /delhome <spieler> <name>"));
                return true;
            }

            if (admin && args.length >= 2) {
                OfflinePlayer target = findPlayer(args[0]);
                if (target == null) {
                    player.sendMessage(color("&cSpieler nicht gefunden."));
                    return true;
                }

                String name = args[1].toLowerCase(Locale.ROOT);
                // The boolean from removeHome decides between the not-found message and the
                // success message.
                if (!homeStorage.removeHome(target.getUniqueId(), name)) {
                    player.sendMessage(color("&cHome bei diesem Spieler nicht gefunden."));
                    return true;
                }

                player.sendMessage(color("&aHome &e" + name + " &avon &e" + target.getName() + " &aentfernt."));
                return true;
            }

            String name = args[0].toLowerCase(Locale.ROOT);
            if (!homeStorage.removeHome(player.getUniqueId(), name)) {
                player.sendMessage(color("&cHome nicht gefunden."));
                return true;
            }

            player.sendMessage(color("&aHome &e" + name + " &aentfernt."));
            return true;
        }

        if (cmd.equals("homes")) {
            // For admins a single argument is always read as a player name, so an admin who passes
            // an argument lists that player's homes, not their own.
            if (admin && args.length >= 1) {
                OfflinePlayer target = findPlayer(args[0]);
                if (target == null) {
                    player.sendMessage(color("&cSpieler nicht gefunden."));
                    return true;
                }

                List<String> names = new ArrayList<>(homeStorage.getHomes(target.getUniqueId()).keySet());
                if (names.isEmpty()) {
                    player.sendMessage(color("&7Dieser Spieler hat keine Homes."));
                    return true;
                }

                // The separator carries colour codes and is joined in before translation, so
                // commas show gray and names show white.
                player.sendMessage(color("&aHomes von &e" + target.getName() + "&a: &f" + String.join("&7, &f", names)));
                return true;
            }

            List<String> names = new ArrayList<>(homeStorage.getHomes(player.getUniqueId()).keySet());
            if (names.isEmpty()) {
                player.sendMessage(color("&7Du hast keine Homes."));
                return true;
            }

            player.sendMessage(color("&aDeine Homes: &f" + String.join("&7, &f", names)));
            return true;
        }

        if (cmd.equals("home")) {
            if (args.length < 1) {
                player.sendMessage(color("&cNutze: /home <name>"));
                if (admin) player.sendMessage(color("&7Admin: /home <spieler> <name>"));
                return true;
            }

            if (admin && args.length >= 2) {
                OfflinePlayer target = findPlayer(args[0]);
                if (target == null) {
                    player.sendMessage(color("&cSpieler nicht gefunden."));
                    return true;
                }

                String name = args[1].toLowerCase(Locale.ROOT);
                Location location = homeStorage.getHome(target.getUniqueId(), name);
                if (location == null) {
                    player.sendMessage(color("&cHome bei diesem Spieler nicht gefunden."));
                    return true;
                }

                // Only the location is taken from the target, and the caller is handed to the
                // warmup manager. The description names the owner of the home.
                teleportWarmupManager.startTeleport(player, location, target.getName() + " Home " + name);
                return true;
            }

            String name = args[0].toLowerCase(Locale.ROOT);
            Location location = homeStorage.getHome(player.getUniqueId(), name);
            if (location == null) {
                player.sendMessage(color("&cHome nicht gefunden."));
                return true;
            }

            teleportWarmupManager.startTeleport(player, location, "Home " + name);
            return true;
        }

        // This always returns true, so Bukkit never prints the descriptor's usage text, even for
        // an unmatched command name.
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (!(sender instanceof Player player)) return Collections.emptyList();

        String cmd = command.getName().toLowerCase(Locale.ROOT);
        boolean admin = isAdmin(player);

        // The first argument can be a home name or, for admins, a player name, so both kinds are
        // offered in one list.
        if (cmd.equals("home") || cmd.equals("delhome")) {
            if (args.length == 1) {
                List<String> names = new ArrayList<>(homeStorage.getHomes(player.getUniqueId()).keySet());
                if (admin) {
                    Bukkit.getOnlinePlayers().forEach(p -> names.add(p.getName()));
                }
                return filter(names, args[0]);
            }

            // Second-argument suggestions resolve only online players, while the command itself
            // also accepts offline players through findPlayer.
            if (admin && args.length == 2) {
                UUID uuid = findOnlineUuid(args[0]);
                if (uuid == null) return Collections.emptyList();
                return filter(new ArrayList<>(homeStorage.getHomes(uuid).keySet()), args[1]);
            }
        }

        if (cmd.equals("sethome")) {
            if (args.length == 1) {
                // These are fixed sample names and are not checked against existing homes.
                List<String> suggestions = new ArrayList<>(List.of("base", "farm", "mine"));
                if (admin) Bukkit.getOnlinePlayers().forEach(p -> suggestions.add(p.getName()));
                return filter(suggestions, args[0]);
            }
            if (admin && args.length == 2) {
                return filter(List.of("base", "farm", "mine"), args[1]);
            }
        }

        if (cmd.equals("homes") && admin && args.length == 1) {
            List<String> players = new ArrayList<>();
            Bukkit.getOnlinePlayers().forEach(p -> players.add(p.getName()));
            return filter(players, args[0]);
        }

        return Collections.emptyList();
    }

    private UUID findOnlineUuid(String name) {
        Player target = Bukkit.getPlayerExact(name);
        return target == null ? null : target.getUniqueId();
    }

    /**
     * An exact online match wins. Otherwise the offline lookup is kept only if that player has
     * joined before, so a never-seen name yields null.
     */
    private OfflinePlayer findPlayer(String name) {
        Player online = Bukkit.getPlayerExact(name);
        if (online != null) return online;

        OfflinePlayer offline = Bukkit.getOfflinePlayer(name);
        if (offline.hasPlayedBefore()) return offline;

        return null;
    }

    private boolean isAdmin(Player player) {
        return player.isOp() || player.hasPermission(ADMIN_PERMISSION);
    }

    /**
     * This is a case-insensitive prefix match that keeps the original casing. An empty argument
     * matches every entry, because startsWith with an empty string is true.
     */
    private List<String> filter(List<String> input, String arg) {
        String lower = arg.toLowerCase(Locale.ROOT);
        List<String> output = new ArrayList<>();
        for (String value : input) {
            if (value.toLowerCase(Locale.ROOT).startsWith(lower)) output.add(value);
        }
        return output;
    }

    /**
     * Turns & colour codes into Bukkit chat colour codes.
     */
    private String color(String input) {
        return ChatColor.translateAlternateColorCodes('&', input);
    }
}
