// Stand-in for the Bukkit server, which no reachable registry serves: it loads the plug-in jars in plugins/ as a
// server does, and reads what players do from standard input, one action a line (see the README).
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.attribute.Attribute;
import org.bukkit.command.Command;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Creature;
import org.bukkit.entity.Egg;
import org.bukkit.entity.EntityType;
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
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	public final PrintStream out;
	/** Each permission's default from plugin.yml: true, false or "op". */
	public final Map<String, Object> permissions = new HashMap<>();
	private final File folder;
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final Map<Method, Listener> handlers = new LinkedHashMap<>();
	private final Map<String, Player> players = new HashMap<>();
	private final Map<String, Player> online = new LinkedHashMap<>();
	private final Map<Integer, Creature> creatures = new HashMap<>();
	private int lastCreatureId;

	public Server(File folder, PrintStream out) {
		this.folder = folder;
		this.out = out;
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."), System.out);
		File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		for (File jar : jars == null ? new File[0] : jars) {
			server.load(jar);
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			server.line(line);
		}
		server.stop();
	}

	/** Loads a plug-in jar (or folder) by its plugin.yml in a class loader of its own, and enables it. */
	@SuppressWarnings("unchecked")
	public void load(File file) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { file.toURI().toURL() }, getClass().getClassLoader());
		Map<String, Object> description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(in);
		}
		String name = description.get("name") + " v" + description.get("version");
		out.println("Enabling " + name);
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, new File(folder, "plugins/" + description.get("name")), ((Map<String, Object>) description.get("commands")).keySet());
		((Map<String, Map<String, Object>>) description.get("permissions")).forEach((permission, value) -> permissions.put(permission, value.get("default")));
		plugin.onEnable();
		plugins.add(plugin);
		out.println(name + " enabled");
	}

	public void stop() {
		plugins.forEach(JavaPlugin::onDisable);
		out.println("Server stopped");
	}

	/**
	 * Returns the server itself, unlike Bukkit, where getPluginManager gives a separate
	 * PluginManager that owns registerEvents and callEvent.
	 */
	public Server getPluginManager() { return this; }
	public Collection<Player> getOnlinePlayers() { return new ArrayList<>(online.values()); }

	/** Each method of the listener that is marked @EventHandler, package-private ones too, handles the events its parameter takes. */
	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method method : listener.getClass().getDeclaredMethods()) {
			// Handlers later run in registration order, and priority and ignoreCancelled are never
			// read. Bukkit instead calls handlers by EventPriority and can skip cancelled events.
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
				method.setAccessible(true);
				handlers.put(method, listener);
			}
		}
	}

	public void callEvent(Object event) {
		handlers.forEach((method, listener) -> {
			if (method.getParameterTypes()[0].isInstance(event)) {
				try {
					method.invoke(listener, event);
				} catch (InvocationTargetException | IllegalAccessException e) {
					out.println("Could not pass " + event.getClass().getSimpleName() + " to " + method.getName() + ": " + (e.getCause() == null ? e : e.getCause()));
				}
			}
		});
	}

	public Player getPlayer(String name) {
		// Throws for a name that is not online, unlike Bukkit, which returns null and also matches
		// a name by its prefix.
		return Objects.requireNonNull(online.get(name), name + " is not online");
	}

	/** Carries out one line of the console; a line it cannot do prints why. */
	public void line(String line) {
		if (line.isBlank()) return;
		String[] words = line.trim().split(" +");
		try {
			if (words.length > 1 && words[1].startsWith("/")) {
				command(getPlayer(words[0]), line.substring(line.indexOf('/') + 1), false);
				return;
			}
			Player player = words.length > 1 && !words[0].equals("join") && !words[0].equals("spawn") ? getPlayer(words[1]) : null;
			switch (words[0]) {
				case "join":
					player = players.computeIfAbsent(words[1], name -> new Player(this, name));
					player.setOp(player.isOp() || words.length > 2 && words[2].equals("op"));
					online.put(words[1], player);
					out.println(words[1] + " joined");
					callEvent(new PlayerJoinEvent(player));
					break;
				case "quit":
				case "kick":
					callEvent(words[0].equals("quit") ? new PlayerQuitEvent(player) : new PlayerKickEvent(player));
					online.remove(words[1]);
					out.println(words[1] + " left");
					break;
				case "give":
					player.getInventory().addItem(new ItemStack(Material.valueOf(words[2])));
					break;
				case "hold":
					player.getInventory().setHeldItemSlot(Integer.parseInt(words[2]));
					break;
				case "tab":
					command(player, line.substring(line.indexOf('/') + 1), true);
					break;
				case "put":
					int slot = Integer.parseInt(words[2]);
					Objects.requireNonNull(player.getOpenInventory(), "no inventory is open").addItem(player.getInventory().getItem(slot));
					player.getInventory().setItem(slot, null);
					break;
				case "close":
					callEvent(new InventoryCloseEvent(player, Objects.requireNonNull(player.getOpenInventory(), "no inventory is open")));
					player.closeInventory();
					break;
				case "spawn":
					Creature creature = new Creature(EntityType.valueOf(words[1]));
					creatures.put(++lastCreatureId, creature);
					callEvent(new CreatureSpawnEvent(creature, CreatureSpawnEvent.SpawnReason.valueOf(words.length > 2 ? words[2] : "NATURAL")));
					out.println(words[1] + " spawned: " + lastCreatureId);
					break;
				case "kill":
					creature = Objects.requireNonNull(creatures.remove(Integer.parseInt(words[2])), "no such creature");
					creature.setKiller(player);
					EntityDeathEvent death = new EntityDeathEvent(creature);
					callEvent(death);
					out.println(creature.getType() + " died, drops: " + death.getDrops().size());
					death.getDrops().forEach(item -> out.println("  " + describe(item)));
					break;
				case "egg":
					PlayerEggThrowEvent egg = new PlayerEggThrowEvent(player, new Egg(new Location(Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]))));
					callEvent(egg);
					out.println("egg hatches: " + egg.isHatching() + "; " + words[1] + " at " + player.getLocation());
					break;
				case "sneak":
					callEvent(new PlayerToggleSneakEvent(player));
					player.setSneaking(!player.isSneaking());
					out.println(words[1] + " sneaking: " + player.isSneaking());
					break;
				case "respawn":
					callEvent(new PlayerRespawnEvent(player));
					break;
				case "world":
					callEvent(new PlayerChangedWorldEvent(player));
					break;
				case "portal":
					callEvent(new PlayerPortalEvent(player));
					break;
				case "show":
					show(player);
					break;
				default:
					out.println("Unknown line: " + line);
			}
		} catch (Exception e) {
			out.println("Cannot do '" + line + "': " + e);
		}
	}

	/** Runs a typed command, or prints its completions; a trailing space leaves an empty last argument to complete. */
	void command(Player player, String text, boolean tab) {
		String[] words = text.split(" ", tab ? -1 : 0);
		String[] args = Arrays.copyOfRange(words, 1, words.length);
		Command command = null;
		for (JavaPlugin plugin : plugins) {
			if (plugin.getCommand(words[0]) != null) command = plugin.getCommand(words[0]);
		}
		if (command == null) {
			player.sendMessage("Unknown command.");
		}
		else if (tab) {
			// A null result is printed as null, while Bukkit would then offer the names of online
			// players.
			out.println(command.getExecutor() instanceof TabExecutor ? ((TabExecutor) command.getExecutor()).onTabComplete(player, command, words[0], args) : null);
		}
		else if (!command.getExecutor().onCommand(player, command, words[0], args)) {
			player.sendMessage("/" + words[0]);
		}
	}

	void show(Player player) {
		for (Attribute attribute : Attribute.values()) {
			out.println(attribute + " " + player.getAttribute(attribute).getBaseValue());
		}
		out.println("walk speed " + player.getWalkSpeed() + ", health scale " + (player.isHealthScaled() ? player.getHealthScale() : "off"));
		out.println("effects " + player.getActivePotionEffects());
		out.println("location " + player.getLocation());
		for (Inventory inventory : new Inventory[] { player.getInventory(), player.getOpenInventory() }) {
			ItemStack[] items = inventory == null ? new ItemStack[0] : inventory.getContents();
			for (int i = 0; i < items.length; i++) {
				if (items[i] != null) out.println(ChatColor.stripColor(inventory.getTitle()) + " " + i + ": " + describe(items[i]));
			}
		}
	}

	static String describe(ItemStack item) {
		String name = item.getItemMeta().hasDisplayName() ? ChatColor.stripColor(item.getItemMeta().getDisplayName()) : "";
		return item.getType() + " " + name + (item.getItemMeta().hasLore() ? " " + ChatColor.stripColor(String.join(" | ", item.getItemMeta().getLore())) : "");
	}
}
