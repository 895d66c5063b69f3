// Stand-in for the Bukkit server API, which no reachable registry serves: only what the plug-in calls.
package org.bukkit.potion;

import org.bukkit.Color;

public class PotionEffect {
	private final PotionEffectType type;
	private final int duration;
	private final boolean ambient, particles;

	/**
	 * This stub ignores the amplifier, which Bukkit keeps and returns through getAmplifier.
	 */
	public PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient, boolean particles) {
		this.type = type;
		this.duration = duration;
		this.ambient = ambient;
		this.particles = particles;
	}

	public PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient, boolean particles, Color color) {
		this(type, duration, amplifier, ambient, particles);
	}

	public PotionEffectType getType() { return type; }
	public int getDuration() { return duration; }
	public boolean isAmbient() { return ambient; }
	public boolean hasParticles() { return particles; }

	public String toString() {
		return type + " " + duration + " ticks";
	}
}
