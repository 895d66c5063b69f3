// Stand-in for the Bukkit server API, which no reachable registry serves: only what the plug-in calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.inventory.ItemStack;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** Values under dotted paths such as "modifiers.luck.rarity", kept as nested maps. */
public class FileConfiguration {
	Map<String, Object> root = new LinkedHashMap<>();

	public Object get(String path) {
		Object value = root;
		for (String key : path.split("\\.")) {
			if (!(value instanceof Map)) return null;
			value = ((Map<?, ?>) value).get(key);
		}
		return value;
	}

	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> map = root;
		for (int i = 0; i < keys.length - 1; i++) {
			Object child = map.get(keys[i]);
			if (!(child instanceof Map)) map.put(keys[i], child = new LinkedHashMap<String, Object>());
			map = (Map<String, Object>) child;
		}
		if (value == null) map.remove(keys[keys.length - 1]);
		else map.put(keys[keys.length - 1], value);
	}

	public boolean contains(String path) { return get(path) != null; }
	public boolean getBoolean(String path) { return Boolean.TRUE.equals(get(path)); }
	public int getInt(String path) { return get(path) instanceof Number number ? number.intValue() : 0; }
	public double getDouble(String path) { return get(path) instanceof Number number ? number.doubleValue() : 0; }

	/** The list as it is kept: an ArrayList, null for a missing one. */
	public List<?> getList(String path) { return get(path) instanceof List<?> list ? list : null; }

	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<>();
		List<?> values = getList(path);
		// Turns every element into text, maps and lists too, unlike Bukkit, which keeps only
		// strings and primitive wrappers and skips the rest.
		if (values != null) values.forEach(value -> list.add(String.valueOf(value)));
		return list;
	}

	public void save(File file) throws IOException {
		file.getAbsoluteFile().getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer writer = Files.newBufferedWriter(file.toPath())) {
			new Yaml(options).dump(toYaml(root), writer);
		}
	}

	static Object toYaml(Object value) {
		if (value instanceof ItemStack) return ((ItemStack) value).serialize();
		if (value instanceof Map) {
			Map<Object, Object> map = new LinkedHashMap<>();
			((Map<?, ?>) value).forEach((key, child) -> map.put(key, toYaml(child)));
			return map;
		}
		if (value instanceof List) {
			List<Object> list = new ArrayList<>();
			((List<?>) value).forEach(child -> list.add(toYaml(child)));
			return list;
		}
		return value;
	}

	/** Turns the maps that toYaml made of ItemStacks back into ItemStacks, in place. */
	@SuppressWarnings("unchecked")
	static Object fromYaml(Object value) {
		if (value instanceof Map) {
			Map<String, Object> map = (Map<String, Object>) value;
			if (map.containsKey("==")) return ItemStack.deserialize(map);
			map.replaceAll((key, child) -> fromYaml(child));
		}
		if (value instanceof List) ((List<Object>) value).replaceAll(FileConfiguration::fromYaml);
		return value;
	}
}
