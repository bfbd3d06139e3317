// Stand-in for the Bukkit API; a real server brings the real one.
package org.bukkit.event;

public abstract class Event {
}
