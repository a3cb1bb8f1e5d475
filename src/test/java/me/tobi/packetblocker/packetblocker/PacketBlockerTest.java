package me.tobi.packetblocker.packetblocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.bukkit.Server;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.junit.Before;
import org.junit.Test;

public class PacketBlockerTest {
	private Server server;
	private PacketBlocker plugin;

	@Before
	public void enable() throws Exception {
		server = new Server();
		plugin = (PacketBlocker) server.enablePlugin();
	}

	private void tick(final int ticks) {
		for (int i = 0; i < ticks; i++) {
			server.getScheduler().tick();
		}
	}

	@Test
	public void kickWaitsForTheNextTickAndIsCounted() {
		final CraftPlayer player = server.join("Steve", false);
		plugin.kick(player);
		// The kick is still queued for the next tick.
		assertNull(player.getKickReason());
		tick(1);
		assertTrue(player.getKickReason().startsWith(plugin.getPrefix()));
		assertEquals(1, plugin.getKicks());
	}

	@Test
	public void armCrashCheckKicksOnlyCountsOverTheLimit() {
		final CraftPlayer over = server.join("Steve", false);
		final CraftPlayer at = server.join("Alex", false);
		plugin.getArmcrasher().put(over, PacketBlocker.ARM_CRASH_LIMIT + 1);
		plugin.getArmcrasher().put(at, PacketBlocker.ARM_CRASH_LIMIT);
		// The check is due on tick 20: it clears the map and queues the kick for tick 21, so only
		// the next tick applies it.
		tick(20);
		assertTrue(plugin.getArmcrasher().isEmpty());
		tick(1);
		assertNotNull(over.getKickReason());
		// At exactly the limit the count is not above it.
		assertNull(at.getKickReason());
	}
}
