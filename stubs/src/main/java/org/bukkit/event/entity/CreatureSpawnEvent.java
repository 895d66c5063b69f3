// Stand-in for the Bukkit server API, which no reachable registry serves: only what the plug-in calls.
package org.bukkit.event.entity;

import org.bukkit.entity.Creature;

public class CreatureSpawnEvent {
	private final Creature entity;
	private final SpawnReason spawnReason;

	public enum SpawnReason {
		NATURAL, SPAWNER, SPAWNER_EGG
	}

	public CreatureSpawnEvent(Creature entity, SpawnReason spawnReason) {
		this.entity = entity;
		this.spawnReason = spawnReason;
	}

	public Creature getEntity() { return entity; }
	public SpawnReason getSpawnReason() { return spawnReason; }
}
