// Stand-in for the Minecraft server (Bukkit API, 1.12 era): only the members the plug-in calls. Not part of the plug-in.
package org.bukkit.inventory;

/** A chest-like inventory; its name is the title it was created with. */
public class Inventory {
	private final InventoryHolder holder;
	private final String title;
	protected final ItemStack[] items;

	public Inventory(InventoryHolder holder, int size, String title) {
		this.holder = holder;
		this.title = title;
		items = new ItemStack[size];
	}
	public String getName() {
		return title;
	}
	public String getTitle() {
		return title;
	}
	public int getSize() {
		return items.length;
	}
	public InventoryHolder getHolder() {
		return holder;
	}
	public ItemStack getItem(int index) {
		return items[index];
	}
	public void setItem(int index, ItemStack item) {
		// This stores the given object itself, while a Bukkit server stores a copy.
		items[index] = item;
	}
	public ItemStack[] getContents() {
		return items.clone();
	}
	/** Each slot that holds an item, a line each. */
	public String describe() {
		StringBuilder sb = new StringBuilder(title + " (" + items.length + " slots)");
		for (int i = 0; i < items.length; i++)
			if (items[i] != null)
				sb.append("\n  ").append(i).append(": ").append(items[i]);
		return sb.toString();
	}
}
