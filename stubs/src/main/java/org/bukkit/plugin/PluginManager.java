// Stand-in for the Minecraft server (Bukkit API, 1.12 era): only the members the plug-in calls. Not part of the plug-in.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/** Keeps each listener's @EventHandler methods and calls them for an event, by priority. */
public class PluginManager {
	private static class Handler {
		Plugin plugin;
		Listener listener;
		Method method;
		EventHandler meta;
	}
	private final List<Handler> handlers = new ArrayList<>();

	public void registerEvents(Listener listener, Plugin plugin) {
		// Only public methods are registered here; Bukkit also registers the class's non-public
		// handlers.
		for (Method m : listener.getClass().getMethods()) {
			EventHandler meta = m.getAnnotation(EventHandler.class);
			if (meta == null || m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0]))
				continue;
			Handler h = new Handler();
			h.plugin = plugin;
			h.listener = listener;
			h.method = m;
			h.meta = meta;
			handlers.add(h);
		}
		handlers.sort(Comparator.comparing(h -> h.meta.priority()));
	}
	public void disablePlugin(Plugin plugin) {
		handlers.removeIf(h -> h.plugin == plugin);
		System.out.println("[server] Disabled " + plugin.getName());
	}
	/** An exception in one handler is printed; the others still run. */
	public <T extends Event> T callEvent(T event) {
		for (Handler h : new ArrayList<>(handlers)) {
			if (!h.method.getParameterTypes()[0].isInstance(event))
				continue;
			try {
				h.method.invoke(h.listener, event);
			} catch (InvocationTargetException ex) {
				Bukkit.getServer().print("[server] Could not pass " + event.getClass().getSimpleName() + " to " + h.plugin.getName() + ": " + ex.getCause());
				ex.getCause().printStackTrace();
			} catch (IllegalAccessException ex) {
				ex.printStackTrace();
			}
		}
		return event;
	}
}
