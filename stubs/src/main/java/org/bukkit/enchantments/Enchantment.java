// Stand-in for the Minecraft server (Bukkit API, 1.12 era): only the members the plug-in calls. Not part of the plug-in.
package org.bukkit.enchantments;

import java.util.HashMap;

public class Enchantment {
	private static final HashMap<String, Enchantment> byName = new HashMap<>();
	public static final Enchantment DAMAGE_ALL = new Enchantment("DAMAGE_ALL");
	public static final Enchantment DURABILITY = new Enchantment("DURABILITY");
	public static final Enchantment DIG_SPEED = new Enchantment("DIG_SPEED");
	public static final Enchantment KNOCKBACK = new Enchantment("KNOCKBACK");
	private final String name;

	private Enchantment(String name) {
		this.name = name;
		byName.put(name, this);
	}
	public String getName() {
		return name;
	}
	public static Enchantment getByName(String name) {
		return byName.get(name);
	}
	@Override
	public String toString() {
		return name;
	}
}
