// Stand-in for the Bukkit API; a real server brings the real one.
package org.bukkit.scheduler;

public interface BukkitTask {
    /**
     * Keeps the task from running, if it has not run yet.
     */
    void cancel();
}
