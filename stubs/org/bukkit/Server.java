package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.map.MapView;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Stand-in for a Minecraft server running Bukkit, which no registry here serves: it loads the plug-in
 * that plugin.yml names, takes console lines from standard input, and twenty times a second draws the
 * maps, writing each map drawn on to maps/map_<id>.png. The commands and the drawing run on its one server
 * thread. There is one player, who types "/" lines.
 */
public class Server {
	private final Logger logger = Logger.getLogger("Minecraft");
	private final Map<String, Command> commands = new HashMap<>();
	private final Map<Short, MapView> maps = new ConcurrentHashMap<>();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final Player player = new Player();
	private final CommandSender console = new CommandSender() {
	};
	private JavaPlugin plugin;

	public static void main(String[] args) throws Exception {
		Server server = new Server();
		server.start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
			server.dispatch(line.trim());
		}
		server.stop();
	}

	// Loads the plug-in that plugin.yml names, registers its commands, enables it and starts the ticks
	public void start() throws Exception {
		logger.setUseParentHandlers(false);
		if (logger.getHandlers().length == 0) {
			logger.addHandler(new Handler() {
				public void publish(LogRecord record) {
					System.out.println("[" + record.getLevel() + "] " + record.getMessage());
				}

				public void flush() {
				}

				public void close() {
				}
			});
		}
		PluginDescriptionFile description = new PluginDescriptionFile(
				Server.class.getClassLoader().getResourceAsStream("plugin.yml"));
		for (String name : description.getCommands().keySet()) {
			commands.put(name, new Command());
		}
		JavaPlugin.loading = true;
		plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.init(this, description, new File("plugins", description.getName()));
		plugin.onEnable();
		scheduler.scheduleSyncRepeatingTask(plugin, () -> {
			try {
				renderMaps();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}, 0, 1);
	}

	// "op" and "deop" for the player; a "/" line is typed by the player in chat, any other at the console.
	// It runs on the server's thread.
	public void dispatch(String line) throws Exception {
		scheduler.runOnServerThread(() -> type(line));
	}

	private void type(String line) {
		if (line.equals("op") || line.equals("deop")) {
			player.setOp(line.equals("op"));
			return;
		}
		CommandSender sender = line.startsWith("/") ? player : console;
		String[] words = line.replaceFirst("^/", "").split(" +");
		Command command = commands.get(words[0].toLowerCase());
		if (command == null) {
			logger.info("Unknown command: " + line);
		} else {
			command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
		}
	}

	// Lets the tasks that are due run, draws the maps a last time and disables the plug-in
	public void stop() throws Exception {
		scheduler.awaitFirstRuns();
		scheduler.shutdown();
		renderMaps();
		plugin.onDisable();
	}

	private void renderMaps() throws IOException {
		for (MapView map : maps.values()) {
			map.render(player);
		}
	}

	public Command getPluginCommand(String name) {
		return commands.get(name);
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	// Maps are made on first use
	public MapView getMap(short id) {
		return maps.computeIfAbsent(id, MapView::new);
	}
}
