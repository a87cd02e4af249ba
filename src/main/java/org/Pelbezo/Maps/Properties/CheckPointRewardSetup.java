/*
 * Runs a per-player chest menu for editing two reward lists of one parkour checkpoint: mode 0
 * edits the course's checkpoint rewards (getCPRew) and mode 1 its reward triggers (getCPSafe). The
 * gui method loads working copies of both lists into the static per-player maps the first time,
 * then draws one page of nine rewards plus a row of controls. The onInvClick method reads those
 * same maps to add, delete, page through, switch mode or edit rewards, and reopens gui after each
 * change. Nothing reaches the course until the back button's save prompt is answered with a save,
 * after which clear drops the working state so the next gui call reloads from the course.
 */
package org.Pelbezo.Maps.Properties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.BrateDex.Core.Core;
import org.BrateDex.Core.Input;
import org.BrateDex.Core.Resource.PLocation;
import org.BrateDex.Core.Resource.Parkour;
import org.BrateDex.Core.Resource.Reward;
import org.BrateDex.Core.Utils;
import org.Pelbezo.Maps.Setup.MainMenu;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class CheckPointRewardSetup implements Listener {

	/**
	 * Whether a click on a reward deletes it (true) or opens its editor (false).
	 */
	public static HashMap<Player, Boolean> delMode = new HashMap<Player, Boolean>();
	/**
	 * Zero-based page shown to each player, already clamped by gui.
	 */
	public static HashMap<Player, Integer> page = new HashMap<Player, Integer>();
	/**
	 * Checkpoint key being edited, replaced by the stored map key when one matches by location
	 * string.
	 */
	public static HashMap<Player, PLocation> editing = new HashMap<Player, PLocation>();
	/**
	 * Working reward lists per player, keyed by mode: 0 for checkpoint rewards, 1 for reward
	 * triggers.
	 */
	public static HashMap<Player, HashMap<Integer, List<Reward>>> rewards = new HashMap<Player, HashMap<Integer, List<Reward>>>();
	/**
	 * A clone of the working lists as they were when loaded from the course.
	 */
	public static HashMap<Player, HashMap<Integer, List<Reward>>> reference = new HashMap<Player, HashMap<Integer, List<Reward>>>();
	/**
	 * Which list of rewards is shown, 0 or 1; it defaults to 0 on first open.
	 */
	public static HashMap<Player, Integer> mode = new HashMap<Player, Integer>();

	/**
	 * Drops the per-player edit state so that the next gui call reloads both lists from the
	 * course.
	 */
	private static void clear(Player p) {
		delMode.remove(p);
		page.remove(p);
		editing.remove(p);
		rewards.remove(p);
		mode.remove(p);
	}

	/**
	 * Works only from the per-player maps once a working set exists, so reopening after an edit
	 * keeps unsaved changes; pge may be out of range and is clamped before use.
	 */
	public static void gui(Player p, Parkour course, int pge, PLocation checkpoint) {
		if (!mode.containsKey(p)) {
			mode.put(p, 0);
		}
		if (!delMode.containsKey(p)) {
			delMode.put(p, false);
		}
		editing.put(p, checkpoint);
		if (!rewards.containsKey(p)) {
			// Runs only when the player has no working set, as on first open or after clear.
			HashMap<PLocation, List<Reward>> cprew = course.getCPRew();
			HashMap<PLocation, List<Reward>> cpsaf = course.getCPSafe();
			HashMap<Integer, List<Reward>> modes = new HashMap<Integer, List<Reward>>();
			if (!cprew.containsKey(checkpoint)) {
				for (PLocation key : cprew.keySet()) {
					if (key == null) {
						continue;
					}
					if (key.getLocString().equalsIgnoreCase(
							checkpoint.getLocString())) {
						checkpoint = key;
						editing.put(p, key);
						break;
					}
				}
				// Keys are matched by their location string, ignoring case, because a PLocation
				// equal in place may not be equal as a map key. The match is reused so both maps
				// share the stored key object, and it is the key that Yes writes to.
				if (!cprew.containsKey(checkpoint)) {
					// A checkpoint with no entry yet gets empty lists in both course maps, so the
					// copies below have something to copy.
					cprew.put(checkpoint, new ArrayList<Reward>());
					cpsaf.put(checkpoint, new ArrayList<Reward>());
				}
			}
			// The working lists hold copies, so edits reach the course only through Yes.
			modes.put(0, Reward.copy(cprew.get(checkpoint)));
			modes.put(1, Reward.copy(cpsaf.get(checkpoint)));
			rewards.put(p, modes);
			reference.put(p, Utils.clone(modes));
			if (modes.size() == 0) {
				return;
			}
		}
		HashMap<Integer, List<Reward>> modes = rewards.get(p);
		List<Reward> rews = modes.get(mode.get(p));	
		// The last page index is (size - 1) / 9, rounded down, and at least 0. For example, 9
		// rewards give page 0, and 20 rewards give pages 0 to 2.
		int max = Math.max(0, Math.floorDiv(rews.size() - 1, 9));
		if (pge > max) {
			pge = max;
		} else if (pge < 0) {
			pge = 0;
		}
		page.put(p, pge);
		// The mode number in the title is cosmetic; onInvClick recognises this menu by the text
		// Checkpoint Reward in the title.
		Inventory i = Bukkit.createInventory(null, 18, "Checkpoint Reward ("
				+ mode.get(p) + ")");
		ItemStack nextpage = new ItemStack(Material.ARROW);
		ItemStack backpage = nextpage.clone();
		ItemStack modei = new ItemStack(mode.get(p) == 1 ? Material.REDSTONE
				: Material.GLOWSTONE_DUST);
		ItemStack back = new ItemStack(Material.BARRIER);
		ItemStack create = new ItemStack(Material.BOOK_AND_QUILL);
		ItemStack del = new ItemStack(delMode.get(p) ? Material.SUGAR
				: Material.SULPHUR);
		ItemStack currentpage = new ItemStack(Material.COMPASS);
		ItemMeta m = nextpage.getItemMeta();
		m.setDisplayName("Next Page");
		nextpage.setItemMeta(m);
		m = backpage.getItemMeta();
		m.setDisplayName("Previous Page");
		backpage.setItemMeta(m);
		m = modei.getItemMeta();
		m.setDisplayName("Mode : "
				+ "§6"
				+ (mode.get(p) == 0 ? "Checkpoint Reward"
						: "Reward Trigger"));
		modei.setItemMeta(m);
		m = back.getItemMeta();
		m.setDisplayName("Back to Checkpoints");
		back.setItemMeta(m);
		m = create.getItemMeta();
		m.setDisplayName("Create Reward");
		create.setItemMeta(m);
		m = del.getItemMeta();
		m.setDisplayName("Del Mode : "
				+ (delMode.get(p) ? "§aEnabled" : "§cDisabled"));
		del.setItemMeta(m);
		m = currentpage.getItemMeta();
		m.setDisplayName("Current Page : " + (page.get(p) + 1));
		currentpage.setItemMeta(m);
		// Reward index 9 * page up to 9 * page + 8 is drawn in slot index % 9, the top row.
		for (int i1 = (9 * pge); i1 < (9 * (pge + 1)); i1++) {
			try {
				Reward r = rews.get(i1);
				HashMap<String, Object> set = r.getSetting();
				switch (r.getType()) {
				case COMMAND:
					ItemStack cmd = new ItemStack(Material.COMMAND);
					m = cmd.getItemMeta();
					m.setDisplayName("§fCommand : §a" + set.get("COMMAND").toString());
					cmd.setItemMeta(m);
					i.setItem(i1 % 9, cmd);
					break;
				case ITEM:
					// Item rewards store TYPE, AMOUNT and DAMAGE as text, and ENCHANTS as rows of
					// enchantment, level and a flag passed to addEnchant as its level-restriction
					// argument.
					Material type = Material.getMaterial(set.get("TYPE")
							.toString());
					int amount = Integer.parseInt(set.get("AMOUNT").toString());
					short damage = Short.parseShort(set.get("DAMAGE").toString());
					Object[][] enchs = (Object[][]) set.get("ENCHANTS");
					ItemStack item = new ItemStack(type);
					m = item.getItemMeta();
					m.setDisplayName("§fItem");
					for (Object[] eInfo : enchs) {
						m.addEnchant((Enchantment) eInfo[0],
								Integer.parseInt(eInfo[1].toString()),
								(Boolean) eInfo[2]);
					}
					item.setItemMeta(m);
					item.setDurability(damage);
					item.setAmount(amount);
					i.setItem(i1 % 9, item);
					break;
				case EXPERIENCE:
					ItemStack exp = new ItemStack(Material.EXP_BOTTLE);
					m = exp.getItemMeta();
					m.setDisplayName("§fExp : "
							+ "§a"
							+ Integer.parseInt(set.get("AMOUNT")
									.toString()));
					exp.setItemMeta(m);
					i.setItem(i1 % 9, exp);
					break;
				case LEVEL:
					ItemStack lvl = new ItemStack(Material.EXP_BOTTLE);
					m = lvl.getItemMeta();
					m.setDisplayName("§fExp-Lvl : "
							+ "§a"
							+ Integer.parseInt(set.get("AMOUNT")
									.toString()));
					lvl.setItemMeta(m);
					i.setItem(i1 % 9, lvl);
					break;
				case VAULT:
					ItemStack vlt = new ItemStack(Material.CHEST);
					m = vlt.getItemMeta();
					m.setDisplayName("§fMoney : "
							+ "§a"
							+ Integer.parseInt(set.get("MONEY")
									.toString()));
					vlt.setItemMeta(m);
					i.setItem(i1 % 9, vlt);
					break;
				default: break;
				}
			} catch (Exception e) {
			}
		}
		if (pge > -1) {
			// Bottom row layout: next page in slot 9, previous page in slot 17, and the back,
			// mode, page, create and delete controls in slots 11 to 15.
			i.setItem(9, nextpage);
		}
		if (pge < max + 1) {
			i.setItem(17, backpage);
		}
		i.setItem(11, back);
		i.setItem(12, modei);
		i.setItem(13, currentpage);
		i.setItem(14, create);
		i.setItem(15, del);
		p.openInventory(i);
	}

	@EventHandler
	public void onInvClick(InventoryClickEvent e) {
		Player p = (Player) e.getWhoClicked();
		if (e.getInventory().getName().contains("Checkpoint Reward")) {
			// Cancelling stops the player from moving the menu items.
			e.setCancelled(true);
			// A click in the player's own inventory picks no reward.
			if (e.getClickedInventory() != e.getInventory()) {
				return;
			}
			ItemStack item = e.getCurrentItem();
			if (item == null) {
				return;
			}
			if (!item.hasItemMeta()) {
				return;
			}
			ItemMeta m = item.getItemMeta();
			// Branches test display names in this order; the delete button, named Del Mode, must
			// be tested before the Mode check or it would switch lists instead.
			if (m.getDisplayName().contains("Checkpoints")) {
				MainMenu.redirect.put(p, true);
				final HashMap<Integer, List<Reward>> rews = rewards.get(p);
				final Parkour c = MainMenu.editing.get(p);
				final HashMap<PLocation, List<Reward>> cpsaf = c.getCPSafe();
				final HashMap<PLocation, List<Reward>> cprew = c.getCPRew();
				// Input.decision 3 reopens this menu with edits kept, 1 writes both working lists
				// into the course, and any other value discards them; both of the last two return
				// to the checkpoint list and clear the state.
				Input.choice(p, "Save Changes?", new Callable<Void>() {
					@Override
					public Void call() {
						MainMenu.redirect.put(p, true);
						if (Input.decision.get(p) == 3) {
							gui(p, MainMenu.editing.get(p), page.get(p),
								editing.get(p));
						} else {
							if (Input.decision.get(p) == 1) {
								List<Reward> cprewa = rews.get(0);
								List<Reward> cpsafa = rews.get(1);
								cpsaf.put(editing.get(p), cpsafa);
								cprew.put(editing.get(p),cprewa);
								System.out.println("\n------------\n"+cprewa+"\n----------\n");
								// The course receives clones of the maps, so later edits to the
								// working lists do not change it.
								c.setCPSafe(Utils.clone(cpsaf));
								c.setCPRew(Utils.clone(cprew));
								MainMenu.saved.put(p, false);
								System.out.println("\n-------------\n"+c.getCPRew()+"\n------------\n");
							}
							// The checkpoint list opens first and clear runs after, as the call
							// above still reads this class's editing map.
							CheckPoints.gui(p, MainMenu.editing.get(p),
									CheckPoints.page.get(p));
							clear(p);
						}
						return null;
					}
					
				}, true);
			} else if (m.getDisplayName().contains("Create")) {
				MainMenu.redirect.put(p, true);
				// The first callback builds a reward of the picked type; the second only reopens
				// this menu unchanged.
				Input.option(p, "Choose Reward Type", new Callable<Void>() {
					@Override
					public Void call() {
						ItemStack item = Input.option.get(p);
						Reward rew = new Reward(Reward.RewardType
								.getType(item));
						HashMap<Integer, List<Reward>> modes = rewards.get(p);
						List<Reward> rews = modes.get(mode.get(p));
						// The new reward is appended to the current mode's list, so it shows on
						// the last page.
						rews.add(rew);
						modes.put(mode.get(p), rews);
						rewards.put(p, modes);
						MainMenu.redirect.put(p, true);
						gui(p, MainMenu.editing.get(p), page.get(p),
								editing.get(p));
						return null;
					}
				}, Reward.RewardType.getRewardItems(), new Callable<Void>() {
					@Override
					public Void call() {
						MainMenu.redirect.put(p, true);
						gui(p, MainMenu.editing.get(p), page.get(p),
								editing.get(p));
						return null;
					}
				});
			} else if (m.getDisplayName().contains("Del")) {
				MainMenu.redirect.put(p, true);
				delMode.put(p, !delMode.get(p));
				gui(p, MainMenu.editing.get(p), page.get(p), editing.get(p));
			} else if (m.getDisplayName().equals("Next Page") || m.getDisplayName().equals("Previous Page")) {
				MainMenu.redirect.put(p, true);
				// No bound check is needed here, as gui clamps the page: Previous on page 0 asks
				// for page -1 and shows page 0.
				gui(p, MainMenu.editing.get(p), page.get(p) + (m.getDisplayName().startsWith("Next") ? 1 : -1), editing.get(p));
			} else if (m.getDisplayName().contains("Mode")) {
				MainMenu.redirect.put(p, true);
				mode.put(p, (mode.get(p) == 0 ? 1 : 0));
				gui(p, MainMenu.editing.get(p), page.get(p), editing.get(p));
			} else if (e.getSlot() < 9) {
				// Rewards fill the top row only, so the page compass below picks none.
				int slot = e.getSlot();
				int pge = page.get(p);
				// Reward index is slot plus nine per page; for example, slot 2 on page 1 is reward
				// 11.
				final int rew = (slot + (pge * 9));
				final HashMap<Integer, List<Reward>> modes = rewards.get(p);
				final List<Reward> rews = modes.get(mode.get(p));
				if (delMode.get(p)) {
					// rew is an int, so List.remove drops the reward at that index and later
					// rewards shift down by one.
					rews.remove(rew);
					modes.put(mode.get(p), rews);
					rewards.put(p, modes);
					gui(p, MainMenu.editing.get(p), page.get(p), editing.get(p));
				} else {
					String name = item.getItemMeta().getDisplayName();
					MainMenu.redirect.put(p, true);
					// The callbacks below write into this settings map and store it back on the
					// same reward before reopening the menu.
					final HashMap<String, Object> set = rews.get(rew)
							.getSetting();
					if (name != null) {
						if (name.contains("Command")) {
							p.closeInventory();
							Input.input(p, Core.prefix + "Enter new Command", new Callable<Void>(){
								@Override
								public Void call() {
									set.put("COMMAND", Input.entered.get(p));
									rews.get(rew).setSettings(set);
									modes.put(mode.get(p), rews);
									rewards.put(p, modes);
									gui(p, MainMenu.editing.get(p), page.get(p),
											editing.get(p));
									return null;
								}
							});
						} else if (name.contains("Money")) {
							Input.spinner(p, "Enter Value", new Callable<Void>() {
								@Override
								public Void call() {
									set.put("MONEY", Input.numericin.get(p));
									rews.get(rew).setSettings(set);
									modes.put(mode.get(p), rews);
									rewards.put(p, modes);
									gui(p, MainMenu.editing.get(p), page.get(p),
											editing.get(p));
									return null;
								}
							}, 0, Integer.MAX_VALUE);
						} else if (name.contains("Exp")) {
							// Level rewards are named Exp-Lvl, which also contains Exp, so they
							// are edited in this branch as well; both kinds store the value under
							// AMOUNT.
							Input.spinner(p, "Enter Value", new Callable<Void>() {
								@Override
								public Void call() {
									set.put("AMOUNT", Input.numericin.get(p));
									rews.get(rew).setSettings(set);
									modes.put(mode.get(p), rews);
									rewards.put(p, modes);
									gui(p, MainMenu.editing.get(p), page.get(p),
											editing.get(p));
									return null;
								}
							}, 0, Integer.MAX_VALUE);
						} else if (name.contains("Lvl")) {
							Input.spinner(p, "Enter Value", new Callable<Void>() {
								@Override
								public Void call() {
									set.put("AMOUNT", Input.numericin.get(p));
									rews.get(rew).setSettings(set);
									modes.put(mode.get(p), rews);
									rewards.put(p, modes);
									gui(p, MainMenu.editing.get(p), page.get(p),
											editing.get(p));
									return null;
								}
							}, 0, Integer.MAX_VALUE);
						}
					}
				}
			}
		}
	}
}
