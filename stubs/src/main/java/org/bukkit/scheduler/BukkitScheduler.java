// Stand-in of the Minecraft server (stubs/), not the real one: only what the plug-in and its host use.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.bukkit.plugin.java.JavaPlugin;

// Tasks run on the thread that calls tick(); they may be scheduled from any thread.
public class BukkitScheduler {
	private final Queue<Task> scheduled = new ConcurrentLinkedQueue<>();
	private final List<Task> tasks = new ArrayList<>();
	private volatile long currentTick;

	public void runTask(final JavaPlugin plugin, final Runnable runnable) {
		runTaskTimer(plugin, runnable, 1L, 0L);
	}

	// Runs after delay ticks (at least one), then every period ticks when period is above zero.
	public void runTaskTimer(final JavaPlugin plugin, final Runnable runnable, final long delay, final long period) {
		scheduled.add(new Task(runnable, currentTick + Math.max(delay, 1L), period));
	}

	public void tick() {
		currentTick++;
		for (Task task; (task = scheduled.poll()) != null;) {
			tasks.add(task);
		}
		for (final Iterator<Task> it = tasks.iterator(); it.hasNext();) {
			final Task task = it.next();
			if (task.due > currentTick) {
				continue;
			}
			task.runnable.run();
			if (task.period > 0L) {
				task.due += task.period;
			} else {
				it.remove();
			}
		}
	}

	private static final class Task {
		private final Runnable runnable;
		private final long period;
		private long due;

		private Task(final Runnable runnable, final long due, final long period) {
			this.runnable = runnable;
			this.due = due;
			this.period = period;
		}
	}
}
