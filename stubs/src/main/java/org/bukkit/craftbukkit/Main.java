// Start of the stand-in server (stubs/), not the real one: loads the plug-in from plugin.yml, lets one player join
// (arguments: name [op]), ticks 20 times a second and reads commands from standard input, "/..." typed by the player,
// any other line at the console. It prints what the player and the console receive; at the end of input the player quits.
package org.bukkit.craftbukkit;

import java.util.List;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicBoolean;

import org.bukkit.Server;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.plugin.java.JavaPlugin;

public final class Main {
	public static void main(final String[] args) throws Exception {
		final Server server = new Server();
		final JavaPlugin plugin = server.enablePlugin();
		final CraftPlayer player = server.join(args[0], args.length > 1 && args[1].equals("op"));
		final ConsoleCommandSender console = server.getConsoleSender();
		final AtomicBoolean open = new AtomicBoolean(true);
		final Thread input = new Thread(() -> {
			final Scanner in = new Scanner(System.in);
			while (in.hasNextLine()) {
				final String line = in.nextLine();
				server.getScheduler().runTask(plugin, () -> server.dispatchCommand(line.startsWith("/") ? player : console, line.replaceFirst("^/", "")));
			}
			server.getScheduler().runTask(plugin, () -> open.set(false));
		});
		input.setDaemon(true);
		input.start();
		while (open.get() && player.getKickReason() == null) {
			server.getScheduler().tick();
			print(player.getName(), player.messages);
			print(console.getName(), console.messages);
			Thread.sleep(50L);
		}
		if (player.getKickReason() != null) {
			System.out.println(player.getName() + " was kicked: " + player.getKickReason());
		}
		server.quit(player);
		server.disablePlugin();
	}

	private static void print(final String receiver, final List<String> messages) {
		for (final String message : messages) {
			System.out.println(receiver + " < " + message);
		}
		messages.clear();
	}
}
