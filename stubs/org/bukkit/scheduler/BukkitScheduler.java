package org.bukkit.scheduler;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.plugin.java.JavaPlugin;

// Stand-in for Bukkit's scheduler: sync tasks run on the server's thread, async tasks on threads of their own,
// a tick being 50 ms.
public class BukkitScheduler {
	private final ScheduledThreadPoolExecutor threads = new ScheduledThreadPoolExecutor(4, task -> thread(task, "Async task"));
	// The server's thread: the ticks, the commands typed and the sync tasks run on it, one at a time
	private final ScheduledThreadPoolExecutor server = new ScheduledThreadPoolExecutor(1, task -> thread(task, "Server thread"));
	private final AtomicInteger ids = new AtomicInteger();
	// Tasks whose first run has not ended yet
	private final AtomicInteger firstRuns = new AtomicInteger();

	public int scheduleAsyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
		return scheduleAsyncRepeatingTask(plugin, task, delay, 0);
	}

	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
		return schedule(server, task, delay, period);
	}

	public int scheduleAsyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
		return schedule(threads, task, delay, period);
	}

	private static Thread thread(Runnable task, String name) {
		Thread thread = new Thread(task, name);
		thread.setDaemon(true);
		return thread;
	}

	// A period of 0 ticks runs the task once
	private int schedule(ScheduledThreadPoolExecutor threads, Runnable task, long delay, long period) {
		firstRuns.incrementAndGet();
		AtomicBoolean first = new AtomicBoolean(true);
		Runnable run = () -> {
			try {
				task.run();
			} finally {
				if (first.getAndSet(false)) {
					firstRuns.decrementAndGet();
				}
			}
		};
		if (period > 0) {
			threads.scheduleAtFixedRate(run, delay * 50, period * 50, TimeUnit.MILLISECONDS);
		} else {
			threads.schedule(run, delay * 50, TimeUnit.MILLISECONDS);
		}
		return ids.incrementAndGet();
	}

	// The server's part: runs this on the server's thread and waits for its end
	public void runOnServerThread(Runnable task) throws Exception {
		server.submit(task).get();
	}

	// The server's part: waits, ten seconds at most, until every task has had its first run
	public void awaitFirstRuns() throws InterruptedException {
		for (int i = 0; i < 200 && firstRuns.get() > 0; i++) {
			Thread.sleep(50);
		}
	}

	// The server's part: ends all tasks
	public void shutdown() throws InterruptedException {
		for (ScheduledThreadPoolExecutor executor : new ScheduledThreadPoolExecutor[] { server, threads }) {
			executor.shutdownNow();
			executor.awaitTermination(5, TimeUnit.SECONDS);
		}
	}
}
