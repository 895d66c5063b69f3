// Stand-in for the Bukkit server API, which no reachable registry serves: only what the plug-in calls.
package org.bukkit.event.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Creature;
import org.bukkit.inventory.ItemStack;

public class EntityDeathEvent {
	private final Creature entity;
	private final List<ItemStack> drops = new ArrayList<>();

	public EntityDeathEvent(Creature entity) {
		this.entity = entity;
	}

	public Creature getEntity() { return entity; }
	public List<ItemStack> getDrops() { return drops; }
}
