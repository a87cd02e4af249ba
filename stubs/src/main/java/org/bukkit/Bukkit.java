// Stand-in for the Minecraft server (Bukkit API, 1.12 era): only the members the plug-in calls. Not part of the plug-in.
package org.bukkit;

import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Bukkit {
	private static Server server;

	/**
	 * Each new Server replaces the previous one here, while Bukkit itself throws
	 * UnsupportedOperationException once a server is set.
	 */
	public static void setServer(Server s) {
		server = s;
	}
	public static Server getServer() {
		return server;
	}
	public static Inventory createInventory(InventoryHolder holder, int size, String title) {
		return new Inventory(holder, size, title);
	}
	public static PluginManager getPluginManager() {
		return server.getPluginManager();
	}
	public static BukkitScheduler getScheduler() {
		return server.getScheduler();
	}
	public static ConsoleCommandSender getConsoleSender() {
		return server.getConsoleSender();
	}
	public static boolean dispatchCommand(CommandSender sender, String command) {
		return server.dispatchCommand(sender, command);
	}
	public static World getWorld(String name) {
		return server.getWorld(name);
	}
	public static List<World> getWorlds() {
		return server.getWorlds();
	}
}
