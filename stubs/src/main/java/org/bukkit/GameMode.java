// Stand-in of the Minecraft server (stubs/), not the real one: only what the plug-in and its host use.
package org.bukkit;

public enum GameMode {
	SURVIVAL
}
