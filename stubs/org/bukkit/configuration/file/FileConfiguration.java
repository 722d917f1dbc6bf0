package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;

import org.bukkit.configuration.ConfigurationSection;

// Stand-in for Bukkit's FileConfiguration: a configuration that is loaded from and saved to a file.
public abstract class FileConfiguration extends ConfigurationSection {
	public FileConfiguration() {
		super(new LinkedHashMap<>());
	}

	public abstract void load(File file) throws IOException;

	public abstract void save(File file) throws IOException;
}
