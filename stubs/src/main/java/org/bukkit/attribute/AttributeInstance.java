// Stand-in for the Bukkit server API, which no reachable registry serves: only what the plug-in calls.
package org.bukkit.attribute;

public class AttributeInstance {
	private final double defaultValue;
	private double baseValue;

	public AttributeInstance(Attribute attribute) {
		defaultValue = baseValue = attribute.defaultValue;
	}

	public double getDefaultValue() { return defaultValue; }
	public double getBaseValue() { return baseValue; }
	public void setBaseValue(double baseValue) { this.baseValue = baseValue; }
}
