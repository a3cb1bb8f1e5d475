/*
 * Watches players for packet abuse. Enabling sets the static instance, hooks up the packetbreaker
 * command and the join and quit handlers, and starts a check that runs once a second. Each joining
 * player gets a PacketReader, which is injected and kept until they quit. The readers feed
 * per-player arm-crash counts into a shared concurrent map, and the check empties that map after
 * kicking anyone above the limit. Kicks and flags are tallied for the statistics getters.
 */
package me.tobi.packetblocker.packetblocker;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import me.tobi.packetblocker.commands.PacketBreakerCommand;
import me.tobi.packetblocker.packets.PacketReader;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class PacketBlocker extends JavaPlugin implements Listener {

	// Arm-crash points a player may gather in one second; a player building fast gets about 70.
	public static final int ARM_CRASH_LIMIT = 100;
	private static final String PREFIX = "[PacketBlocker] ";
	private static PacketBlocker instance;

	// Filled by each player's PacketReader on the network threads.
	private final Map<Player, Integer> armcrasher = new ConcurrentHashMap<>();
	private final Map<Player, PacketReader> readers = new HashMap<>();
	private final AtomicInteger flaggs = new AtomicInteger();
	private int kicks;

	public static PacketBlocker getInstance() {
		// Null until onEnable has run.
		return instance;
	}

	@Override
	public void onEnable() {
		instance = this;
		getCommand("packetbreaker").setExecutor(new PacketBreakerCommand());
		getServer().getPluginManager().registerEvents(this, this);
		// First runs 20 ticks after enabling, then every 20 ticks, so each count covers about one
		// second.
		getServer().getScheduler().runTaskTimer(this, () -> {
			for (final Map.Entry<Player, Integer> entry : armcrasher.entrySet()) {
				// Strictly above: 101 points kicks, but exactly 100 does not.
				if (entry.getValue() > ARM_CRASH_LIMIT) {
					kick(entry.getKey());
				}
			}
			armcrasher.clear();
		}, 20L, 20L);
	}

	@EventHandler
	public void onJoin(final PlayerJoinEvent event) {
		final PacketReader reader = new PacketReader(event.getPlayer());
		reader.inject();
		readers.put(event.getPlayer(), reader);
	}

	@EventHandler
	public void onQuit(final PlayerQuitEvent event) {
		readers.remove(event.getPlayer()).uninject();
	}

	public Map<Player, Integer> getArmcrasher() {
		return armcrasher;
	}

	// Packets are read on network threads, so the kick waits for the server thread.
	public void kick(final Player player) {
		getServer().getScheduler().runTask(this, () -> {
			player.kickPlayer(getPrefix() + "You sent invalid packets.");
			// Counted only when the task runs, one tick after kick is called, so getKicks lags
			// until then.
			kicks++;
		});
	}

	public void addFlag(final Player player, final int amount, final String reason) {
		// Atomic, so concurrent calls do not lose any of the added amounts.
		flaggs.addAndGet(amount);
		getLogger().info(player.getName() + " was flagged: " + reason);
	}

	public int getKicks() {
		return kicks;
	}

	public int getFlaggs() {
		return flaggs.get();
	}

	public String getPrefix() {
		return PREFIX;
	}
}
