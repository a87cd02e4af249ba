package org.BrateDex.Core.Resource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * One reward of a course or checkpoint: its type and the settings the screens edit.
 */
public class Reward {

	/**
	 * getId is the ordinal and indexes getRewardItems, so reordering the constants changes ids and
	 * item order.
	 */
	public enum RewardType {
		/**
		 * LEVEL and EXPERIENCE share an icon; only the display name tells them apart in
		 * deLocalize.
		 */
		COMMAND(Material.COMMAND, "Command"), LEVEL(Material.EXP_BOTTLE, "Exp-Level"), ITEM(Material.DIAMOND, "Item"),
		EXPERIENCE(Material.EXP_BOTTLE, "Experience"), VAULT(Material.CHEST, "Money");

		private final Material icon;
		private final String local;

		RewardType(Material icon, String local) {
			this.icon = icon;
			this.local = local;
		}

		/**
		 * 0 command, 1 levels, 2 item, 3 experience, 4 money.
		 */
		public int getId() {
			return ordinal();
		}

		/**
		 * One item per type, named after it, to choose a new reward's type from.
		 */
		public static Object[] getRewardItems() {
			Object[] items = new Object[values().length];
			for (RewardType t : values()) {
				ItemStack item = new ItemStack(t.icon);
				ItemMeta meta = item.getItemMeta();
				meta.setDisplayName(t.local);
				item.setItemMeta(meta);
				items[t.getId()] = item;
			}
			return items;
		}

		public static RewardType deLocalize(String displayName) {
			for (RewardType t : values())
				if (t.local.equals(displayName))
					return t;
			// null when the name matches no type.
			return null;
		}

		public static RewardType getType(ItemStack item) {
			return deLocalize(item.getItemMeta().getDisplayName());
		}
	}

	private RewardType type;
	private HashMap<String, Object> settings = new HashMap<String, Object>();

	public Reward(RewardType type) {
		this.type = type;
		switch (type) {
		case COMMAND:
			settings.put("COMMAND", "/say {plr} finished!");
			break;
		case LEVEL:
		case EXPERIENCE:
			settings.put("AMOUNT", 1);
			break;
		case VAULT:
			settings.put("MONEY", 1);
			break;
		case ITEM:
			settings.put("TYPE", Material.DIAMOND.toString());
			settings.put("AMOUNT", 1);
			// getItem parses DAMAGE from its text, so a Short or a loaded Long both work.
			settings.put("DAMAGE", (short) 0);
			// Rows are {Enchantment, level, Boolean flag}; an ITEM reward starts with none.
			settings.put("ENCHANTS", new Object[0][]);
			break;
		}
	}

	public RewardType getType() {
		return type;
	}

	public HashMap<String, Object> getSetting() {
		return settings;
	}

	public void setSettings(HashMap<String, Object> settings) {
		this.settings = settings;
	}

	/**
	 * Rewards of the same types with copies of their settings: a screen's working list.
	 */
	public static List<Reward> copy(List<Reward> rewards) {
		List<Reward> copies = new ArrayList<>();
		for (Reward r : rewards) {
			// The constructor's defaults are replaced wholly by the copied map.
			Reward c = new Reward(r.type);
			// Only the map is copied; the ENCHANTS array is shared with the original, so replace
			// it rather than change its rows.
			c.setSettings(new HashMap<>(r.settings));
			copies.add(c);
		}
		return copies;
	}

	/**
	 * Equal in type and settings, so a working list can be compared with the course's.
	 */
	@Override
	public boolean equals(Object o) {
		return o instanceof Reward && type == ((Reward) o).type && settings.equals(((Reward) o).settings);
	}

	@Override
	public int hashCode() {
		// Built from the same fields as equals, so equal rewards hash alike.
		return type.hashCode() * 31 + settings.hashCode();
	}

	/**
	 * The item of an ITEM reward, with its damage and enchantments.
	 */
	@SuppressWarnings("deprecation")
	public ItemStack getItem() {
		// AMOUNT is parsed from its text, so an Integer or a loaded Long both work.
		ItemStack item = new ItemStack(Material.getMaterial(settings.get("TYPE").toString()),
				Integer.parseInt(settings.get("AMOUNT").toString()));
		item.setDurability(Short.parseShort(settings.get("DAMAGE").toString()));
		ItemMeta meta = item.getItemMeta();
		for (Object[] ench : (Object[][]) settings.get("ENCHANTS"))
			meta.addEnchant((Enchantment) ench[0], Integer.parseInt(ench[1].toString()), (Boolean) ench[2]);
		item.setItemMeta(meta);
		return item;
	}
}
