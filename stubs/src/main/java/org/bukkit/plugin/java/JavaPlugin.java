// Stand-in for the Minecraft server (Bukkit API, 1.12 era): only the members the plug-in calls. Not part of the plug-in.
package org.bukkit.plugin.java;

import java.io.File;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
	private String name;
	private File file, dataFolder;

	/** Called by the server's loader before onEnable, as a server hands a plug-in its files. */
	public final void init(String name, File file, File dataFolder) {
		this.name = name;
		this.file = file;
		this.dataFolder = dataFolder;
	}
	public String getName() {
		return name;
	}
	protected File getFile() {
		return file;
	}
	public File getDataFolder() {
		return dataFolder;
	}
	public void onEnable() {
	}
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}
