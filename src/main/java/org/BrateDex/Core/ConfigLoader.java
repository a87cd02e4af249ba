package org.BrateDex.Core;

import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * The reward options of a course's REWARD_SELECTION: ALL gives every finish reward
 * (RewardSelect.all), CHOOSE lets the player pick one (RewardSelect.choose).
 */
public class ConfigLoader {
	public static HashMap<String, ItemStack> rewardOpts = new HashMap<>();
	/**
	 * The same item objects as rewardOpts, reversed, so a clicked option item maps back to "ALL"
	 * or "CHOOSE".
	 */
	public static HashMap<ItemStack, String> revRewards = new HashMap<>();

	public static void load() {
		// Both maps are emptied first, so a second load leaves no old option items behind as keys.
		rewardOpts.clear();
		revRewards.clear();
		put("ALL", Material.CHEST, "All Rewards");
		put("CHOOSE", Material.BOOK_AND_QUILL, "Choose one Reward");
	}

	private static void put(String opt, Material type, String name) {
		ItemStack item = new ItemStack(type);
		ItemMeta meta = item.getItemMeta();
		meta.setDisplayName(name);
		item.setItemMeta(meta);
		rewardOpts.put(opt, item);
		revRewards.put(item, opt);
	}

	public static Object[] getOpts() {
		return rewardOpts.values().toArray();
	}
}
