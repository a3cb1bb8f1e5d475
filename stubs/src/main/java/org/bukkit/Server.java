// Stand-in of the Minecraft server (stubs/), not the real one: only what the plug-in and its host use.
package org.bukkit;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final ConsoleCommandSender console = new ConsoleCommandSender();
	private final Map<String, Command> commands = new HashMap<>();
	private JavaPlugin plugin;

	// Reads plugin.yml from the classpath, registers its commands, creates its main class and enables it.
	@SuppressWarnings("unchecked")
	public JavaPlugin enablePlugin() throws IOException, ReflectiveOperationException {
		final Map<String, Object> description;
		try (InputStream in = Server.class.getClassLoader().getResourceAsStream("plugin.yml")) {
			description = new Yaml().load(in);
		}
		final Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.get("commands");
		for (final Map.Entry<String, Map<String, Object>> entry : declared.entrySet()) {
			commands.put(entry.getKey(), new Command((String) entry.getValue().get("usage")));
		}
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, (String) description.get("name"));
		// Unlike Bukkit, which calls a plugin's onLoad before onEnable, this stub goes straight
		// from init to onEnable.
		plugin.onEnable();
		return plugin;
	}

	public void disablePlugin() {
		// Unlike Bukkit, which also cancels the plugin's tasks and unregisters its listeners, this
		// stub only calls onDisable.
		plugin.onDisable();
	}

	public CraftPlayer join(final String name, final boolean op) {
		final CraftPlayer player = new CraftPlayer(name, op);
		pluginManager.callEvent(new PlayerJoinEvent(player));
		return player;
	}

	public void quit(final Player player) {
		pluginManager.callEvent(new PlayerQuitEvent(player));
	}

	// The command line as typed, without its slash, split on each space.
	public boolean dispatchCommand(final CommandSender sender, final String commandLine) {
		final String[] words = commandLine.split(" ", -1);
		final Command command = commands.get(words[0].toLowerCase());
		if (command == null) {
			sender.sendMessage("Unknown command.");
			return false;
		}
		return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	public Command getPluginCommand(final String name) {
		return commands.get(name);
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public ConsoleCommandSender getConsoleSender() {
		return console;
	}
}
