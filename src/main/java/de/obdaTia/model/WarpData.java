/*
 * Pairs a warp's location with the UUID of its owner in an immutable record.
 */
package de.obdaTia.model;

import java.util.UUID;

import org.bukkit.Location;

public record WarpData(UUID owner, Location location) {
}
