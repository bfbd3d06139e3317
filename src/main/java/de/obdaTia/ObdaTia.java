/*
 * Sets up the home and warp plugin. On enable it writes the default config, builds and loads the
 * home and warp stores, and creates one teleport warmup manager. That manager is shared by both
 * command handlers and the warmup listener, so all three see the same warmup state. It then binds
 * eight commands and registers the listener. On disable it saves both stores.
 */
package de.obdaTia;

import de.obdaTia.command.HomeCommands;
import de.obdaTia.command.WarpCommands;
import de.obdaTia.listener.TeleportWarmupListener;
import de.obdaTia.storage.HomeStorage;
import de.obdaTia.storage.WarpStorage;
import de.obdaTia.teleport.TeleportWarmupManager;

import org.bukkit.command.CommandExecutor;
import org.bukkit.command.TabCompleter;
import org.bukkit.plugin.java.JavaPlugin;

public final class ObdaTia extends JavaPlugin {

    private HomeStorage homeStorage;
    private WarpStorage warpStorage;
    private TeleportWarmupManager teleportWarmupManager;

    @Override
    public void onEnable() {
        // This runs before the stores and handlers are built, so later reads of the limit settings
        // find the shipped defaults.
        saveDefaultConfig();

        this.homeStorage = new HomeStorage(this);
        this.homeStorage.load();

        this.warpStorage = new WarpStorage(this);
        this.warpStorage.load();

        this.teleportWarmupManager = new TeleportWarmupManager(this);

        HomeCommands homeCommands = new HomeCommands(this, homeStorage, teleportWarmupManager);
        WarpCommands warpCommands = new WarpCommands(this, warpStorage, teleportWarmupManager);

        registerCommand("sethome", homeCommands);
        registerCommand("home", homeCommands);
        registerCommand("homes", homeCommands);
        registerCommand("delhome", homeCommands);

        registerCommand("setwarp", warpCommands);
        registerCommand("warp", warpCommands);
        registerCommand("warps", warpCommands);
        registerCommand("delwarp", warpCommands);

        getServer().getPluginManager().registerEvents(new TeleportWarmupListener(teleportWarmupManager), this);
    }

    @Override
    public void onDisable() {
        // The null checks cover a disable after onEnable stopped early, when a store field was
        // never assigned.
        if (homeStorage != null) homeStorage.save();
        if (warpStorage != null) warpStorage.save();
    }

    private void registerCommand(String commandName, CommandExecutor executor) {
        // getCommand returns null for a name the plugin descriptor does not declare, and such a
        // command is skipped quietly instead of throwing.
        if (getCommand(commandName) != null) {
            getCommand(commandName).setExecutor(executor);
            // Both handler classes implement TabCompleter, so each command also takes its
            // suggestions from the same object.
            if (executor instanceof TabCompleter tabCompleter) {
                getCommand(commandName).setTabCompleter(tabCompleter);
            }
        }
    }
}
