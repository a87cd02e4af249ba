// Stand-in for the Minecraft server (Bukkit API, 1.12 era): only the members the plug-in calls. Not part of the plug-in.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.Bukkit;

public class PlayerInventory extends Inventory {
	private int held;

	public PlayerInventory(String owner) {
		super(null, 36, owner + "'s inventory");
	}
	/** Adds copies, filling similar stacks up to 64 first, then empty slots. */
	public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
		HashMap<Integer, ItemStack> left = new HashMap<>();
		for (int n = 0; n < add.length; n++) {
			ItemStack stack = add[n].clone();
			Bukkit.getServer().print("[item] + " + stack);
			for (int i = 0; i < items.length && stack.getAmount() > 0; i++) {
				if (items[i] != null && items[i].isSimilar(stack)) {
					// Every type stacks to 64 here; Bukkit uses each material's maximum stack
					// size.
					int move = Math.min(64 - items[i].getAmount(), stack.getAmount());
					items[i].setAmount(items[i].getAmount() + move);
					stack.setAmount(stack.getAmount() - move);
				}
			}
			for (int i = 0; i < items.length && stack.getAmount() > 0; i++) {
				if (items[i] == null) {
					items[i] = stack;
					stack = stack.clone();
					stack.setAmount(0);
				}
			}
			if (stack.getAmount() > 0)
				left.put(n, stack);
		}
		return left;
	}
	/** Removes every stack equal to the given one. */
	public void remove(ItemStack item) {
		for (int i = 0; i < items.length; i++)
			if (item.equals(items[i]))
				items[i] = null;
	}
	public int getHeldItemSlot() {
		return held;
	}
	public void setHeldItemSlot(int slot) {
		held = slot;
	}
	public ItemStack getItemInHand() {
		return items[held];
	}
}
