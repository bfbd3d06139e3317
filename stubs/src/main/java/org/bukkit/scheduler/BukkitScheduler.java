// Stand-in for the Bukkit API; a real server brings the real one.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {
    /**
     * Runs the task once, the given number of ticks (1/20 s) from now, on the server thread.
     */
    BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay);
}
