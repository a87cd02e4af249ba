// Stand-in for the Minecraft server (Bukkit API, 1.12 era): only the members the plug-in calls. Not part of the plug-in.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Cloneable {
	private Material type;
	private int amount;
	private short durability;
	private ItemMeta meta;

	public ItemStack(Material type) {
		this(type, 1);
	}
	public ItemStack(Material type, int amount) {
		this.type = type;
		this.amount = amount;
	}
	public Material getType() {
		return type;
	}
	public int getAmount() {
		return amount;
	}
	public void setAmount(int amount) {
		this.amount = amount;
	}
	public short getDurability() {
		return durability;
	}
	public void setDurability(short durability) {
		this.durability = durability;
	}
	/** A copy: changes reach the stack only through setItemMeta. */
	public ItemMeta getItemMeta() {
		// Never null here, unlike Bukkit, where an AIR stack gives null.
		return meta == null ? new ItemMeta() : meta.clone();
	}
	/**
	 * Always returns true here, unlike Bukkit, which returns false and keeps the old meta when the
	 * meta cannot apply to the item's type.
	 */
	public boolean setItemMeta(ItemMeta meta) {
		this.meta = meta == null || meta.isEmpty() ? null : meta.clone();
		return true;
	}
	public boolean hasItemMeta() {
		return meta != null;
	}
	public Map<Enchantment, Integer> getEnchantments() {
		return meta == null ? new HashMap<Enchantment, Integer>() : meta.getEnchants();
	}
	public int getEnchantmentLevel(Enchantment ench) {
		Integer level = getEnchantments().get(ench);
		return level == null ? 0 : level;
	}
	/** Same type, damage and meta; the amount may differ. */
	public boolean isSimilar(ItemStack o) {
		return o != null && type == o.type && durability == o.durability && Objects.equals(meta, o.meta);
	}
	@Override
	public boolean equals(Object o) {
		return o instanceof ItemStack && isSimilar((ItemStack) o) && amount == ((ItemStack) o).amount;
	}
	@Override
	public int hashCode() {
		return Objects.hash(type, durability, amount, meta);
	}
	@Override
	public ItemStack clone() {
		ItemStack c = new ItemStack(type, amount);
		c.durability = durability;
		c.meta = meta == null ? null : meta.clone();
		return c;
	}
	@Override
	public String toString() {
		return type + ":" + durability + " x" + amount + (meta == null ? "" : " " + meta);
	}
}
