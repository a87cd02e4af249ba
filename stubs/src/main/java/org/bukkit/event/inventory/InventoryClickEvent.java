// Stand-in for the Minecraft server (Bukkit API, 1.12 era): only the members the plug-in calls. Not part of the plug-in.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event {
	private final Player who;
	private final Inventory inventory;
	private final int slot;
	private final InventoryAction action;

	public InventoryClickEvent(Player who, Inventory inventory, int slot, InventoryAction action) {
		this.who = who;
		this.inventory = inventory;
		this.slot = slot;
		this.action = action;
	}
	public Player getWhoClicked() {
		return who;
	}
	public Inventory getInventory() {
		return inventory;
	}
	public ItemStack getCurrentItem() {
		return inventory.getItem(slot);
	}
	public int getSlot() {
		return slot;
	}
	public InventoryAction getAction() {
		return action;
	}
}
