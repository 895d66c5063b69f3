/*
 * Holds one player's artifact boosts as floats and their ability flags, together with a YAML file
 * named by the player's UUID under the plugin's playerdata folder. The constructor loads that file
 * and writes it if it is missing, and saveUserFile writes the in-memory config back. UpdateStats
 * is the main path. It clears ambient, particle-free effects, clamps the boosts to the configured
 * maximums, sets walk speed, re-adds ability effects, configures health scaling, adds the boosts
 * on top of attribute defaults through SetAttribute, and can send a colour-coded summary in chat.
 * Clamping rewrites the public fields in place, so after a call they hold the applied values.
 */
package com.talritra.artifact;

import java.io.File;
import java.util.UUID;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Color;
import org.bukkit.attribute.Attribute;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class PlayerObject {

    public UUID Id;
    public float attackSpeed = 0.0f;
    public float attackDamage = 0.0f;
    public float movementSpeed = 0.0f;
    public float knockbackResist = 0.0f;
    public float maximumHealth = 0.0f;
    public float defense = 0.0f;
    public float luck = 0.0f;
    public float resistance = 0.0f;
    public boolean extraJump = false;
    public boolean canTeleportOnEggThrow = false;
    public boolean invisibleInSneak = false;
    public boolean canGlow = false;

    File userFile;
    FileConfiguration userConfig;

    // Loads the player's data file, creating it if it doesn't exist yet.
    public PlayerObject(UUID Id) {

        this.Id = Id;
        // The path is <data folder>/playerdata/<uuid>.yml; a missing file loads as an empty
        // configuration.
        this.userFile = new File(Main.plugin().getDataFolder() + "/playerdata",  Id + ".yml");
        this.userConfig = YamlConfiguration.loadConfiguration(userFile);

        if(userFile.exists() == false){
            try{
                // Saving the empty configuration writes the file. A failure only prints a stack
                // trace, so the object still works in memory.
                userConfig.save(userFile);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // This will get the players data file. From here you can grab information about the player (persistent).
    public FileConfiguration getUserFile() { return userConfig; }
    /**
     * Writes the in-memory configuration back; errors are printed, not thrown.
     */
    public void saveUserFile() {

        try {
            getUserFile().save(userFile);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Applies the current modifiers and abilities to the player and optionally reports them in chat.
    public void UpdateStats(Player p, boolean sendMessage) {

        // Clear the effects that abilities give, never blindness, confusion, hunger or poison.
        for (PotionEffect effect : p.getActivePotionEffects()) {

            // Only ambient effects without particles, as the abilities add them, are removed, so
            // potions and the like stay; jump, glowing and invisibility come back below only while
            // the ability is still set.
            if(effect.getType() == PotionEffectType.BLINDNESS
                    || effect.getType() == PotionEffectType.CONFUSION
                    || effect.getType() == PotionEffectType.HUNGER
                    || effect.getType() == PotionEffectType.POISON) { continue; }
            if(!effect.isAmbient() || effect.hasParticles()) { continue; }

            p.removePotionEffect(effect.getType());
        }

        // Read the configured maximums.
        float maxHealth = (float) Main.plugin().getConfig().getDouble("modifiers.max-health.maximumEquippedValue");

        // A missing key reads as 0, which clamps any positive boost of that kind down to 0.
        float maxAttackSpeed = (float) Main.plugin().getConfig().getDouble("modifiers.attack-speed.maximumEquippedValue");
        float maxAttackDamage = (float) Main.plugin().getConfig().getDouble("modifiers.attack-damage.maximumEquippedValue");

        float maxResistance = (float) Main.plugin().getConfig().getDouble("modifiers.resistance.maximumEquippedValue");
        float maxDefense = (float) Main.plugin().getConfig().getDouble("modifiers.defense.maximumEquippedValue");
        float maxLuck = (float) Main.plugin().getConfig().getDouble("modifiers.luck.maximumEquippedValue");

        float maxMovementSpeed = (float) Main.plugin().getConfig().getDouble("modifiers.movement-speed.maximumEquippedValue");
        float maxKnockback = (float) Main.plugin().getConfig().getDouble("modifiers.knockback-resistance.maximumEquippedValue");

        // Clamp the boosts to their configured maximums.
        if (maximumHealth > maxHealth) { maximumHealth = maxHealth; }
        // Clamping limits values only from above; negative boosts pass through unchanged, except
        // health.
        if (attackSpeed > maxAttackSpeed) { attackSpeed = maxAttackSpeed; }
        if (attackDamage > maxAttackDamage) { attackDamage = maxAttackDamage; }
        if (movementSpeed > maxMovementSpeed) { movementSpeed = maxMovementSpeed; }
        if (knockbackResist > maxKnockback) { knockbackResist = maxKnockback; }

        if (luck > maxLuck) { luck = maxLuck; }
        if (defense > maxDefense) { defense = maxDefense; }
        if (resistance > maxResistance) { resistance = maxResistance; }

        // A negative health boost becomes 1, so a boost of -3 ends up as a maximum health of
        // default plus 1; a boost of 0 stays 0.
        if(maximumHealth < 0f) { maximumHealth = 1; }

        // Walkspeeds has a maximum, let's make sure the boosts doesn't conflict with that..
        if (movementSpeed > 1) {
            // Bukkit rejects walk speeds above 1, so larger values are capped. This field is the
            // absolute walk speed, not an amount added to a default.
            movementSpeed = 1;
        }
        else if (movementSpeed == 0f){
            // 0 means no boost and becomes 0.2, Bukkit's default walk speed; the chat summary
            // later treats 0.2 as "no speed modifier".
            movementSpeed = 0.2f;
        }

        p.setWalkSpeed(movementSpeed);

        if(extraJump) {
            // Integer.MAX_VALUE ticks lasts as long as the flag stays set. Because the effect is
            // ambient and has no particles, the loop at the top removes it on the next call, and
            // it comes back only if the flag is still true.
            p.addPotionEffect(new PotionEffect(PotionEffectType.JUMP, Integer.MAX_VALUE, 1, true, false));
        }
        if(canGlow) {
            p.addPotionEffect(new PotionEffect(PotionEffectType.GLOWING, Integer.MAX_VALUE, 1, true, false, Color.ORANGE));
            p.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, Integer.MAX_VALUE, 1, true, false));
        }

        double maximumScale = Main.plugin().getConfig().getDouble("healthScale");

        if(Main.plugin().getConfig().getBoolean("allowHealthScaling")) {

            p.setHealthScaled(true);

            // For example, with healthScale 30, a health boost of 10 gives a scale of 30, and a
            // boost of 20 gives 40, which is capped to 30. The 20 is the base health added before
            // the comparison.
            if(20f + maximumHealth > maximumScale) {
                p.setHealthScale(maximumScale);
            }
            else { p.setHealthScale(20f + maximumHealth); }
        }
        else { p.setHealthScaled(false); }

        // With everything done.. it's time to apply the stats.
        SetAttribute(p, Attribute.GENERIC_MAX_HEALTH, maximumHealth);
        // Each call sets the base value to the attribute default plus the clamped boost, so a
        // repeated call never stacks boosts.
        SetAttribute(p, Attribute.GENERIC_ARMOR, defense);

        SetAttribute(p, Attribute.GENERIC_ATTACK_DAMAGE, attackDamage);
        SetAttribute(p, Attribute.GENERIC_ATTACK_SPEED, attackSpeed);

        SetAttribute(p, Attribute.GENERIC_KNOCKBACK_RESISTANCE, knockbackResist);
        SetAttribute(p, Attribute.GENERIC_LUCK, luck);
        SetAttribute(p, Attribute.GENERIC_ARMOR_TOUGHNESS, resistance);

        // We now need to inform the player.. if the message variable is true.
        String text = "&a=========&a&lArtifact Stats&a=========\n";

        // Only non-zero boosts get a line, each shown as value over its configured maximum.
        if(maximumHealth != 0f) text += "&8- &eHealth: " + maximumHealth + "&8/&c" + maxHealth + "\n";
        if(defense != 0f) text += "&8- &eDefense: &a" + defense + "&8/&c" + maxDefense + "\n";
        if(attackDamage != 0f) text += "&8- &eAttack Damage: &a" + attackDamage + "&8/&c" + maxAttackDamage + "\n";
        if(attackSpeed != 0f) text += "&8- &eAttack Speed: &a" + attackSpeed + "&8/&c" + maxAttackSpeed + "\n";
        if(knockbackResist != 0f) text += "&8- &eKnockback Resist: &a" + knockbackResist + "&8/&c" + maxKnockback + "\n";
        if(luck != 0f) text += "&8- &eLuck: &a" + luck + "&8/&c" + maxLuck + "\n";
        if(movementSpeed != 0.2f) text += "&8- &eSpeed: &a" + movementSpeed + "&8/&c" + maxMovementSpeed + "\n";
        if(resistance != 0f)  text += "&8- &eResistance: &a" + resistance + "&8/&c" + maxResistance + "\n";

        // If the header is unchanged, no modifier line was added.
        if(text.equals("&a=========&a&lArtifact Stats&a=========\n")) {
            text += "> No modifiers are currently active.\n";
        }
        if(canTeleportOnEggThrow || extraJump || invisibleInSneak || canGlow) {
            text += "&e> &d&lAbilities\n";
        }

        if(canTeleportOnEggThrow) {

            text += "&8[&dTelecast&8] &7Eggs.. eggs.. I like eggs..\n";
        }

        if(extraJump) {

            text += "&8[&dSpring&8] &7You jump a lot higher!\n";
        }

        if(invisibleInSneak) {

            text += "&8[&dNinja&8] &7After sneaking you become invisible for 5 seconds.\n";
        }

        if(canGlow) {

            text += "&8[&dDivine&8] &7You shine with a brilliant light.\n";
        }

        if (sendMessage) {
            // The short message appears only when there are no modifiers and no abilities; any
            // ability line makes the full text differ. Both messages have their '&' codes
            // translated into colours.
            if(text.equals("&a=========&a&lArtifact Stats&a=========\n> No modifiers are currently active.\n")) {
                p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&9You have no valid artifacts equipped!"));
            }
            else {
                p.sendMessage(ChatColor.translateAlternateColorCodes('&', text));
            }
        }
    }

    // Sets the attribute to its default value plus the given boost.
    void SetAttribute(Player p, Attribute attribute, float value) {

        // Both branches use the attribute's default value as the base. For example, max health
        // defaults to 20, so a value of 4 gives 24 and a value of 0 resets it to 20.
        if(value == 0f) {
            p.getAttribute(attribute).setBaseValue(p.getAttribute(attribute).getDefaultValue());
        }
        else {
            p.getAttribute(attribute).setBaseValue(p.getAttribute(attribute).getDefaultValue() + value);
        }
    }
}
