// Stand-in for the Bukkit server API, which no reachable registry serves: only what the plug-in calls.
package org.bukkit;

public enum Material {
	AIR, BLAZE_ROD, BONE, DIAMOND, EMERALD, GOLD_INGOT, IRON_INGOT, NETHER_STAR, STICK;

	/** Null for a name that is no material. */
	public static Material getMaterial(String name) {
		try {
			return valueOf(name);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
