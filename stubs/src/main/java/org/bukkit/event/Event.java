// Stand-in for the Minecraft server (Bukkit API, 1.12 era): only the members the plug-in calls. Not part of the plug-in.
package org.bukkit.event;

public class Event {
	private boolean cancelled;

	/**
	 * Here every event can be cancelled; in Bukkit only events that implement Cancellable can.
	 */
	public boolean isCancelled() {
		return cancelled;
	}
	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}
}
