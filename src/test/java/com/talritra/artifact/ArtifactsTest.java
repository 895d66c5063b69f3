/*
 * JUnit tests that drive the whole plug-in through a server console. start optionally writes a
 * config, then boots a server in a temporary folder and joins Alex. run feeds console lines and
 * returns only the text they printed. equip builds a diamond artifact and closes it into Alex's
 * artifact inventory. Assertions compare that captured text, Alex's item lore, attributes and
 * effects, and the YAML the plug-in writes under plugins/Artifacts. Every test calls start first,
 * because server stays null until then. A later start in the same test replaces the server but
 * keeps the folder, so saved player data and config carry over.
 */
package com.talritra.artifact;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Server;
import org.bukkit.attribute.Attribute;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each test runs the plug-in in the stand-in server, which loads it from target/classes by its plugin.yml,
 * and acts through the server's console lines.
 */
class ArtifactsTest {
	/**
	 * The config.yml in the build output. start lays its settings over a copy of it, names reads
	 * section keys from it, and the first test expects the plug-in's written config to equal it
	 * exactly.
	 */
	static final File SHIPPED_CONFIG = new File("target/classes/config.yml");

	/**
	 * JUnit makes a new empty folder for each test, so each test's plugins/Artifacts tree starts
	 * empty, while restarts within one test share it.
	 */
	@TempDir
	File dir;
	/**
	 * Holds everything the server prints; run clears it first, so each run returns only the output
	 * of its own lines.
	 */
	final ByteArrayOutputStream out = new ByteArrayOutputStream();
	Server server;

	/** Starts the server and Alex, an op, joins; settings are config.yml paths and values, written before the plug-in enables. */
	void start(Object... settings) throws Exception {
		// With no settings, no file is written, so the plug-in's own config is used, or the one
		// left by an earlier start in the same test.
		if (settings.length > 0) {
			YamlConfiguration config = YamlConfiguration.loadConfiguration(SHIPPED_CONFIG);
			// Settings come as path and value pairs, e.g. start("mobs.ZOMBIE.dropRarity", 1) sets
			// one key; an odd count fails on settings[i + 1].
			for (int i = 0; i < settings.length; i += 2) {
				config.set((String) settings[i], settings[i + 1]);
			}
			// The file is saved before the server starts, so the plug-in reads these values when
			// it enables.
			config.save(configFile());
		}
		// Each start gets a new server whose autoflushing stream writes into out.
		server = new Server(dir, new PrintStream(out, true));
		// plugin.yml and the compiled classes are read from target/classes, so the project must be
		// built before these tests run.
		server.load(new File("target/classes"));
		// Alex joins as an op, which the admin subcommands used here rely on; tests needing a
		// plain player join Bob.
		run("join Alex op");
	}

	/** Changes config.yml as an admin would before /artifact reload. */
	void edit(String path, Object value) throws Exception {
		// The running plug-in is not told of the change; tests follow this with /artifact reload.
		YamlConfiguration config = YamlConfiguration.loadConfiguration(configFile());
		config.set(path, value);
		config.save(configFile());
	}

	String run(String... lines) {
		out.reset();
		for (String line : lines) {
			server.line(line);
		}
		// Returns the output of all the lines together, each printed message ending in a newline,
		// and the assertions compare it whole.
		return out.toString();
	}

	/** Alex makes a diamond an artifact with these /artifact lines and closes it into his artifact inventory. */
	String equip(String... edits) {
		// Slot 0 is held, so create and the edits after it act on the given diamond.
		run("give Alex DIAMOND", "hold Alex 0", "Alex /artifact create Ring");
		for (String edit : edits) {
			run("Alex /artifact " + edit);
		}
		// Opens the artifact inventory, moves slot 0 into it and closes it;
		// closingSavesTheArtifactsAndReportsStats expects the text of these three lines to be the
		// stats report alone.
		return run("Alex /artifacts", "put Alex 0", "close Alex");
	}

	/**
	 * The config lives under the folder named after the plug-in's name in plugin.yml.
	 */
	File configFile() { return new File(dir, "plugins/Artifacts/config.yml"); }
	Player alex() { return server.getPlayer("Alex"); }
	ItemStack held() { return alex().getItemInHand(); }
	/**
	 * Each active effect in its text form, e.g. "JUMP 2147483647 ticks", in the order the player
	 * returns them.
	 */
	List<String> effects() { return alex().getActivePotionEffects().stream().map(PotionEffect::toString).toList(); }

	@SuppressWarnings("unchecked")
	static List<String> names(String section) {
		// Returns the keys of one top-level section of the shipped config, e.g. every modifier
		// name; the cast fails if the section is missing or is not a map.
		return new ArrayList<>(((Map<String, Object>) YamlConfiguration.loadConfiguration(SHIPPED_CONFIG).get(section)).keySet());
	}

	@Test
	void enableWritesConfigAndLeavesOutDisabledModifiersAndAbilities() throws Exception {
		start();
		// With no settings, the written config must match the shipped file character for
		// character.
		assertEquals(Files.readString(SHIPPED_CONFIG.toPath()), Files.readString(configFile().toPath()));
		// Completion lists each enabled name that starts with the typed prefix.
		assertEquals("[luck]\n[spring]\n", run("tab Alex /artifact addModifier l", "tab Alex /artifact addAbility s"));

		// A second start in the same folder rewrites the config with both entries disabled and
		// boots a fresh server.
		start("modifiers.luck.enabled", false, "abilities.spring.enabled", false);
		assertEquals("[]\n[]\n", run("tab Alex /artifact addModifier l", "tab Alex /artifact addAbility s"));
		run("give Alex DIAMOND", "Alex /artifact create Ring");
		// Disabled entries are refused as unknown when used, not just left out of completion.
		assertEquals("Alex <- Unknown modifier.\nAlex <- Unknown Ability.\n", run("Alex /artifact addModifier luck 1", "Alex /artifact addAbility spring"));
	}

	@Test
	void artifactsCommandOpensTheArtifactInventory() throws Exception {
		start();
		// Bob is not an op, yet /arts opens an inventory for him: nine empty slots under a title
		// ending in Artifacts.
		run("join Bob", "Bob /arts");
		Inventory inventory = server.getPlayer("Bob").getOpenInventory();
		assertEquals(9, inventory.getContents().length);
		assertTrue(inventory.getTitle().endsWith("Artifacts"));
		assertTrue(Arrays.stream(inventory.getContents()).allMatch(Objects::isNull));

		equip("addModifier luck 0.25");
		// Reopening shows the diamond saved in slot 0 with its luck lore.
		run("Alex /artifacts");
		assertEquals(List.of("§8[§e§l+0.25§8] §a§lluck"), alex().getOpenInventory().getItem(0).getItemMeta().getLore());
	}

	@Test
	void closingSavesTheArtifactsAndReportsStats() throws Exception {
		start();
		// Closing reports each stat as total over its cap: here 0.25 luck against a cap of 5.0.
		assertEquals("Alex <- =========Artifact Stats=========\nAlex <- - Luck: 0.25/5.0\n", equip("addModifier luck 0.25"));
		File data = new File(dir, "plugins/Artifacts/playerdata/" + alex().getUniqueId() + ".yml");
		// All nine slots are saved, empty ones included, to a file named after Alex's UUID.
		assertEquals(9, YamlConfiguration.loadConfiguration(data).getList("artifacts").size());

		run("quit Alex");
		// After quitting, a fresh server in the same folder must restore both the inventory and
		// the luck attribute from that file alone.
		start();
		run("Alex /artifacts");
		assertEquals(List.of("§8[§e§l+0.25§8] §a§lluck"), alex().getOpenInventory().getItem(0).getItemMeta().getLore());
		assertEquals(0.25, alex().getAttribute(Attribute.GENERIC_LUCK).getBaseValue());
	}

	@Test
	void statsReportsTheSavedArtifactsToAPlainPlayerToo() throws Exception {
		start();
		run("join Bob");
		// Before anything is equipped, stats finds nothing to report.
		assertEquals("Alex <- You have no valid artifacts equipped!\n", run("Alex /artifact stats"));
		equip("addModifier defense 1");
		String bob = server.getPlayer("Bob").getUniqueId() + ".yml";
		run("quit Bob");
		File playerdata = new File(dir, "plugins/Artifacts/playerdata");
		// Alex's saved file is copied under Bob's UUID while Bob is offline, so Bob's stats after
		// joining can come only from the file, and Bob is not an op.
		Files.copy(new File(playerdata, alex().getUniqueId() + ".yml").toPath(), new File(playerdata, bob).toPath(), StandardCopyOption.REPLACE_EXISTING);
		assertEquals("Bob joined\nBob <- =========Artifact Stats=========\nBob <- - Defense: 1.0/5.0\n", run("join Bob", "Bob /artifact stats"));
	}

	@Test
	void helpShowsTheCommandTreeToAdminsOnly() throws Exception {
		start();
		run("join Bob");
		String tree = run("Alex /artifact");
		assertTrue(tree.startsWith("Alex <- ----------Artifact Command Tree----------\n") && tree.contains("/artifact generate"));
		assertEquals(tree, run("Alex /artifact help"));
		// Bob sees only /artifact, the reply the server gives when the executor returns false.
		assertEquals("Bob <- /artifact\n", run("Bob /artifact help"));
		// A plain player gets no completions: the executor returns null.
		assertEquals("null\n", run("tab Bob /artifact "));
	}

	@Test
	void reloadReadsTheChangedConfig() throws Exception {
		start();
		equip("addModifier luck 0.25");
		// The luck cap drops to 0.1, below the equipped 0.25, so stats after the reload shows the
		// clamped 0.1/0.1.
		edit("modifiers.luck.maximumEquippedValue", 0.1);
		assertEquals("Alex <- [Artifacts] Config reloaded successfully.\n", run("Alex /artifact reload"));
		assertTrue(run("Alex /artifact stats").contains("Luck: 0.1/0.1"));
	}

	@Test
	void createRenamesTheHeldItemAndRefusesAnEmptyHand() throws Exception {
		start();
		run("give Alex DIAMOND", "hold Alex 1");
		// Slot 1 is empty, so create refuses; without a name it shows the syntax instead.
		assertEquals("Alex <- You must have an item in your hand.\n", run("Alex /artifact create Old Ring"));
		assertEquals("Alex <- Invalid Syntax. Try /artifact create <displayname>\n", run("Alex /artifact create"));
		// Back on the diamond in slot 0, every word after create becomes the name, followed by the
		// Artifact tag, and the item gains Lure.
		run("hold Alex 0", "Alex /artifact create Old Ring");
		assertEquals("Old Ring §8[§6§ko§r§a§lArtifact§6§ko§r§8]", held().getItemMeta().getDisplayName());
		assertTrue(held().getItemMeta().getEnchants().containsKey(Enchantment.LURE));
	}

	@Test
	void modifiersAreAddedReplacedRemovedAndChecked() throws Exception {
		start();
		run("give Alex DIAMOND", "Alex /artifact create Ring");
		// Adding luck again replaces its line and moves it last, so luck, defense becomes defense,
		// luck; negative values show with §c and no plus, positive ones with §e and a plus.
		run("Alex /artifact addModifier luck 0.25", "Alex /artifact addModifier defense -0.5", "Alex /artifact addModifier luck 0.5");
		assertEquals(List.of("§8[§c§l-0.5§8] §a§ldefense", "§8[§e§l+0.5§8] §a§lluck"), held().getItemMeta().getLore());
		assertEquals("Alex <- Modifier [[-0.5] defense] removed\n", run("Alex /artifact removeModifier defense"));
		assertEquals(List.of("§8[§e§l+0.5§8] §a§lluck"), held().getItemMeta().getLore());
		run("Alex /artifact addModifier knockback-resistance 0.5", "Alex /artifact addModifier resistance 1");
		assertEquals(List.of("§8[§e§l+0.5§8] §a§lluck", "§8[§e§l+0.5§8] §a§lknockback-resistance", "§8[§e§l+1.0§8] §a§lresistance"), held().getItemMeta().getLore());
		// Removing resistance leaves knockback-resistance, so names must match whole, not by
		// suffix.
		run("Alex /artifact removeModifier resistance");
		List<String> lore = List.of("§8[§e§l+0.5§8] §a§lluck", "§8[§e§l+0.5§8] §a§lknockback-resistance");
		assertEquals(lore, held().getItemMeta().getLore());

		// Speed is refused even though movement-speed exists: names are not matched by part.
		assertEquals("Alex <- Unknown modifier.\n", run("Alex /artifact addModifier speed 1"));
		assertEquals("Alex <- Invalid Syntax. Try /artifact addModifier <modifier> <value>\n"
				+ "Alex <- Invalid Syntax. Try /artifact removeModifier <modifier>\n", run("Alex /artifact addModifier luck", "Alex /artifact removeModifier"));
		assertEquals(lore, held().getItemMeta().getLore());
		// A plain stick and the empty slot 2 are both refused as not an artifact, and the stick
		// gains no lore.
		assertEquals("Alex <- This item is not an artifact.\n".repeat(2), run("give Alex STICK", "hold Alex 1", "Alex /artifact addModifier luck 1", "hold Alex 2", "Alex /artifact addModifier luck 1"));
		assertFalse(alex().getInventory().getItem(1).getItemMeta().hasLore());
	}

	@Test
	void abilitiesAreAddedRemovedAndChecked() throws Exception {
		start();
		run("give Alex DIAMOND", "give Alex STICK", "Alex /artifact create Ring");
		// Abilities show as an ABILITY tag before the name; removing ninja leaves only divine.
		assertEquals("Alex <- Ability Added: [ABILITY] ninja\n", run("Alex /artifact addAbility ninja"));
		run("Alex /artifact addAbility divine", "Alex /artifact removeAbility ninja");
		assertEquals(List.of("§8[§d§lABILITY§8] §b§ldivine"), held().getItemMeta().getLore());
		assertEquals("Alex <- Unknown Ability.\n", run("Alex /artifact addAbility flight"));
		assertEquals("Alex <- This item is not an artifact.\n", run("hold Alex 1", "Alex /artifact addAbility ninja"));
	}

	@Test
	void clearEmptiesTheLoreOfAnArtifactOnly() throws Exception {
		start();
		run("give Alex DIAMOND", "give Alex STICK", "Alex /artifact create Ring", "Alex /artifact addAbility ninja");
		// Clear removes abilities too, leaving no lore at all, although its message names only
		// modifiers.
		assertEquals("Alex <- All modifiers cleared!\n", run("Alex /artifact clear"));
		assertFalse(held().getItemMeta().hasLore());
		assertEquals("Alex <- This item is not an artifact.\n", run("hold Alex 1", "Alex /artifact clear"));
	}

	@Test
	void generateGivesAnArtifactFromTheConfiguredRarities() throws Exception {
		List<Object> settings = new ArrayList<>();
		// Every modifier gets rarity 1 and every ability is turned off, so the generated item
		// should carry eight modifier lines and no ability line.
		names("modifiers").forEach(name -> settings.addAll(List.of("modifiers." + name + ".rarity", 1)));
		names("abilities").forEach(name -> settings.addAll(List.of("abilities." + name + ".enabled", false)));
		start(settings.toArray());
		assertEquals("Alex <- You recieved an artifact.\n", run("Alex /artifact generate"));
		List<String> lore = held().getItemMeta().getLore();
		assertEquals(8, lore.size());
		for (String line : lore) {
			// Strips colour codes, then keeps the text in brackets: "§8[§e§l+0.25§8] §a§lluck"
			// gives "[+0.25] luck", then "+0.25", which parses as 0.25.
			float value = Float.parseFloat(line.replaceAll("§.", "").replaceAll("\\[(.*)\\].*", "$1"));
			// Each rolled value must be nonzero and lie within ±0.5.
			assertTrue(value != 0 && value >= -0.5 && value <= 0.5, line);
		}
		// Eight modifiers and no ability earn the LEGENDARY name here.
		assertEquals("§e§ko§r§e§lLEGENDARY§e§ko§r §8[§6§ko§r§a§lArtifact§6§ko§r§8]", held().getItemMeta().getDisplayName());
	}

	@Test
	void generatedArtifactsAreNamedByTheirModifierAndAbilityCount() throws Exception {
		// Each entry reads: modifiers enabled, abilities enabled, word expected in the name. For
		// example, "4 2 MYTHICAL" enables the first four modifiers and the first two abilities.
		String[] tiers = { "0 0 Broken", "1 0 Common", "2 0 Uncommon", "3 0 Rare", "0 1 LEGENDARY", "4 2 MYTHICAL", "0 3 EPIC" };
		List<String> modifiers = names("modifiers");
		List<String> abilities = names("abilities");
		for (String tier : tiers) {
			String[] words = tier.split(" ");
			List<Object> settings = new ArrayList<>();
			for (int i = 0; i < modifiers.size(); i++) {
				// All entries get rarity 1 and only the first n are enabled, so the generated item
				// is expected to carry exactly n of each.
				settings.addAll(List.of("modifiers." + modifiers.get(i) + ".rarity", 1, "modifiers." + modifiers.get(i) + ".enabled", i < Integer.parseInt(words[0])));
			}
			for (int i = 0; i < abilities.size(); i++) {
				settings.addAll(List.of("abilities." + abilities.get(i) + ".rarity", 1, "abilities." + abilities.get(i) + ".enabled", i < Integer.parseInt(words[1])));
			}
			// Each start reboots the server in the same folder with a freshly written config.
			start(settings.toArray());
			run("Alex /artifact generate");
			assertTrue(held().getItemMeta().getDisplayName().contains(words[2]), tier);
		}
	}

	@Test
	void tabCompletesSubCommandsModifiersAndAbilities() throws Exception {
		start();
		// Prefixes match regardless of case: RE finds three subcommands.
		assertEquals("[reload, removeAbility, removeModifier]\n", run("tab Alex /artifact RE"));
		// The /art label completes too, and removeModifier offers the modifier names starting with
		// m.
		assertEquals("[max-health, movement-speed]\n", run("tab Alex /art removeModifier m"));
		// An empty last argument lists every ability, in config order.
		assertEquals("[spring, ninja, telecast, divine]\n", run("tab Alex /artifact addAbility "));
		// Display names get no completions, so null is printed.
		assertEquals("null\n", run("tab Alex /artifact create R"));
	}

	@Test
	void mobsDropArtifactsAsTheirConfigAllows() throws Exception {
		// With rarity 1, a zombie drops zero or one artifact; skeleton drops are turned off.
		start("mobs.ZOMBIE.dropRarity", 1, "mobs.ZOMBIE.minimumDropCount", 0, "mobs.ZOMBIE.maximumDropCount", 1, "mobs.SKELETON.dropsEnabled", false);
		String drops = "";
		// Thirty kills make it very likely to see both a drop and none; id i matches the i-th
		// spawn on this fresh server.
		for (int i = 1; i <= 30; i++) {
			drops += run("spawn ZOMBIE", "kill Alex " + i);
		}
		// A drop of one prints an indented item line after it, and no kill may drop two.
		assertTrue(drops.contains("drops: 1\n  ") && drops.contains("drops: 0") && !drops.contains("drops: 2"), drops);
		// A zombie from a spawner drops nothing, even under these settings.
		assertTrue(run("spawn ZOMBIE SPAWNER", "kill Alex 31").endsWith("ZOMBIE died, drops: 0\n"));
		assertTrue(run("spawn SKELETON", "kill Alex 32").endsWith("SKELETON died, drops: 0\n"));
	}

	@Test
	void statsAreAppliedClampedAndReapplied() throws Exception {
		start();
		// Two effects that differ only in the last flag; divine later replaces glowing with an
		// endless one and leaves blindness as it was.
		alex().addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 100, 0, false, false));
		alex().addPotionEffect(new PotionEffect(PotionEffectType.GLOWING, 100, 0, false, true));
		equip("addModifier max-health 2", "addModifier attack-damage 7", "addModifier movement-speed 0.1", "addModifier luck -0.25", "addAbility spring");
		assertEquals(22, alex().getAttribute(Attribute.GENERIC_MAX_HEALTH).getBaseValue());
		// Attack damage is clamped: 7 added to the base of 1 is capped at 5, giving 6.
		assertEquals(6, alex().getAttribute(Attribute.GENERIC_ATTACK_DAMAGE).getBaseValue());
		assertEquals(-0.25, alex().getAttribute(Attribute.GENERIC_LUCK).getBaseValue(), 1e-6);
		// Walk speed 0.3 is the 0.2 default plus 0.1.
		assertEquals(0.3, alex().getWalkSpeed(), 1e-6);
		// The health scale follows the 22 max health.
		assertEquals(22, alex().getHealthScale());
		// Spring gives jump for the longest duration an int can hold.
		assertEquals(List.of("BLINDNESS 100 ticks", "GLOWING 100 ticks", "JUMP 2147483647 ticks"), effects());

		equip("addAbility divine");
		assertEquals(List.of("BLINDNESS 100 ticks", "GLOWING 2147483647 ticks", "INVISIBILITY 2147483647 ticks", "JUMP 2147483647 ticks"), effects());
		// Jump is removed by hand before each event, so the listener must give it back on respawn,
		// on a world change and on a portal.
		for (String line : new String[] { "respawn Alex", "world Alex", "portal Alex" }) {
			alex().removePotionEffect(PotionEffectType.JUMP);
			run(line);
			assertTrue(effects().contains("JUMP 2147483647 ticks"), line);
		}
	}

	@Test
	void healthScaleIsCappedAndCanBeTurnedOff() throws Exception {
		start("modifiers.max-health.maximumEquippedValue", 50);
		// With the cap raised to 50, the 45 extra health is kept, but the health scale stops at
		// 40.
		equip("addModifier max-health 45");
		assertTrue(alex().isHealthScaled());
		assertEquals(40, alex().getHealthScale());
		edit("allowHealthScaling", false);
		// Scaling is checked after both a reload and a stats call, not after the reload alone.
		run("Alex /artifact reload", "Alex /artifact stats");
		assertFalse(alex().isHealthScaled());
	}

	@Test
	void telecastTeleportsToTheEggKeepingTheLookDirection() throws Exception {
		start();
		run("join Bob");
		equip("addAbility telecast");
		// The look direction is set before the throw. Only Alex has telecast, so his egg moves him
		// to 5, 70, -3 with yaw and pitch kept, and the egg does not hatch. Bob's egg hatches and
		// he stays where he was.
		alex().getLocation().setYaw(90);
		alex().getLocation().setPitch(30);
		assertEquals("egg hatches: false; Alex at 5.0 70.0 -3.0 yaw 90.0 pitch 30.0\n", run("egg Alex 5 70 -3"));
		assertEquals("egg hatches: true; Bob at 0.0 64.0 0.0 yaw 0.0 pitch 0.0\n", run("egg Bob 5 70 -3"));
	}

	@Test
	void ninjaGivesInvisibilityWhenSneakIsReleased() throws Exception {
		start();
		equip("addAbility ninja");
		// The first toggle presses sneak and gives nothing; the second releases it and gives 100
		// ticks of invisibility.
		run("sneak Alex");
		assertEquals(List.of(), effects());
		run("sneak Alex");
		assertEquals(List.of("INVISIBILITY 100 ticks"), effects());
	}
}
