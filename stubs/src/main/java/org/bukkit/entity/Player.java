// Stand-in for the Minecraft server (Bukkit API, 1.12 era): only the members the plug-in calls. Not part of the plug-in.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.util.Vector;

public class Player implements CommandSender {
	private final String name;
	private final PlayerInventory inventory;
	private Location location;
	private Inventory open;
	private boolean permitted = true;
	private int teleports;

	public Player(String name, Location location) {
		this.name = name;
		this.location = location;
		inventory = new PlayerInventory(name);
	}
	public String getName() {
		return name;
	}
	public void sendMessage(String message) {
		Bukkit.getServer().print("[msg] " + message);
	}
	/** All permissions, unless they were taken away. */
	public boolean hasPermission(String permission) {
		// The permission name is ignored here, while Bukkit checks each permission on its own.
		return permitted;
	}
	public void setPermitted(boolean permitted) {
		this.permitted = permitted;
	}
	/** A player with an inventory open closes it first. */
	public void openInventory(Inventory inv) {
		closeInventory();
		open = inv;
		Bukkit.getServer().print("[open] " + inv.getName());
	}
	public void closeInventory() {
		Inventory old = open;
		if (old == null)
			return;
		open = null;
		Bukkit.getServer().print("[close] " + old.getName());
		Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(this, old));
	}
	/** The inventory this player has open, or null. */
	public Inventory getOpenInventory() {
		// Bukkit returns an InventoryView that is never null; here it is null when nothing is
		// open.
		return open;
	}
	public PlayerInventory getInventory() {
		return inventory;
	}
	public Location getLocation() {
		return location.clone();
	}
	public void setLocation(Location location) {
		this.location = location.clone();
	}
	public boolean teleport(Location to) {
		setLocation(to);
		teleports++;
		Bukkit.getServer().print("[teleport] " + to);
		return true;
	}
	/** How many times the player was teleported: the console tells a handler's teleport by it. */
	public int getTeleports() {
		return teleports;
	}
	public void giveExp(int amount) {
		Bukkit.getServer().print("[exp] + " + amount);
	}
	public void giveExpLevels(int amount) {
		Bukkit.getServer().print("[levels] + " + amount);
	}
	public void setVelocity(Vector velocity) {
		Bukkit.getServer().print("[velocity] " + velocity);
	}
}
