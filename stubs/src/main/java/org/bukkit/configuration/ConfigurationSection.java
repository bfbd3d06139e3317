// Stand-in for the Bukkit API; a real server brings the real one.
package org.bukkit.configuration;

import java.util.Set;

/**
 * A map of values read and written by dotted paths, such as "limits.max-homes-per-player".
 */
public interface ConfigurationSection {
    Set<String> getKeys(boolean deep);

    ConfigurationSection getConfigurationSection(String path);

    String getString(String path);

    double getDouble(String path);

    int getInt(String path, int def);

    void set(String path, Object value);
}
