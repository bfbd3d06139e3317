package de.obdaTia.storage;

import de.obdaTia.model.WarpData;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Keeps the shared warps by name with their owners, in memory while the server runs and in
 * warps.yml in the data folder between runs: read at enable, written at disable.
 */
public class WarpStorage {
    private final JavaPlugin plugin;
    private final File file;
    // A linked map keeps the warps in the order they were set, which /warps lists.
    private final Map<String, WarpData> warps = new LinkedHashMap<>();

    public WarpStorage(JavaPlugin plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "warps.yml");
    }

    public void load() {
        YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
        for (String name : config.getKeys(false)) {
            ConfigurationSection warp = config.getConfigurationSection(name);
            // A missing or malformed owner makes UUID.fromString throw.
            warps.put(name, new WarpData(UUID.fromString(warp.getString("owner")), StoredLocation.read(plugin, warp)));
        }
    }

    public void save() {
        // Built fresh, so warps removed during the run are left out.
        YamlConfiguration config = new YamlConfiguration();
        warps.forEach((name, warp) -> {
            // Owner sits beside the location fields, e.g. shop.owner and shop.x.
            config.set(name + ".owner", warp.owner().toString());
            StoredLocation.write(config, name, warp.location());
        });
        try {
            config.save(file);
        } catch (IOException e) {
            // Logged, not thrown, so disabling goes on without the warps written.
            plugin.getLogger().severe("warps.yml could not be saved: " + e);
        }
    }

    /**
     * Returns null when there is no warp of that name.
     */
    public WarpData getWarp(String name) {
        return warps.get(name);
    }

    public int countWarpsByOwner(UUID owner) {
        return (int) warps.values().stream().filter(warp -> warp.owner().equals(owner)).count();
    }

    /**
     * Adds the warp, or overwrites it; the given owner replaces the old one.
     */
    public void setWarp(String name, UUID owner, Location location) {
        // An existing name keeps its place in the list.
        warps.put(name, new WarpData(owner, location));
    }

    public void removeWarp(String name) {
        warps.remove(name);
    }

    public Map<String, WarpData> getWarps() {
        // The stored map itself, so changes through it reach the store and the next save.
        return warps;
    }
}
