// Stand-in for the Bukkit server API, which no reachable registry serves: only what the plug-in calls.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Player implements CommandSender {
	private final Server server;
	private final String name;
	private final UUID id;
	private final Inventory inventory = new Inventory(36, "Inventory");
	private final Map<Attribute, AttributeInstance> attributes = new EnumMap<>(Attribute.class);
	private final Map<PotionEffectType, PotionEffect> effects = new EnumMap<>(PotionEffectType.class);
	private Inventory openInventory;
	private Location location = new Location(0, 64, 0);
	private boolean op, sneaking, healthScaled;
	private float walkSpeed = 0.2f;
	private double healthScale = 20;

	/** The server keeps one Player a name, so its UUID is one object, the same after a rejoin. */
	public Player(Server server, String name) {
		this.server = server;
		this.name = name;
		id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
		for (Attribute attribute : Attribute.values()) {
			attributes.put(attribute, new AttributeInstance(attribute));
		}
	}

	public String getName() { return name; }
	public UUID getUniqueId() { return id; }
	public boolean isOp() { return op; }
	public void setOp(boolean op) { this.op = op; }

	/** A permission that plugin.yml gives no default counts as op only. */
	public boolean hasPermission(String permission) {
		Object value = server.permissions.get(permission);
		return value == null || "op".equals(value) ? op : Boolean.TRUE.equals(value);
	}

	/**
	 * Bukkit sends the message to the player's client, but this stub prints each line to the
	 * server's output with colour codes stripped.
	 */
	public void sendMessage(String message) {
		for (String line : message.split("\n")) {
			server.out.println(name + " <- " + ChatColor.stripColor(line));
		}
	}

	public Inventory getInventory() { return inventory; }

	/** The stored stack, so that edits to it stick; air for an empty hand. */
	public ItemStack getItemInHand() {
		ItemStack item = inventory.getItem(inventory.getHeldItemSlot());
		return item == null ? new ItemStack(Material.AIR) : item;
	}

	/**
	 * updateInventory has an empty body in this stub, while Bukkit resends the player's inventory
	 * to the client.
	 */
	public void updateInventory() {}
	/**
	 * This stub returns the Inventory itself, or null when none is open, while Bukkit returns an
	 * InventoryView.
	 */
	public Inventory getOpenInventory() { return openInventory; }
	public void openInventory(Inventory inventory) { openInventory = inventory; }
	public void closeInventory() { openInventory = null; }

	public AttributeInstance getAttribute(Attribute attribute) { return attributes.get(attribute); }
	public float getWalkSpeed() { return walkSpeed; }
	public void setWalkSpeed(float walkSpeed) { this.walkSpeed = walkSpeed; }
	public boolean isHealthScaled() { return healthScaled; }
	public void setHealthScaled(boolean healthScaled) { this.healthScaled = healthScaled; }
	public double getHealthScale() { return healthScale; }
	public void setHealthScale(double healthScale) { this.healthScale = healthScale; }

	public Collection<PotionEffect> getActivePotionEffects() { return new ArrayList<>(effects.values()); }
	public void addPotionEffect(PotionEffect effect) { effects.put(effect.getType(), effect); }
	public void removePotionEffect(PotionEffectType type) { effects.remove(type); }

	public Location getLocation() { return location; }
	public void teleport(Location location) { this.location = location; }
	public boolean isSneaking() { return sneaking; }
	public void setSneaking(boolean sneaking) { this.sneaking = sneaking; }
}
