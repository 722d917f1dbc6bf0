package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.plugin.PluginDescriptionFile;

// Stand-in for Bukkit's JavaPlugin: a plug-in, as the server loads and enables it.
public abstract class JavaPlugin {
	private Server server;
	private PluginDescriptionFile description;
	private File dataFolder;
	// The server's part: set while it makes the plug-in. A plug-in made otherwise, or a second one, is
	// refused, as a real server's plug-in loader refuses it.
	public static boolean loading;

	public JavaPlugin() {
		if (!loading) {
			throw new IllegalStateException("A plug-in is made only by the server that loads it");
		}
		loading = false;
	}

	// The server's part: hands the plug-in what it was loaded with
	public final void init(Server server, PluginDescriptionFile description, File dataFolder) {
		this.server = server;
		this.description = description;
		this.dataFolder = dataFolder;
	}

	public Server getServer() {
		return server;
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	public Command getCommand(String name) {
		return server.getPluginCommand(name);
	}

	// A file of the plug-in's jar
	public InputStream getResource(String filename) {
		return getClass().getClassLoader().getResourceAsStream(filename);
	}

	public void onEnable() {
	}

	public void onDisable() {
	}
}
