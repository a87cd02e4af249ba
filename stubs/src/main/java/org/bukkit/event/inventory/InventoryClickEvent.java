// Stand-in for the Minecraft server (Bukkit API, 1.12 era): only the members the plug-in calls. Not part of the plug-in.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event {
	private final Player who;
	private final Inventory inventory, clicked;
	private final int slot;
	private final InventoryAction action;

	/** A click on a slot of clicked, the open inventory or the player's own below it. */
	public InventoryClickEvent(Player who, Inventory inventory, Inventory clicked, int slot, InventoryAction action) {
		this.who = who;
		this.inventory = inventory;
		this.clicked = clicked;
		this.slot = slot;
		this.action = action;
	}
	public Player getWhoClicked() {
		return who;
	}
	/** The open inventory, even when the click is in the player's own. */
	public Inventory getInventory() {
		return inventory;
	}
	public Inventory getClickedInventory() {
		return clicked;
	}
	public ItemStack getCurrentItem() {
		return clicked.getItem(slot);
	}
	public int getSlot() {
		return slot;
	}
	public InventoryAction getAction() {
		return action;
	}
}
