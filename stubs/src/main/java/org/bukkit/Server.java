// Stand-in for the Minecraft server (Bukkit API, 1.12 era): only the members the plug-in calls. Not part of the plug-in.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.jar.JarFile;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/** The server: plug-ins from plugins/, events, commands, the scheduler and one world. */
public class Server {
	private final File root;
	private final World world = new World("world");
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final ConsoleCommandSender console = new ConsoleCommandSender();
	private final HashMap<String, JavaPlugin> commands = new HashMap<>();
	private final StringBuilder log = new StringBuilder();

	public Server(File root) {
		this.root = root;
		Bukkit.setServer(this);
	}
	/** What reaches the player or the console, colour codes left out. */
	public void print(String line) {
		log.append(line.replaceAll("\u00a7.", "")).append('\n');
	}
	public String log() {
		return log.toString();
	}
	/** Each plug-in gets its own loader, which looks in the plug-in's jar first. */
	private static class PluginLoader extends URLClassLoader {
		PluginLoader(URL jar, ClassLoader parent) {
			super(new URL[] { jar }, parent);
		}
		@Override
		protected synchronized Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
			Class<?> c = findLoadedClass(name);
			if (c != null)
				return c;
			try {
				return findClass(name);
			} catch (ClassNotFoundException ex) {
				return super.loadClass(name, resolve);
			}
		}
	}
	/** Reads each jar's plugin.yml (name, main, commands), creates its main class and enables it. */
	public void loadPlugins() {
		File[] jars = new File(root, "plugins").listFiles((dir, n) -> n.endsWith(".jar"));
		for (File jar : jars == null ? new File[0] : jars) {
			try (JarFile jf = new JarFile(jar)) {
				String name = null, main = null;
				List<String> cmds = new ArrayList<>();
				boolean inCommands = false;
				int indent = -1;
				BufferedReader r = new BufferedReader(new InputStreamReader(jf.getInputStream(jf.getEntry("plugin.yml")), StandardCharsets.UTF_8));
				// Reads plugin.yml line by line: only top-level name and main and the keys one
				// indent under commands count, so aliases, permissions and other YAML forms are
				// ignored, where Bukkit parses the whole file as YAML.
				for (String line; (line = r.readLine()) != null;) {
					if (line.trim().isEmpty() || line.trim().startsWith("#"))
						continue;
					int in = line.length() - line.replaceAll("^\\s+", "").length();
					String[] kv = line.trim().split(":", 2);
					String value = kv.length > 1 ? kv[1].trim() : "";
					if (in == 0) {
						inCommands = kv[0].equals("commands");
						if (kv[0].equals("name"))
							name = value;
						else if (kv[0].equals("main"))
							main = value;
					} else if (inCommands && (indent < 0 || in == indent)) {
						indent = in;
						cmds.add(kv[0].toLowerCase());
					}
				}
				JavaPlugin plugin = (JavaPlugin) new PluginLoader(jar.toURI().toURL(), getClass().getClassLoader()).loadClass(main).getDeclaredConstructor().newInstance();
				plugin.init(name, jar, new File(new File(root, "plugins"), name));
				for (String c : cmds)
					commands.put(c, plugin);
				print("[server] Enabling " + name);
				// Each plug-in is enabled as soon as it is read, with no onLoad call, while Bukkit
				// loads every plug-in first and enables them afterwards.
				plugin.onEnable();
			} catch (Throwable ex) {
				print("[server] Could not load " + jar.getName() + ": " + ex);
				ex.printStackTrace();
			}
		}
	}
	public Player join(String name) {
		print("[server] " + name + " joined the game");
		return new Player(name, new Location(world, 0.5, 1, 0.5));
	}
	/** Runs a command line, without its slash, for the plug-in that declares it. */
	public boolean dispatchCommand(CommandSender sender, String line) {
		if (sender == console)
			print("[dispatch] " + line);
		String[] parts = line.trim().split(" +");
		// Only bare command names from plugin.yml match; aliases and the plugin:command form that
		// Bukkit accepts do not.
		JavaPlugin plugin = commands.get(parts[0].toLowerCase());
		if (plugin == null) {
			if (sender != console)
				sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return false;
		}
		try {
			return plugin.onCommand(sender, new Command(parts[0].toLowerCase()), parts[0], Arrays.copyOfRange(parts, 1, parts.length));
		} catch (Throwable ex) {
			sender.sendMessage("An internal error occurred while attempting to perform this command");
			ex.printStackTrace();
			return false;
		}
	}
	public void tick(int ticks) {
		for (int i = 0; i < ticks; i++)
			scheduler.tick();
	}
	public PluginManager getPluginManager() {
		return pluginManager;
	}
	public BukkitScheduler getScheduler() {
		return scheduler;
	}
	public ConsoleCommandSender getConsoleSender() {
		return console;
	}
	public World getWorld(String name) {
		return world.getName().equals(name) ? world : null;
	}
	public List<World> getWorlds() {
		return Collections.singletonList(world);
	}
}
