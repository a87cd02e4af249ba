// Stand-in for the Minecraft server (Bukkit API, 1.12 era): only the members the plug-in calls. Not part of the plug-in.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/** Sync tasks run by ticks; the server calls tick(). */
public class BukkitScheduler {
	private static class Task {
		int id;
		Runnable run;
		long due, period;
	}
	private final List<Task> tasks = new ArrayList<>();
	private long now;
	private int ids;

	public int scheduleSyncDelayedTask(Plugin plugin, Runnable run, long delay) {
		return scheduleSyncRepeatingTask(plugin, run, delay, -1);
	}
	public int scheduleSyncRepeatingTask(Plugin plugin, Runnable run, long delay, long period) {
		// The plugin is ignored, so a disabled plug-in's tasks still run; Bukkit cancels them on
		// disable.
		Task t = new Task();
		t.id = ++ids;
		t.run = run;
		t.due = now + Math.max(1, delay);
		t.period = period;
		tasks.add(t);
		return t.id;
	}
	public void cancelTask(int id) {
		tasks.removeIf(t -> t.id == id);
	}
	public void tick() {
		now++;
		for (Task t : new ArrayList<>(tasks)) {
			if (t.due > now || !tasks.contains(t))
				continue;
			if (t.period < 0)
				tasks.remove(t);
			else
				t.due = now + Math.max(1, t.period);
			try {
				t.run.run();
			} catch (Throwable ex) {
				Bukkit.getServer().print("[server] Task " + t.id + " failed: " + ex);
				ex.printStackTrace();
			}
		}
	}
}
