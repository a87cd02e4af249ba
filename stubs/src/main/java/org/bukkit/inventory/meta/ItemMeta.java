// Stand-in for the Minecraft server (Bukkit API, 1.12 era): only the members the plug-in calls. Not part of the plug-in.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.enchantments.Enchantment;

public class ItemMeta implements Cloneable {
	private String name;
	private List<String> lore;
	private LinkedHashMap<Enchantment, Integer> enchants = new LinkedHashMap<>();

	public String getDisplayName() {
		return name;
	}
	public void setDisplayName(String name) {
		this.name = name;
	}
	public boolean hasDisplayName() {
		return name != null;
	}
	public List<String> getLore() {
		return lore == null ? null : new ArrayList<>(lore);
	}
	public void setLore(List<String> lore) {
		this.lore = lore == null || lore.isEmpty() ? null : new ArrayList<>(lore);
	}
	/**
	 * Stores any level and always returns true, unlike Bukkit, which refuses a level outside the
	 * enchantment's range unless ignoreLevelRestriction is set, and returns whether the map
	 * changed.
	 */
	public boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
		enchants.put(ench, level);
		return true;
	}
	public Map<Enchantment, Integer> getEnchants() {
		return new LinkedHashMap<>(enchants);
	}
	/** True when no name, lore or enchantment is set. */
	public boolean isEmpty() {
		return name == null && lore == null && enchants.isEmpty();
	}
	@Override
	public ItemMeta clone() {
		ItemMeta c = new ItemMeta();
		c.name = name;
		c.setLore(lore);
		c.enchants = new LinkedHashMap<>(enchants);
		return c;
	}
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ItemMeta))
			return false;
		ItemMeta m = (ItemMeta) o;
		return Objects.equals(name, m.name) && Objects.equals(lore, m.lore) && enchants.equals(m.enchants);
	}
	@Override
	public int hashCode() {
		return Objects.hash(name, lore, enchants);
	}
	@Override
	public String toString() {
		return (name == null ? "" : "\"" + name + "\"") + (lore == null ? "" : " " + lore) + (enchants.isEmpty() ? "" : " " + enchants);
	}
}
