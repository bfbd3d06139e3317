package de.obdaTia.storage;

import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Writes a location as its world's name and its x, y, z, yaw and pitch, the form both stores keep
 * in their YAML files.
 */
final class StoredLocation {

    private StoredLocation() {
    }

    static void write(ConfigurationSection config, String path, Location location) {
        // The location must have a world.
        config.set(path + ".world", location.getWorld().getName());
        config.set(path + ".x", location.getX());
        config.set(path + ".y", location.getY());
        config.set(path + ".z", location.getZ());
        config.set(path + ".yaw", location.getYaw());
        config.set(path + ".pitch", location.getPitch());
    }

    static Location read(JavaPlugin plugin, ConfigurationSection section) {
        // A world not loaded under that name gives a null world; yaw and pitch are floats widened
        // to double, so the cast back is exact.
        return new Location(plugin.getServer().getWorld(section.getString("world")),
                section.getDouble("x"), section.getDouble("y"), section.getDouble("z"),
                (float) section.getDouble("yaw"), (float) section.getDouble("pitch"));
    }
}
