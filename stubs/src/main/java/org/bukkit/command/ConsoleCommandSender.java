// Stand-in of the Minecraft server (stubs/), not the real one: only what the plug-in and its host use.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

public class ConsoleCommandSender implements CommandSender {
	public final List<String> messages = new ArrayList<>();

	@Override
	public String getName() {
		return "CONSOLE";
	}

	@Override
	public boolean hasPermission(final String permission) {
		return true;
	}

	@Override
	public void sendMessage(final String message) {
		messages.add(message);
	}
}
