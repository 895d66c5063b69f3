// Stand-in for the Bukkit server API, which no reachable registry serves: only what the plug-in calls.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.metadata.MetadataValue;

public class Creature {
	private final EntityType type;
	private final Map<String, List<MetadataValue>> metadata = new HashMap<>();
	private Player killer;

	public Creature(EntityType type) {
		this.type = type;
	}

	public EntityType getType() { return type; }
	public Player getKiller() { return killer; }
	public void setKiller(Player killer) { this.killer = killer; }

	/** With one plug-in on the server, a new value takes the place of the old one. */
	public void setMetadata(String key, MetadataValue value) { metadata.put(key, List.of(value)); }
	public boolean hasMetadata(String key) { return metadata.containsKey(key); }
	public List<MetadataValue> getMetadata(String key) { return metadata.getOrDefault(key, new ArrayList<>()); }
}
