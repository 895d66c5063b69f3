// Stand-in for the Bukkit server API, which no reachable registry serves: only what the plug-in calls.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
	private final Material type;
	private ItemMeta meta = new ItemMeta();

	public ItemStack(Material type) {
		this.type = type;
	}

	public Material getType() { return type; }
	/** Air has no meta, as on a server. */
	public ItemMeta getItemMeta() { return type == Material.AIR ? null : meta; }
	public void setItemMeta(ItemMeta meta) { this.meta = meta; }

	/** The form a YAML file keeps the item in; the "==" key marks it. */
	public Map<String, Object> serialize() {
		Map<String, Object> map = new LinkedHashMap<>();
		map.put("==", "ItemStack");
		map.put("type", type.name());
		map.put("name", meta.getDisplayName());
		map.put("lore", meta.getLore());
		Map<String, Integer> enchants = new LinkedHashMap<>();
		meta.getEnchants().forEach((enchantment, level) -> enchants.put(enchantment.name(), level));
		map.put("enchants", enchants);
		List<String> flags = new ArrayList<>();
		meta.getItemFlags().forEach(flag -> flags.add(flag.name()));
		map.put("flags", flags);
		return map;
	}

	@SuppressWarnings("unchecked")
	public static ItemStack deserialize(Map<String, Object> map) {
		ItemStack item = new ItemStack(Material.valueOf((String) map.get("type")));
		item.meta.setDisplayName((String) map.get("name"));
		item.meta.setLore((List<String>) map.get("lore"));
		((Map<String, Integer>) map.get("enchants")).forEach((name, level) -> item.meta.addEnchant(Enchantment.valueOf(name), level, true));
		((List<String>) map.get("flags")).forEach(flag -> item.meta.addItemFlags(ItemFlag.valueOf(flag)));
		return item;
	}
}
