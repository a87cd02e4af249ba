/*
 * Starts the plug-in and routes its command. onEnable keeps this instance and its jar file in
 * static fields, loads the defaults and the jar's texts, then registers the listeners. The command
 * opens the course list; once a course is picked, a player with setup or admin permission gets the
 * setup menu and any other player joins a run.
 */
package org.BrateDex.Core;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.BrateDex.Core.Resource.Defaults;
import org.BrateDex.Core.Resource.Parkour;
import org.BrateDex.Handlers.RunEvent;
import org.BrateDex.Handlers.SignEvent;
import org.Pelbezo.Maps.CourseSelect;
import org.Pelbezo.Maps.Properties.BlockActions;
import org.Pelbezo.Maps.Properties.CheckPointRewardSetup;
import org.Pelbezo.Maps.Properties.CheckPoints;
import org.Pelbezo.Maps.Properties.RewardSetup;
import org.Pelbezo.Maps.Properties.Settings;
import org.Pelbezo.Maps.Setup.MainMenu;
import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.json.simple.JSONObject;

/**
 * The plug-in's main class: loads the resources and registers every screen.
 */
public class Core extends JavaPlugin {
	public static Core core;
	public static String prefix = "\u00a76[Parkour] \u00a7f";
	public static File jarpath;
	public static SignEvent eve;

	@Override
	public void onEnable() {
		core = this;
		// Set before loadDescs, which opens this jar to read the descriptions.
		jarpath = getFile();
		Input.register(this, true);
		try {
			Defaults.load();
		} catch (Exception ex) {
			ex.printStackTrace();
			Bukkit.getConsoleSender().sendMessage(prefix + "Could not load the defaults!");
			// Without defaults the plug-in disables itself and returns before any listener is
			// registered.
			Bukkit.getPluginManager().disablePlugin(this);
			return;
		}
		// A failure here is only logged, and enabling goes on.
		loadDescs();
		ConfigLoader.load();
		eve = new SignEvent();
		for (Listener l : new Listener[] { new CourseSelect(), new MainMenu(), new BlockActions(), new CheckPoints(),
				new CheckPointRewardSetup(), new Settings(), new RewardSetup(), eve, new RunEvent() })
			Bukkit.getPluginManager().registerEvents(l, this);
	}

	public String getMainPath() {
		return getDataFolder().getPath();
	}

	/**
	 * The label, the fill characters, then the value: width characters in all.
	 */
	public static String align(String label, String value, char fill, int width) {
		// Example: label "Spawn", value "42", fill '.', width 10 pads the label to 8 as "Spawn..."
		// and gives "Spawn...42". A longer label is not cut, so the result is then wider than
		// width.
		return StringUtils.rightPad(label, width - value.length(), fill) + value;
	}

	/**
	 * Reads the texts of the menus, settings and block actions from Resources/Descriptions.json.
	 */
	@SuppressWarnings("unchecked")
	public void loadDescs() {
		try (JarFile jf = new JarFile(jarpath)) {
			JSONObject o = Defaults.fromEntryJarFile(jf, new JarEntry("Resources/Descriptions.json"));
			MainMenu.midscs = new HashMap<String, List<String>>((JSONObject) o.get("MainMenu"));
			Settings.setDesc((JSONObject) o.get("Settings"));
			Settings.setLocals((JSONObject) o.get("Localization"));
			BlockActions.set((JSONObject) o.get("BlockActions"));
		} catch (Exception ex) {
			ex.printStackTrace();
			Bukkit.getConsoleSender().sendMessage(prefix + "Could not load the descriptions!");
		}
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (!(sender instanceof Player)) {
			sender.sendMessage(prefix + "This command is for players only.");
			return true;
		}
		final Player p = (Player) sender;
		CourseSelect.gui(p, 0, new Callable<Void>() {

			public Void call() throws Exception {
				// Runs once a course is picked. The file is read again, so a missing or broken one
				// throws out of call().
				Parkour course = Parkour.getByName(CourseSelect.selected.get(p));
				// Either permission opens the setup menu with redirect set. Others join, which
				// checks setup and charges the cost.
				if (p.hasPermission("Parkour.Setup") || p.hasPermission("Parkour.Admin")) {
					MainMenu.redirect.put(p, true);
					MainMenu.gui(p, course);
				} else {
					p.closeInventory();
					RunEvent.join(p, course);
				}
				return null;
			}
		});
		return true;
	}
}
