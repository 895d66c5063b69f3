// Stand-in for the Bukkit server API, which no reachable registry serves: only what the plug-in calls.
package org.bukkit.entity;

import org.bukkit.Location;

public class Egg {
	private final Location location;

	public Egg(Location location) {
		this.location = location;
	}

	public Location getLocation() { return location; }
}
