package me.tobi.packetblocker.commands;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import me.tobi.packetblocker.packetblocker.PacketBlocker;

import org.bukkit.Server;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.junit.Before;
import org.junit.Test;

public class PacketBreakerCommandTest {
	private static final String USAGE = "/packetbreaker";
	private Server server;
	private CraftPlayer op;
	private String[] texts;

	@Before
	public void enable() throws Exception {
		server = new Server();
		server.enablePlugin();
		op = server.join("Steve", true);
		// the command's texts are hidden: the tests expect whatever its table holds at run time
		final Field table = PacketBreakerCommand.class.getDeclaredField("stringConstants");
		table.setAccessible(true);
		texts = (String[]) table.get(null);
	}

	// The command's messages for these table entries, each behind the prefix, then the usage the server adds,
	// since the executor returns false.
	private List<String> reply(final int... entries) {
		final List<String> reply = new ArrayList<>();
		for (final int entry : entries) {
			reply.add(PacketBlocker.getInstance().getPrefix() + texts[entry]);
		}
		reply.add(USAGE);
		return reply;
	}

	@Test
	public void bareCommandGivesTheHelp() {
		server.dispatchCommand(op, "packetbreaker");
		assertEquals(reply(4, 5, 6), op.messages);
	}

	@Test
	public void moreThanOneArgumentGivesTheUsage() {
		server.dispatchCommand(op, "packetbreaker a b");
		// The two words after the label become two arguments.
		assertEquals(reply(7, 8, 9), op.messages);
	}

	@Test
	public void unknownArgumentGivesTheClosingMessages() {
		server.dispatchCommand(op, "packetbreaker x");
		assertEquals(reply(16, 17, 18), op.messages);
	}

	@Test
	public void playerWithoutPermissionIsRefused() {
		// Not op and granted no permission, so hasPermission is false for every permission.
		final CraftPlayer player = server.join("Alex", false);
		server.dispatchCommand(player, "packetbreaker");
		assertEquals(reply(1, 2, 3), player.messages);
	}

	@Test
	public void consoleGetsTheUsage() {
		server.dispatchCommand(server.getConsoleSender(), "packetbreaker");
		// No entries are given, so the console gets the usage alone.
		assertEquals(reply(), server.getConsoleSender().messages);
	}

	@Test
	public void statisticsCountKicksAndFlags() {
		final PacketBlocker plugin = PacketBlocker.getInstance();
		plugin.kick(op);
		plugin.addFlag(op, 1, "test");
		// One tick runs the kick scheduled for the next tick, while the flag counts at once; each
		// statistic line ends in its count, here 1.
		server.getScheduler().tick();
		server.dispatchCommand(op, "packetbreaker " + texts[10]);
		final String prefix = plugin.getPrefix();
		assertEquals(prefix + texts[11] + 1, op.messages.get(0));
		assertEquals(prefix + texts[12] + 1, op.messages.get(1));
	}
}
