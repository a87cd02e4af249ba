package org.Pelbezo.Maps;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.BrateDex.Core.Input;
import org.BrateDex.Core.Resource.Parkour;
import org.BrateDex.Core.Resource.Reward;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Choosing a Reward for Player
 */
public class RewardSelect {

	/**
	 * Creating a List for choosing Finish Reward<br>
	 * Only from The configured Rewards
	 *
	 * @param course the Parkour instance where to load from
	 * @param p      the Player who gets these items
	 * @return a list of ItemStacks to choose from or Get all
	 */
	@SuppressWarnings("deprecation")
	private static ItemStack[] getItems(Parkour course, Player p) {
		List<Reward> rewards = course.getRew();
		// The array has one slot per reward. COMMAND rewards run right away and do not take a
		// slot, because i-- cancels the i++ below. So each command reward leaves one null entry at
		// the end.
		ItemStack[] re = new ItemStack[rewards.size()];
		int i = 0;
		for (Reward r : rewards) {
			HashMap<String, Object> set = r.getSetting();
			switch (r.getType()) {
			case ITEM:
				Material type = Material.getMaterial(set.get("TYPE").toString());
				int amount = Integer.parseInt(set.get("AMOUNT").toString());
				short damage = Short.parseShort(set.get("DAMAGE").toString());
				Object[][] enchs = (Object[][]) set.get("ENCHANTS");

				ItemStack item = new ItemStack(type);
				ItemMeta m = item.getItemMeta();
				// The plain "Item" name does not match the Exp, Money or Exp-Lvl checks in choose,
				// so a picked item falls through to being given as-is.
				m.setDisplayName("\u00A7fItem");

				for (Object[] eInfo : enchs) {
					m.addEnchant((Enchantment) eInfo[0], Integer.parseInt(eInfo[1].toString()),
							Boolean.valueOf(eInfo[2].toString()));
				}
				item.setItemMeta(m);
				item.setDurability(damage);
				item.setAmount(amount);

				re[i] = item;
				break;
			case EXPERIENCE:
				ItemStack exp = new ItemStack(Material.EXP_BOTTLE);
				ItemMeta m2 = exp.getItemMeta();
				m2.setDisplayName("\u00A7fExp : " + "\u00A7a" + Integer.parseInt(set.get("AMOUNT").toString()));
				exp.setItemMeta(m2);

				re[i] = exp;
				break;
			case LEVEL:
				ItemStack lvl = new ItemStack(Material.EXP_BOTTLE);
				ItemMeta m3 = lvl.getItemMeta();
				m3.setDisplayName("\u00A7fExp-Lvl : " + "\u00A7a" + Integer.parseInt(set.get("AMOUNT").toString()));
				lvl.setItemMeta(m3);

				re[i] = lvl;
				break;
			case COMMAND:
				String cmd = set.get("COMMAND").toString();
				// {plr} becomes the player's name. The first "/" is removed before the command
				// runs from the console.
				cmd = cmd.replace("{plr}", p.getName()).replaceFirst("/", "");
				Bukkit.dispatchCommand(Bukkit.getConsoleSender(), cmd);
				i--;
				break;
			case VAULT:
				ItemStack vlt = new ItemStack(Material.CHEST);
				ItemMeta m4 = vlt.getItemMeta();
				m4.setDisplayName("\u00A7fMoney : " + "\u00A7a" + Integer.parseInt(set.get("MONEY").toString()));
				vlt.setItemMeta(m4);

				re[i] = vlt;
				break;
			}
			i++;
		}
		return re;
	}

	/**
	 * Give all Rewards to the Player
	 *
	 * @param p      the Player who gets the rewards
	 * @param course the Parkour instance where to get them
	 */
	@SuppressWarnings("deprecation")
	public static void all(Player p, Parkour course) {
		all(p, course.getRew());
	}

	/**
	 * Give every Reward of a list to the Player
	 *
	 * @param p       the Player who gets the rewards
	 * @param rewards the rewards, of a course or a checkpoint
	 */
	@SuppressWarnings("deprecation")
	public static void all(Player p, List<Reward> rewards) {
		for (Reward r : rewards) {
			HashMap<String, Object> set = r.getSetting();
			if (r.getType() == Reward.RewardType.LEVEL) {
				int am = Integer.parseInt(set.get("AMOUNT").toString());
				p.giveExpLevels(am);
			} else if (r.getType() == Reward.RewardType.COMMAND) {
				String cmd = set.get("COMMAND").toString();
				// substring(1) drops the first character, meant to be the leading slash.
				Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(),
						cmd.substring(1).replace("{plr}", p.getName()));
			} else if (r.getType() == Reward.RewardType.EXPERIENCE) {
				int am = Integer.parseInt(set.get("AMOUNT").toString());
				p.giveExp(am);
			} else if (r.getType() == Reward.RewardType.VAULT) {
				int am = Integer.parseInt(set.get("MONEY").toString());
				// Money is paid through an "eco give" console command.
				Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "eco give " + p.getName() + " " + am);
			} else if (r.getType() == Reward.RewardType.ITEM) {
				p.getInventory().addItem(r.getItem());
			}
		}
	}

	/**
	 * Choosing the Reward and get it
	 *
	 * @param p      the Player who gets the reward
	 * @param course the Parkour instance from where to load
	 */
	@SuppressWarnings("deprecation")
	public static void choose(Player p, Parkour course) {
		ItemStack[] items = getItems(course, p);
		Input.option(p, "Choose Reward", new Callable<Void>() {

			public Void call() {
				p.closeInventory();
				// A null selection means nothing was picked, so no reward is given.
				ItemStack sel = Input.option.get(p);
				if (sel == null)
					return null;

				// Exp-Lvl must be checked before Exp, since "Exp" is also contained in level
				// names.
				if (sel.getItemMeta().getDisplayName().contains("Exp-Lvl")) {
					String prefix = "\u00A7fExp-Lvl : " + "\u00A7a";
					// The amount is the text after the fixed prefix. For example, "§fExp-Lvl :
					// §a5" yields 5.
					int am = Integer
							.parseInt(sel.getItemMeta().getDisplayName().substring(prefix.length()));
					p.giveExpLevels(am);
				} else if (sel.getItemMeta().getDisplayName().contains("Exp-Lvl")) {
					String prefix = "\u00A7fExp-Lvl : " + "\u00A7a";
					int am = Integer
							.parseInt(sel.getItemMeta().getDisplayName().substring(prefix.length()));
					p.giveExp(am);
				} else if (sel.getItemMeta().getDisplayName().contains("Exp")) {
					String prefix = "\u00A7fExp : " + "\u00A7a";
					int am = Integer
							.parseInt(sel.getItemMeta().getDisplayName().substring(prefix.length()));
					p.giveExp(am);
				} else if (sel.getItemMeta().getDisplayName().contains("Money")) {
					String prefix = "\u00A7fMoney : " + "\u00A7a";
					int am = Integer
							.parseInt(sel.getItemMeta().getDisplayName().substring(prefix.length()));
					Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "eco give " + p.getName() + " " + am);
				} else {
					// Anything unmatched is treated as an item and given with the shown stack.
					p.getInventory().addItem(sel);
				}
				return null;
			}
		}, items);
	}

}
