// Stand-in of the Minecraft server (stubs/), not the real one: only what the plug-in and its host use.
package net.minecraft.server.v1_8_R3;

public class PlayerConnection {
	public final NetworkManager networkManager = new NetworkManager();
}
