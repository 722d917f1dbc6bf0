package org.bukkit.configuration;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

// Stand-in for Bukkit's ConfigurationSection: values under keys, read by paths such as "a.b.c".
public class ConfigurationSection {
	// Never changed once set: a load puts a new map in its place
	protected volatile Map<?, ?> values;

	public ConfigurationSection(Map<?, ?> values) {
		this.values = values;
	}

	public Object get(String path) {
		Object value = values;
		for (String key : path.split("\\.")) {
			if (!(value instanceof Map)) {
				return null;
			}
			value = ((Map<?, ?>) value).get(key);
		}
		return value;
	}

	public ConfigurationSection getConfigurationSection(String path) {
		Object value = get(path);
		return value instanceof Map ? new ConfigurationSection((Map<?, ?>) value) : null;
	}

	// The keys in the file's order; the plug-in asks only for this level's (deep is false)
	public Set<String> getKeys(boolean deep) {
		Set<String> keys = new LinkedHashSet<>();
		for (Object key : values.keySet()) {
			keys.add(String.valueOf(key));
		}
		return keys;
	}

	// Any value as text, as an int 60 gives "60"
	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : String.valueOf(value);
	}

	// 0 for what is not a number
	public int getInt(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}
}
