package de.obdaTia.storage;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Keeps every player's homes by name, in memory while the server runs and in homes.yml in the
 * data folder between runs: read at enable, written at disable.
 */
public class HomeStorage {
    private final JavaPlugin plugin;
    private final File file;
    // Linked maps keep each player's homes in the order they were set, which /homes lists.
    private final Map<UUID, Map<String, Location>> homes = new HashMap<>();

    public HomeStorage(JavaPlugin plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "homes.yml");
    }

    public void load() {
        YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
        for (String player : config.getKeys(false)) {
            ConfigurationSection playerHomes = config.getConfigurationSection(player);
            for (String name : playerHomes.getKeys(false)) {
                // Keys must be UUID text or UUID.fromString throws; setHome keeps each player's
                // map linked, in file order.
                setHome(UUID.fromString(player), name, StoredLocation.read(plugin, playerHomes.getConfigurationSection(name)));
            }
        }
    }

    public void save() {
        // Built fresh, so homes removed during the run are left out.
        YamlConfiguration config = new YamlConfiguration();
        homes.forEach((player, playerHomes) -> playerHomes.forEach((name, location) ->
                StoredLocation.write(config, player + "." + name, location)));
        try {
            config.save(file);
        } catch (IOException e) {
            // Logged, not thrown, so disabling goes on without the homes written.
            plugin.getLogger().severe("homes.yml could not be saved: " + e);
        }
    }

    /**
     * Returns null when the player has no home of that name.
     */
    public Location getHome(UUID player, String name) {
        return getHomes(player).get(name);
    }

    public int getHomeCount(UUID player) {
        return getHomes(player).size();
    }

    public void setHome(UUID player, String name, Location location) {
        // Putting an existing name replaces its location but keeps its place in the list.
        homes.computeIfAbsent(player, key -> new LinkedHashMap<>()).put(name, location);
    }

    /**
     * Returns false when the player had no home of that name.
     */
    public boolean removeHome(UUID player, String name) {
        return getHomes(player).remove(name) != null;
    }

    /**
     * Empty, never null, for a player without homes.
     */
    public Map<String, Location> getHomes(UUID player) {
        // For a player with homes this is the stored map itself, so changes through it reach the
        // store.
        return homes.getOrDefault(player, Collections.emptyMap());
    }
}
