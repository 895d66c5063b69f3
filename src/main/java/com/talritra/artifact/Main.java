/*
 * Runs an item-based stat system as a Bukkit plugin: an item counts as an artifact when its
 * display name carries a fixed coloured tag, and its lore lines encode numeric modifiers and named
 * abilities. Enabling reads config.yml, removes disabled modifier and ability names from the
 * shared static lists, and registers commands and a listener. Each player's artifact items are
 * stored under "artifacts" in that player's user file and shown through a 9-slot inventory.
 * SetStats parses the lore of those stored items into the player's PlayerObject, so it depends on
 * the Add methods writing lore in exactly the format it parses. CreateRandomArtifact rolls a
 * material and a set of modifiers and abilities using the configured rarities.
 */
package com.talritra.artifact;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
	
	/**
	 * Per-player state, kept to one entry per UUID by CreatePlayerObject and looked up by a linear
	 * scan in getPlayerObject.
	 */
	public List<PlayerObject> playerObjects = new ArrayList<>();
	
	/**
	 * Shared by every method that validates, parses or rolls modifiers; onEnable removes disabled
	 * names from it, so after enabling it holds only enabled modifiers.
	 */
	public static List<String> artifactModifiers = Lists.newArrayList(
			"max-health",
			"attack-speed",
			"resistance",
			"attack-damage",
			"movement-speed", 
			"knockback-resistance",
			"defense",
			"luck"
			);
	
	/**
	 * Filtered in onEnable the same way as artifactModifiers; AddAbility, RemoveAbility, SetStats
	 * and CreateRandomArtifact only recognise names still in it.
	 */
	public static List<String> artifactAbilities = Lists.newArrayList(
			"spring",
			"ninja",
			"telecast",
			"divine"
			);
	
	/**
	 * Material names that random artifacts can be made from, replaced from the "ArtifactItems"
	 * config list during onEnable when that key exists.
	 */
	private static List<String> materialNames = new ArrayList<>();
	
	public List<Material> GetMaterials()
	{
		// Sorts the static list in place, so the returned materials follow name order and each
		// call builds a new list from it.
		Collections.sort(materialNames);
		
		List<Material> materials = new ArrayList<>();
		for(String s : materialNames) {
			materials.add(Material.getMaterial(s));
		}
		return materials;
	}
	/**
	 * Returns the "allowedItems" config list through an unchecked cast, with no check of its
	 * element types.
	 */
	public List<Material> Materials(){
		List<Material> materials = (List<Material>) getConfig().getList("allowedItems");
		return materials;
	}
	 
	/**
	 * Set in onEnable and returned by plugin(), so it is null until the plugin has been enabled.
	 */
	private static Main artifactSystem;
	
	public void onEnable(){
    	artifactSystem = this;
    	new PlayerListener(this);
    	
    	getCommand("arts").setExecutor(new ArtifactCommand());
    	getCommand("artifacts").setExecutor(new ArtifactCommand());
    	getCommand("art").setExecutor(new CommandMain());
    	getCommand("artifact").setExecutor(new CommandMain());
    	
    	// Passing false keeps an existing config.yml, and it runs before any getConfig read so a
    	// first start still finds the bundled defaults.
    	this.saveResource("config.yml", false);
    	
    	if(getConfig().contains("ArtifactItems")) {
        	materialNames = getConfig().getStringList("ArtifactItems");
    	}
    	
    	// Removing with i-- steps back after each removal, so the element that shifts into slot i
    	// is still checked; a missing "enabled" key counts as disabled.
    	for(int i = 0; i < artifactModifiers.size(); i++) {
    		String s = artifactModifiers.get(i);
    		if(!getConfig().contains("modifiers." + s + ".enabled") || !getConfig().getBoolean("modifiers." + s + ".enabled")) {
    			artifactModifiers.remove(i--);
    		}
    	}

    	for(int i = 0; i < artifactAbilities.size(); i++) {
    		String s = artifactAbilities.get(i);
    		if(!getConfig().contains("abilities." + s + ".enabled") || !getConfig().getBoolean("abilities." + s + ".enabled")) {
    			artifactAbilities.remove(i--);
    		}
    	}

    	// Covers players already online at enable time: the PlayerObject has to exist before
    	// SetStats, because SetStats writes into the object returned by getPlayerObject.
    	for(Player p : getServer().getOnlinePlayers()) {
			CreatePlayerObject(p.getUniqueId());
			SetStats(p, false);
		}
    }
    
    /**
     * Writes defaults only for names currently in the two lists, so when it runs after onEnable's
     * filtering, disabled entries get no new defaults.
     */
    void SetupConfig() {
    	Random random = new Random();
    	
    	for(String s : artifactModifiers) {
    		getConfig().set("modifiers." + s + ".enabled", true);
			// Modifier rarity becomes 1 to 20; CreateRandomArtifact turns a rarity r into a 1 in r
			// chance, so these defaults give chances from 100% down to 5%.
			getConfig().set("modifiers." + s + ".rarity", 1 + random.nextInt(20));
			getConfig().set("modifiers." + s + ".maximumArtifactValue", 0.5f);
			getConfig().set("modifiers." + s + ".minimumArtifactValue", -0.5f);
			getConfig().set("modifiers." + s + ".maximumEquippedValue", 5);
			getConfig().set("modifiers." + s + ".minimumEquippedValue", -5);
    	}
    	
    	for(String s : artifactAbilities) {
			getConfig().set("abilities." + s + ".enabled", true);
			// Ability rarity becomes 100 to 399, so abilities roll far less often than modifiers
			// with default values.
			getConfig().set("abilities." + s + ".rarity", 100 + random.nextInt(300));
    	}
    	
    	for(EntityType s : EntityType.values()) {
			getConfig().set("mobs." + s + ".dropsEnabled", true);
			// Sets drop settings for every entity type: dropRarity 5 to 44 and maximumDropCount 1
			// or 2.
			getConfig().set("mobs." + s + ".dropRarity", 5 + random.nextInt(40));
			getConfig().set("mobs." + s + ".denyDropsFromSpawners", true);
			getConfig().set("mobs." + s + ".maximumDropCount", 1 + random.nextInt(2));
			getConfig().set("mobs." + s + ".minimumDropCount", 0);
    	}
    	
    	// Lists every Material name, so the default "ArtifactItems" allows any material to be
    	// rolled.
    	List<String> materials = new ArrayList<>();
    	for(Material material : Material.values()) {
    		materials.add(material.name());
    	}
    	getConfig().set("ArtifactItems", materials);
    	
        saveConfig();
    }
    
    public void onDisable(){
        playerObjects.clear();
    }
    
    /**
     * Static access to the enabled plugin instance for classes that are not handed a reference.
     */
    public static Main plugin(){
        return artifactSystem;
    }
    
     //////////////////////////// Inventory ////////////////////////////
    
    public Inventory getInventory(UUID Id){
        // Builds a fresh 9-slot view each call from the stored list; its contents are written back
        // only through setInventory.
        Inventory inventory = Bukkit.createInventory(null, 9, ChatColor.DARK_GRAY + "Artifacts");
        
        inventory.setContents(getItems(Id));
        
        return inventory;
    }
    
    public void setInventory(UUID Id, Inventory inventory){
        PlayerObject o = getPlayerObject(Id);
        	
        ItemStack[] invcontent = inventory.getContents();
            
        // Saves every slot including empty ones, so the stored list keeps one entry per slot, with
        // nulls for empty slots, and reloads into the same positions.
        o.getUserFile().set("artifacts", Lists.newArrayList(invcontent));
        
        o.saveUserFile();
    }
    
    //////////////////////////// ITEMS ////////////////////////////
    
    public ItemStack[] getItems(UUID Id){

    	
        // Returns the stored list with its null slots kept, in the shape Inventory.setContents
        // expects; with no stored list the result is an empty array.
        PlayerObject o = getPlayerObject(Id);
        ArrayList<ItemStack> content = (ArrayList<ItemStack>) o.getUserFile().getList("artifacts");
        
        if( content == null) {
        	return new ItemStack[0];
        }
        else {
            return content.toArray(new ItemStack[0]);
        }
    }
    
    /**
     * Same stored list as getItems but with empty slots dropped, so callers such as SetStats can
     * read item meta without meeting nulls.
     */
    @SuppressWarnings("unchecked")
	public List<ItemStack> getItemsAsList(UUID Id){

    	
        PlayerObject o = getPlayerObject(Id);
        ArrayList<ItemStack> content = (ArrayList<ItemStack>) o.getUserFile().getList("artifacts");
        
        List<ItemStack> items = new ArrayList<>();
        
        if( content == null) {
        	return items;
        }
        else {
        	for(int i = 0; i < content.size(); i++) {
        		ItemStack item = content.get(i);
        		if(item != null)
        			items.add(item);
        	}
            return items;
        }
    }
    
    ////////////////////// Player Objects //////////////////
    
    public PlayerObject getPlayerObject(UUID Id) {
    	// Returns null when no object exists for the UUID, and callers in this class use the
    	// result without a null check.
    	for(PlayerObject o : playerObjects) {
			if(o.Id.equals(Id))
				return o;
		}
    	return null;
	}
    /**
     * Ignores a UUID that already has an object, which keeps one PlayerObject per player.
     */
    public void CreatePlayerObject(UUID Id) {
    	for(PlayerObject o : playerObjects) {
			if(o.Id.equals(Id))
				return;
		}
    	playerObjects.add(new PlayerObject(Id));
	}
    public void ClearPlayerObjects() {
    	playerObjects.clear();
	}
    /**
     * Removes by object reference the entry whose UUID matches.
     */
    public void RemovePlayerObject(UUID Id) {
    	for(int i = 0; i < playerObjects.size(); i++) {
    		PlayerObject o = playerObjects.get(i);
			if(o.Id.equals(Id)) {
				playerObjects.remove(o);
			}
		}
	}
    
    /**
     * Recomputes a player's totals from scratch on each call from the items stored in their user
     * file, not from the items they are carrying.
     */
    @SuppressWarnings("deprecation")
	public void SetStats(Player p, boolean sendMessage) {

    	PlayerObject o = getPlayerObject(p.getUniqueId());

        float attackSpeed = 0;
        float attackDamage = 0;
        // Movement speed starts at 0.2 and modifiers add to it, while every other stat starts at
        // 0; for example, items with +0.1 and -0.05 movement speed give 0.25.
        float movementSpeed = 0.2f;
        float knockbackResist = 0;
        float resistance = 0;
        float maximumHealth = 0;
        float defense = 0;
        float luck = 0;
        
        boolean extraJump = false;
        boolean canTeleportOnEggThrow = false;
        boolean canGlow = false;
        boolean invisibleInSneak = false;
            	
    	for(ItemStack item : getItemsAsList(p.getUniqueId())) {
    		// An item passes when it has a display name and is not air, or when its display name
    		// contains the artifact tag.
    		if(item.getItemMeta().hasDisplayName() && item.getType() != Material.AIR || 
    				item.getItemMeta().hasDisplayName() && 
    				item.getItemMeta().getDisplayName().contains(
    						ChatColor.translateAlternateColorCodes('&', " &8[&6&ko&r&a&lArtifact&6&ko&r&8]"))) {
    			if(item.getItemMeta().hasLore()) {
    				List<String> list = item.getItemMeta().getLore();
    				 for(int i = 0; i < list.size(); i++) {
    					 String s = list.get(i);
    					 // Splitting on "]" gives exactly two parts for both modifier lines and
    					 // ability lines, and any other line is skipped.
    					 if(s.contains("]")) {
    						String[] parts = s.split("]");
    						if(parts.length == 2) {
    							// Lore lines look like "§8[§e§l+0.25§8] §a§lkey"; strip the colour codes around value and key
    							String key = parts[1].substring(5);
    							// substring(5) drops the space and the two colour codes after "]",
    							// so " §a§lluck" yields "luck" and the ability part " §b§lspring"
    							// yields "spring"; lines for disabled names match neither list and
    							// add nothing.
    							if(artifactModifiers.contains(key)) {
    								// substring(7) drops "§8[" and the two colour codes before the
    								// value, so "§8[§e§l+0.25§8" becomes "+0.25§8".
    								String v = parts[0].substring(7);
    								if(v.startsWith("+"))
    									v = v.substring(1);
    								// Dropping the last two characters removes the trailing "§8",
    								// leaving "0.25", or "-0.3" for a negative line written as
    								// "§8[§c§l-0.3§8".
    								String x = v.substring(0,v.length() - 2);
    								Float value = Float.parseFloat(x);
    								
    								// Values from every qualifying item are added together, so two
    								// items with +0.25 luck give 0.5.
    								switch(key.toLowerCase()) {
    									case "max-health":
    										maximumHealth += value;
    										break;
    									case "attack-speed":
    										attackSpeed += value;
    										break;
    									case "attack-damage":
    										attackDamage += value;
    										break;
    									case "movement-speed":
    										movementSpeed += value;
    										break;
    									case "knockback-resistance":
    										knockbackResist += value;
    										break;
    									case "resistance":
    										resistance += value;
    										break;
    									case "defense":
    										defense += value;
    										break;
    									case "luck":
    										luck += value;
    										break;
    								}
    							}
    							else if(artifactAbilities.contains(key)) {
    								// An ability only sets a flag, so holding it on several items
    								// has the same effect as holding it once.
    								switch(key) {
										case "spring":
	    									extraJump = true;
											break;
										case "telecast":
											canTeleportOnEggThrow = true;
											break;
										case "ninja":
											invisibleInSneak = true;
											break;
										case "divine":
	    									canGlow = true;
	    									break;
    								}
    							}
	    					 }
    					}
    				}
    			}
    		}
    	}
    	
    	o.attackDamage = attackDamage;
    	o.attackSpeed = attackSpeed;
    	o.defense = defense;
    	o.knockbackResist = knockbackResist;
    	o.maximumHealth = maximumHealth;
    	o.luck = luck;
    	o.movementSpeed = movementSpeed;
    	o.invisibleInSneak = invisibleInSneak;
    	o.extraJump = extraJump;
    	o.canTeleportOnEggThrow = canTeleportOnEggThrow;
    	o.canGlow = canGlow;
    	o.resistance = resistance;
    	// The totals take effect only through UpdateStats, which receives the player and the
    	// message flag.
    	o.UpdateStats(p, sendMessage);
    }
    
    /**
     * Checks the item in the main hand, and unlike the Add methods it always requires the artifact
     * tag.
     */
    public void clearModifiers(Player p) {
		ItemStack item = p.getItemInHand();
		ItemMeta itemStackMeta = item.getItemMeta();
		
		if(item.getType() != Material.AIR && itemStackMeta.hasDisplayName() && 
				 itemStackMeta.getDisplayName().contains(
						ChatColor.translateAlternateColorCodes('&', " &8[&6&ko&r&a&lArtifact&6&ko&r&8]"))) {
				if(itemStackMeta.hasLore()) {
					List<String> list = itemStackMeta.getLore();
					// Clearing the lore removes ability lines as well as modifier lines.
					list.clear();
					itemStackMeta.setLore(list);
				}
				else {
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cThere are no modifiers on this artifact!"));
				}
				p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&3All modifiers cleared!"));
				item.setItemMeta(itemStackMeta);
				p.updateInventory();
			}
			else {
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cThis item is not an artifact."));
			}
    }
    
    /**
     * When p is null the artifact-name check is skipped and no messages or inventory updates
     * happen, which is how CreateRandomArtifact calls it on an item that has no name yet.
     */
    public ItemStack AddAbility(ItemStack item, String abilityName, Player p) {

		ItemMeta itemStackMeta = item.getItemMeta();

		if(item.getType() != Material.AIR && (itemStackMeta.hasDisplayName() && 
				 itemStackMeta.getDisplayName().contains(
						ChatColor.translateAlternateColorCodes('&', " &8[&6&ko&r&a&lArtifact&6&ko&r&8]")) && p != null || p == null)) {
			List<String> list = new ArrayList<>();
			if(itemStackMeta.hasLore()) {
				list = itemStackMeta.getLore();
			}
			boolean found = false;
			
			// Any lore line whose lowercase text contains the ability name is removed first, so
			// adding an ability the item already has leaves one line, not two.
			for(int i = 0; i < list.size(); i++) { //Remove old ability from lore if needed
				String s = list.get(i);
				if(s.toLowerCase().contains(abilityName)) {
					list.remove(s);
				}
			}
			
			// Checks the name case-insensitively against enabled abilities only, so a disabled
			// ability is reported as unknown.
			for(String x : Main.artifactAbilities) {
				if(abilityName.equalsIgnoreCase(x)) { //Check if ability is a real
					found = true;
				}
			}
			
			if(!found) {
				if(p != null)
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cUnknown Ability."));
				return(item);
			}
			// Uses the "[ABILITY] name" layout that SetStats splits on "]" and cuts at offset 5 to
			// get the name back.
			String mod = ChatColor.translateAlternateColorCodes('&', "&8[&d&lABILITY&8] &b&l" + abilityName);
			list.add(mod);
			if(p != null)
				p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&dAbility Added: " + mod));
			itemStackMeta.setLore(list);
			item.setItemMeta(itemStackMeta);
			if(p != null)
				p.updateInventory();
		}
		else {
			if(p != null)
				p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cThis item is not an artifact."));
		}
		return item;
    }
    
    /**
     * Deletes lore lines that contain the requested enabled ability's name and leaves every other
     * line untouched.
     */
    public ItemStack RemoveAbility(ItemStack item, String abilityName, Player p) {
		ItemMeta itemStackMeta = item.getItemMeta();
		
		if(item.getType() != Material.AIR && (itemStackMeta.hasDisplayName() && 
				 itemStackMeta.getDisplayName().contains(
						ChatColor.translateAlternateColorCodes('&', " &8[&6&ko&r&a&lArtifact&6&ko&r&8]")) && p != null || p == null)) {
			if(itemStackMeta.hasLore()) {
				List<String> list = itemStackMeta.getLore();
				 for(int i = 0; i < list.size(); i++) {
					String s = list.get(i);
					 // A line is removed only if it contains a known ability name that also equals
					 // the requested name, ignoring case.
					 for(String x : Main.artifactAbilities) {
						if(s.contains(x)) {
							if(x.equalsIgnoreCase(abilityName)) {
								list.remove(s);
								if(p != null)
									p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&dAbility &8[" + s + "&8] &cremoved"));
							}
						}
					}
				}
				itemStackMeta.setLore(list);
			}
			else {
				if(p != null)
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cAbility &8[" + abilityName + "&8] &cwas not found."));
			}
	
			item.setItemMeta(itemStackMeta);
			if(p != null)
				p.updateInventory();
		}
		else {
			if(p != null)
				p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cThis item is not an artifact."));
		}
		return item;
    }
    
    /**
     * Adds or replaces one modifier line; the value is written with its float text, so 0.25
     * becomes "+0.25" in the lore.
     */
    public ItemStack AddModifier(ItemStack item, String modifier, float value, Player p) {

		ItemMeta itemStackMeta = item.getItemMeta();

		// With a null player the artifact-name check is skipped, which lets CreateRandomArtifact
		// add modifiers before the item has its artifact name.
		if(item.getType() != Material.AIR && (itemStackMeta.hasDisplayName() && 
				 itemStackMeta.getDisplayName().contains(
						ChatColor.translateAlternateColorCodes('&', " &8[&6&ko&r&a&lArtifact&6&ko&r&8]")) || p == null)) {
			List<String> list = new ArrayList<>();
			if(itemStackMeta.hasLore()) {
				list = itemStackMeta.getLore();
			}
			boolean found = false;
			
			// Lines ending in "§a§l" plus the modifier name belong to that modifier and are
			// removed, so each modifier appears at most once per item.
			for(int i = 0; i < list.size(); i++) { //Remove old modifier from lore if needed
				String s = list.get(i);
				if(s.toLowerCase().endsWith(ChatColor.translateAlternateColorCodes('&', "&a&l" + modifier))) {
					list.remove(s);
				}
			}
			
			for(String x : Main.artifactModifiers) {
				if(modifier.equalsIgnoreCase(x)) { //Check if modifier is a real
					found = true;
				}
			}
			
			if(!found) {
				if(p != null)
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cUnknown modifier."));
				return(item);
			}
			// Non-negative values get a "+" in yellow, and negative values are red with the minus
			// sign coming from the number itself; SetStats removes the "+" before parsing.
			String mod = ChatColor.translateAlternateColorCodes('&', "&8[&e&l+" + value + "&8] &a&l" + modifier);
			if(value < 0)
				mod = ChatColor.translateAlternateColorCodes('&', "&8[&c&l" + value + "&8] &a&l" + modifier);
			list.add(mod);
			if(p != null)
				p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&3Modifier Added: " + mod));
			itemStackMeta.setLore(list);
			item.setItemMeta(itemStackMeta);
			if(p != null)
				p.updateInventory();
			
		}
		else {
			if(p != null)
				p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cThis item is not an artifact."));
		}
		return(item);
    }
    
    /**
     * Unlike AddModifier, this always requires the artifact tag, even when p is null.
     */
    public ItemStack RemoveModifier(ItemStack item, String modifierName, Player p) {
		ItemMeta itemStackMeta = item.getItemMeta();
		
		if(item.getType() != Material.AIR && itemStackMeta.hasDisplayName() && 
				 itemStackMeta.getDisplayName().contains(
						ChatColor.translateAlternateColorCodes('&', " &8[&6&ko&r&a&lArtifact&6&ko&r&8]"))) {
			if(itemStackMeta.hasLore()) {
				List<String> list = itemStackMeta.getLore();
				 for(int i = 0; i < list.size(); i++) {
					String s = list.get(i);
					 for(String x : Main.artifactModifiers) {
						// Matches only the "§a§l"-prefixed name at the end of a line, which is the
						// suffix AddModifier writes.
						if(s.endsWith(ChatColor.translateAlternateColorCodes('&', "&a&l" + x))) {
							if(x.equalsIgnoreCase(modifierName)) {
								list.remove(s);
								if(p != null)
									p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&3Modifier &8[" + s + "&8] &cremoved"));
							}
						}
					}
				}
				itemStackMeta.setLore(list);
			}
			else {
				if(p != null)
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cModifier &8[" + modifierName + "&8] &cwas not found."));
			}
	
			item.setItemMeta(itemStackMeta);
			if(p != null)
				p.updateInventory();
		}
		else {
			if(p != null)
				p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cThis item is not an artifact."));
		}
		return(item);
    }
    
    /**
     * Turns the held item into an artifact in place by renaming it with the tag the other methods
     * look for.
     */
    public void CreateArtifact(Player player, String displayname) {

		if(player.getItemInHand().getType() == Material.AIR) {
			player.sendMessage(ChatColor.translateAlternateColorCodes('&',"&cYou must have an item in your hand."));
			return;
		}
		
		ItemStack item = player.getItemInHand();
		ItemMeta itemStackMeta = item.getItemMeta();
		
		// A level-0 enchantment with the restriction override, together with HIDE_ENCHANTS, adds
		// the enchanted look without showing an enchantment line.
		itemStackMeta.addEnchant(Enchantment.LURE, 0, true);
		itemStackMeta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
		itemStackMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', displayname + " &8[&6&ko&r&a&lArtifact&6&ko&r&8]") );
		item.setItemMeta(itemStackMeta);
	
		player.sendMessage(ChatColor.translateAlternateColorCodes('&',"&3Artifact created: " + displayname + " &8[&6&ko&r&a&lArtifact&6&ko&r&8]") );
		player.updateInventory();
    }
    
    /**
     * Picks a material from GetMaterials at random, then rolls each enabled modifier and ability
     * independently; the item is renamed last, after the null-player Add calls have written its
     * lore.
     */
    public ItemStack CreateRandomArtifact() {
    	
    	//Generate random item
		ItemStack item = new ItemStack( GetMaterials().get( new Random().nextInt(GetMaterials().size() ) ) );
    	
    	List<ArtifactObject> artifactModRarity = new ArrayList<>();
    	List<ArtifactObject> artifactAbilityRarity = new ArrayList<>();
    	
    	//Get ranks and values for all modifiers and abilities
    	for(String s : artifactModifiers) {
			// Rarity must be at least 1, because Random.nextInt rejects a bound of zero or less,
			// and a missing key reads as 0.
			int rarity = getConfig().getInt("modifiers." + s + ".rarity");
			float minimum = (float) getConfig().getDouble("modifiers." + s + ".minimumArtifactValue");
			float maximum = (float) getConfig().getDouble("modifiers." + s + ".maximumArtifactValue");
			
    		artifactModRarity.add(new ArtifactObject(s, rarity, minimum, maximum));
    	}
    	for(String s : artifactAbilities) {
			int rarity = getConfig().getInt("abilities." + s + ".rarity");
			
    		artifactAbilityRarity.add(new ArtifactObject(s, rarity, 0, 0));
    	}
    	
		String displayname = "";

    	Random rand = new Random();
    	int modifierCount = 0;
    	int abilityCount = 0;
    	
    	//Activates modifiers based on rarity
    	for(ArtifactObject o : artifactModRarity) {
			// Two independent draws from [0, rarity) match with probability 1/rarity, so a rarity
			// of 20 gives a 5% chance.
			int chance = rand.nextInt(o.Rarity);
			int target = rand.nextInt(o.Rarity);
			if(chance == target) {
				// The value is uniform in [min, max) and rounded to two decimals; Locale.ROOT
				// keeps "." as the separator so Float.parseFloat can read it back.
				String formatted = String.format(Locale.ROOT, "%.2f", (rand.nextFloat() * (o.maxValue - o.minValue) + o.minValue));
				float value = Float.parseFloat(formatted);
				// A value that rounds to zero becomes 0.01, so a rolled modifier always changes a
				// stat, for example 0.5 × 1.0 − 0.5 = 0.00.
				if(value == 0)
					value = 0.01f;
				item = AddModifier(item, o.Id, value, null);
				modifierCount++;
			}
    	}   

    	//Activates abilities based on rarity
    	for(ArtifactObject o : artifactAbilityRarity) {
			int chance = rand.nextInt(o.Rarity);
			int target = rand.nextInt(o.Rarity);
			if(chance == target) {
				item = AddAbility(item, o.Id, null);
				abilityCount++;
			}
    	}   
    	
    	ItemMeta meta = item.getItemMeta();
    	
    	// No lore means nothing was rolled, so the item gets an explanatory line and the "Broken"
    	// name.
    	if(!meta.hasLore()) {
    		List<String> lore = new ArrayList<>();
    		lore.add(ChatColor.translateAlternateColorCodes('&',"&7This artifact contains no modifiers or abilities."));
    		meta.setLore(lore);
    		displayname = "&8Broken";
    	}
    	
    	//Gives name based on number of modifiers/abilities the artifact contains
    	if(modifierCount == 1)
    		displayname = "&7Common";
    	if(modifierCount == 2)
    		displayname = "&7Uncommon";
    	if(modifierCount == 3)
    		displayname = "&9Rare";
    	// Later checks override earlier ones, so abilities outrank modifiers: 3 modifiers plus 1
    	// ability gives LEGENDARY, and 2 abilities gives MYTHICAL whatever the modifier count.
    	if(modifierCount >= 4 || abilityCount == 1)
    		displayname = "&e&ko&r&e&lLEGENDARY&e&ko&r";
    	if(abilityCount == 2)
    		displayname = "&e&ko&r&5&lMYTHICAL&e&ko&r";
    	if(abilityCount >= 3)
    		displayname = "&e&ko&r&d&lEPIC&e&ko&r";
    	
		// Same hidden level-0 enchantment as CreateArtifact, so random artifacts look the same as
		// hand-made ones.
		meta.addEnchant(Enchantment.LURE, 0, true);
		meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
		meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', displayname + " &8[&6&ko&r&a&lArtifact&6&ko&r&8]") );
		item.setItemMeta(meta);
		
		return(item);
    }
    
    /**
     * Rereads config.yml from disk only; the modifier and ability lists filtered in onEnable keep
     * their current contents.
     */
    public void ReloadConfig(Player player) {
    	reloadConfig();
    	player.sendMessage(ChatColor.translateAlternateColorCodes('&',
				"&8[&eArtifacts&8] &3Config reloaded successfully."));
    }
}
