/*
 * Grants artifact loot and abilities and keeps each player's artifact stats current by listening
 * to Bukkit events. The constructor registers every handler with the plugin. Join and portal
 * create the player object held by Main, quit and kick remove it, and join, respawn, world change
 * and closing an "Artifacts" inventory call SetStats. Creatures get their spawn reason as metadata
 * when they spawn, and the death handler reads that tag and the per-mob config to decide whether
 * to add random artifacts. The egg and sneak handlers act only when the player object has the
 * matching ability flag set.
 */
package com.talritra.artifact;

import java.util.List;
import java.util.Random;

import org.bukkit.Location;
import org.bukkit.entity.Creature;
import org.bukkit.entity.Egg;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerEggThrowEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerPortalEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class PlayerListener implements Listener {

    /**
     * Because the constructor registers the listener, making one instance is enough for every
     * handler to receive events; a second instance would register them all again.
     */
    public PlayerListener(Main plugin) {
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    @EventHandler
    void OnInventoryClose(InventoryCloseEvent e) {
        if (e.getPlayer() instanceof Player) {
            Player p = (Player) e.getPlayer();

            // Only inventories whose title contains "Artifacts" count. The inventory is stored for
            // the player before SetStats runs, and this is the only handler that passes true to
            // SetStats.
            if (e.getInventory().getTitle().contains("Artifacts")) {
                Main.plugin().setInventory(p.getUniqueId(), e.getInventory());
                Main.plugin().SetStats(p, true);
            }
        }
    }

    @EventHandler
    void onEntitySpawn(CreatureSpawnEvent event) {
        if(event.getEntity() instanceof Creature) {
            Creature e = (Creature) event.getEntity();
            // Stores the spawn reason as a string, such as "SPAWNER", so the death handler can
            // tell spawner mobs apart; only Creature entities are tagged.
            e.setMetadata("spawnReason", new FixedMetadataValue(Main.plugin(), event.getSpawnReason().toString()));
        }
    }

    @EventHandler
    void onEntityDeath(EntityDeathEvent event) {
        if(event.getEntity() instanceof Creature) {

            Creature e = (Creature) event.getEntity();
            Player p = e.getKiller();
            // A death with no killing player gives no artifacts.
            if (p == null || e == null) { return; }

            // Creatures that carry no spawn-reason tag never drop artifacts.
            if(e.hasMetadata("spawnReason")) {

                String reason = "";

                List<MetadataValue> spawnReason = e.getMetadata("spawnReason");
                // Metadata can hold one value per plugin, and the loop keeps the last value in the
                // list.
                for (MetadataValue m : spawnReason) {
                    reason = m.asString();
                }

                // Keys use the entity type name, e.g. mobs.ZOMBIE.dropsEnabled. A missing boolean
                // reads as false, which turns drops off for that type.
                boolean dropsEnabled =  Main.plugin().getConfig().getBoolean("mobs." + e.getType() + ".dropsEnabled");
                boolean denySpawners = Main.plugin().getConfig().getBoolean("mobs." + e.getType() + ".denyDropsFromSpawners");

                int dropChance = Main.plugin().getConfig().getInt("mobs." + e.getType() + ".dropRarity");
                int minimumDrops = Main.plugin().getConfig().getInt("mobs." + e.getType() + ".minimumDropCount");
                int maximumDrops = Main.plugin().getConfig().getInt("mobs." + e.getType() + ".maximumDropCount");
                if(!dropsEnabled) { return; }

                if(reason.equals("SPAWNER") && denySpawners) {
                    return;
                }

                Random r = new Random();
                // Two independent draws match with a chance of 1 in dropChance, so dropRarity 5
                // gives 20%. dropRarity must be above 0, because nextInt rejects 0 or less.
                int chance = r.nextInt(dropChance);
                int targetChance = r.nextInt(dropChance);

                if(chance == targetChance) {
                    // The count is min to max, both included, e.g. min 1 and max 4 give 1 to 4. When
                    // max <= min, it is exactly min.
                    int dropCount = minimumDrops + (maximumDrops > minimumDrops ? r.nextInt(maximumDrops - minimumDrops + 1) : 0);
                    for(int i = 0; i < dropCount; i++) {
                        // Adding at index size() appends each artifact after the normal drops.
                        event.getDrops().add(event.getDrops().size(), Main.plugin().CreateRandomArtifact());
                    }
                }
            }
        }
    }

    @EventHandler
    void OnPlayerJoin(PlayerJoinEvent e) {
        Player p = e.getPlayer();
        // The player object is made here and on portal use and removed on quit or kick; the egg
        // and sneak handlers read its flags.
        Main.plugin().CreatePlayerObject(p.getUniqueId());
        Main.plugin().SetStats(p, false);
    }

    @EventHandler
    void onRespawn(PlayerRespawnEvent e) {
        Player p = e.getPlayer();
        Main.plugin().SetStats(p, false);
    }

    @EventHandler
    void onWorldChange(PlayerChangedWorldEvent e) {
        Player p = e.getPlayer();
        Main.plugin().SetStats(p, false);
    }

    @EventHandler
    void OnPlayerPortal(PlayerPortalEvent e) {
        Player p = e.getPlayer();
        Main.plugin().CreatePlayerObject(p.getUniqueId());
        Main.plugin().SetStats(p, false);
    }

    @EventHandler
    void onPlayerQuit(PlayerQuitEvent e) {
        Player p = e.getPlayer();
        Main.plugin().RemovePlayerObject(p.getUniqueId());
    }

    @EventHandler
    void OnKickEvent(PlayerKickEvent e) {
        Player p = e.getPlayer();
        Main.plugin().RemovePlayerObject(p.getUniqueId());
    }

    @EventHandler
    void OnEggThrowEvent(PlayerEggThrowEvent e) {
        Player p = e.getPlayer();
        // Without this ability the egg is left to behave normally.
        if(!(Main.plugin().getPlayerObject(p.getUniqueId()).canTeleportOnEggThrow)) { return; }

        // Stops chicks from hatching, then moves the player to the egg's location while keeping
        // their own pitch and yaw, so their view does not turn.
        e.setHatching(false);
        Egg egg = e.getEgg();
        Location newLoc = egg.getLocation();
        Location old = p.getLocation();
        newLoc.setPitch(old.getPitch());
        newLoc.setYaw(old.getYaw());
        p.teleport(newLoc);
    }

    @EventHandler
    void OnPlayerSneak(PlayerToggleSneakEvent e) {
        Player p = e.getPlayer();
        if(p.isSneaking() && Main.plugin().getPlayerObject(p.getUniqueId()).invisibleInSneak) {
            // Gives invisibility for 100 ticks, which is 5 seconds. It is ambient and has no
            // particles, the same kind of effect UpdateStats removes the next time it clears
            // effects.
            p.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 100, 1, true, false));
        }
    }
}
