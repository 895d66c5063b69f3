// Stand-in for the Bukkit server API, which no reachable registry serves: only what the plug-in calls.
package org.bukkit.attribute;

public enum Attribute {
	GENERIC_MAX_HEALTH(20), GENERIC_ARMOR(0), GENERIC_ARMOR_TOUGHNESS(0), GENERIC_ATTACK_DAMAGE(1),
	GENERIC_ATTACK_SPEED(4), GENERIC_KNOCKBACK_RESISTANCE(0), GENERIC_LUCK(0);

	final double defaultValue;

	Attribute(double defaultValue) {
		this.defaultValue = defaultValue;
	}
}
