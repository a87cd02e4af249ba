// Stand-in for the Minecraft server (Bukkit API, 1.12 era): only the members the plug-in calls. Not part of the plug-in.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

/** A dropped item lying in the world. */
public class Item {
	private final ItemStack stack;
	private boolean removed;

	public Item(ItemStack stack) {
		this.stack = stack;
	}
	public ItemStack getItemStack() {
		return stack;
	}
	public void remove() {
		removed = true;
	}
	public boolean isDead() {
		return removed;
	}
}
