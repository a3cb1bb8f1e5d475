// Stand-in of the Minecraft server (stubs/), not the real one: only what the plug-in and its host use.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.server.v1_8_R3.EntityPlayer;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;

// The player the server creates; it keeps what is sent to it.
public class CraftPlayer implements Player {
	public final List<String> messages = new ArrayList<>();
	public final Set<String> permissions = new HashSet<>();
	private final EntityPlayer handle = new EntityPlayer();
	private final String name;
	private final boolean op;
	private String kickReason;

	public CraftPlayer(final String name, final boolean op) {
		this.name = name;
		this.op = op;
	}

	public EntityPlayer getHandle() {
		return handle;
	}

	@Override
	public String getName() {
		return name;
	}

	// Ops have every permission, other players only those granted to them.
	@Override
	public boolean hasPermission(final String permission) {
		return op || permissions.contains(permission);
	}

	@Override
	public void sendMessage(final String message) {
		messages.add(message);
	}

	@Override
	public GameMode getGameMode() {
		return GameMode.SURVIVAL;
	}

	@Override
	public void kickPlayer(final String reason) {
		kickReason = reason;
	}

	public String getKickReason() {
		return kickReason;
	}
}
