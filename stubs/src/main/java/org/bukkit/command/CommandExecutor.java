// Stand-in of the Minecraft server (stubs/), not the real one: only what the plug-in and its host use.
package org.bukkit.command;

public interface CommandExecutor {
	boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
