/*
 * Lets a player edit a parkour course's reward list through chest menus. gui draws each reward of
 * a per-player working copy into the slot that matches its list index, and onInvClick maps a
 * clicked slot back to that index. From there it deletes the reward or opens an Input prompt that
 * rewrites the reward's settings. cRew opens a type picker that appends a new reward, or, on
 * cancel, offers to save. All state lives in static maps keyed by player, and rewc and rewi are
 * dropped only in the branches of a save prompt that leave the menu.
 */
package org.Pelbezo.Maps.Properties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.BrateDex.Core.Input;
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

public class RewardSetup implements Listener {

	/**
	 * Holds the reward picked for editing, so the prompt's callback can find it again, since the
	 * callback only has the player.
	 */
	private static HashMap<Player, Reward> setup = new HashMap<Player, Reward>();
	/**
	 * Holds the course's stored list as gui last read it; Back compares it with rewi to decide
	 * whether to ask about saving.
	 */
	static HashMap<Player, List<Reward>> rewc = new HashMap<Player, List<Reward>>();
	/**
	 * Holds the working copy the menu edits; the reward at index i is shown in slot i, so clicks
	 * use the slot number as the list index.
	 */
	static HashMap<Player, List<Reward>> rewi = new HashMap<Player, List<Reward>>();
	/**
	 * Holds the delete toggle, set to false the first time gui runs for a player and kept between
	 * menus.
	 */
	private static HashMap<Player, Boolean> delmode = new HashMap<Player, Boolean>();
	/**
	 * Set only by the Create button, so that cancelling the type picker returns to the menu
	 * instead of the save prompt.
	 */
	static HashMap<Player, Boolean> creating = new HashMap<Player, Boolean>();
			
	public static void cRew(final Player p){
		MainMenu.redirect.put(p, true);
		
		Input.option(p, "Select RewardType", new Callable<Void>(){
			public Void call(){
				ItemStack sel = Input.option.get(p);
				// The reward type is recovered from the picked item's display name.
				Reward r = new Reward(Reward.RewardType.deLocalize(sel.getItemMeta().getDisplayName()));
				// A course with no rewards has no working list yet, so the first pick creates one.
				if(!rewi.containsKey(p))
					rewi.put(p, new ArrayList<Reward>());
				rewi.get(p).add(r);
				MainMenu.redirect.put(p, true);
				RewardSetup.gui(p, MainMenu.editing.get(p));
				return null;
			}
		}, Reward.RewardType.getRewardItems(),  new Callable<Void>(){
			public Void call(){
				MainMenu.redirect.put(p, true);
				// Cancelling after Create just returns to the menu; otherwise the picker was shown
				// because the list was empty, so the player is asked whether to keep the changes.
				if(creating.containsKey(p))
					RewardSetup.gui(p, MainMenu.editing.get(p));
				else{
					try{
						Input.choice(p, "Save Changes?", new Callable<Void>(){
							public Void call(){
								int s = Input.decision.get(p);
								MainMenu.redirect.put(p, true);
								// Decision 3 returns to the menu, 1 saves the working list, and
								// any other value leaves without saving.
								// With no working list the course keeps its own.
								if(s == 3)
									RewardSetup.gui(p, MainMenu.editing.get(p));
								else{
									if(s == 1 && rewi.containsKey(p)){
										// The course gets Utils.clone of the working list, and
										// save() below runs for any answer other than 3, even a
										// no.
										MainMenu.editing.get(p).setRew(Utils.clone(rewi.get(p)));
										MainMenu.saved.put(p, false);
									}
									Settings.gui(p, MainMenu.editing.get(p));
									rewc.remove(p);
									rewi.remove(p);
									try{
										MainMenu.editing.get(p).save();
									}catch(Exception e){}
								}
								return null;
							}
						}, true);
					}catch(Exception ex){
						// If the prompt cannot be opened, the player falls back to Settings.
						Settings.gui(p, MainMenu.editing.get(p));
					}
				}
				// Cleared on both cancel paths, so the next picker opened from gui is treated as a
				// non-Create one.
				creating.remove(p);
				return null;
			}
		});
	}
	
	public static void gui(Player p, Parkour course){
		Inventory inv = Bukkit.createInventory(null, 18, "Rewards: " + course.getName());
		if(!delmode.containsKey(p)){
			delmode.put(p, false);
		}
		// Reread on each redraw, so rewc tracks the course while rewi carries the unsaved edits.
		rewc.put(p, course.getRew());
		if(rewc.get(p).size() > 0 || rewi.containsKey(p)){
			// A working list that exists but is empty, for example after deleting its only reward,
			// sends the player straight to the type picker.
			if(rewi.containsKey(p) && rewi.get(p).size() <= 0){
				cRew(p);
				return;
			}
			if(rewc.containsKey(p)){
				if(!rewi.containsKey(p))
					rewi.put(p, Reward.copy(rewc.get(p)));
				Reward r;
				int i = 0;
				HashMap<String, Object> set;
				for(Iterator<Reward> x = rewi.get(p).iterator(); x.hasNext(); ){
					r = x.next();
					set = r.getSetting();
					
					// A type with no case leaves its slot empty, but i still increments, so later
					// rewards keep slot equal to index.
					switch(r.getType()){
					case ITEM:
						Material type = Material.getMaterial(set.get("TYPE").toString());
						int amount = Integer.parseInt(set.get("AMOUNT").toString());
						short damage = Short.parseShort(set.get("DAMAGE").toString());
						// Each row is {Enchantment, level, flag}; the flag is addEnchant's third
						// argument, which in Bukkit lets a level go past the normal maximum.
						Object[][] enchs = (Object[][]) set.get("ENCHANTS");
						ItemStack item = new ItemStack(type);
						ItemMeta m = item.getItemMeta();
						m.setDisplayName("§fItem");
						for(Object[] eInfo : enchs)
							m.addEnchant((Enchantment) eInfo[0], Integer.parseInt(eInfo[1].toString()), (Boolean) eInfo[2]);
						item.setItemMeta(m);
						item.setDurability(damage);
						item.setAmount(amount);
						inv.setItem(i, item);
						break;
					case EXPERIENCE:
						ItemStack exp = new ItemStack(Material.EXP_BOTTLE);
						m = exp.getItemMeta();
						m.setDisplayName("§fExp : §a"+Integer.parseInt(set.get("AMOUNT").toString()));
						exp.setItemMeta(m);
						inv.setItem(i, exp);
						break;
					case LEVEL:
						ItemStack lvl = new ItemStack(Material.EXP_BOTTLE);
						m = lvl.getItemMeta();
						m.setDisplayName("§fExp-Lvl : §a"+Integer.parseInt(set.get("AMOUNT").toString()));
						lvl.setItemMeta(m);
						inv.setItem(i, lvl);
						break;
					case COMMAND:
						ItemStack cmd = new ItemStack(Material.COMMAND);
						m = cmd.getItemMeta();
						m.setDisplayName("§fCommand : §a"+set.get("COMMAND").toString());
						cmd.setItemMeta(m);
						inv.setItem(i, cmd);
						break;
					case VAULT:
						ItemStack vlt = new ItemStack(Material.CHEST);
						m = vlt.getItemMeta();
						m.setDisplayName("§fMoney : §a"+Integer.parseInt(set.get("MONEY").toString()));
						vlt.setItemMeta(m);
						inv.setItem(i, vlt);
						break;
					default:
							break;
					}
					i++;
				}
				ItemStack back = new ItemStack(Material.BARRIER);
				ItemMeta m = back.getItemMeta();
				m.setDisplayName("Back to Settings");
				back.setItemMeta(m);
				ItemStack crew = new ItemStack(Material.BOOK_AND_QUILL);
				m = crew.getItemMeta();
				m.setDisplayName("Create Reward");
				crew.setItemMeta(m);
				// The material and the name both show the current delete toggle.
				ItemStack del = new ItemStack(delmode.get(p) ? Material.SUGAR : Material.SULPHUR);
				m = del.getItemMeta();
				m.setDisplayName("Del Mode : " + (delmode.get(p) ? "§aEnabled" : "§cDisabled"));
				del.setItemMeta(m);
				// The fixed buttons sit in the bottom row, in slots 12 to 14.
				inv.setItem(12, back);
				inv.setItem(13, del);
				inv.setItem(14, crew);
				p.openInventory(inv);
			}
			else Settings.gui(p, MainMenu.editing.get(p));
		}	
		else cRew(p);
	}
	
	@EventHandler
	public void onInvClick(InventoryClickEvent e){
		Player p = (Player) e.getWhoClicked();
		if(e.getInventory().getName().contains("Rewards") && e.getCurrentItem() != null){
			ItemStack item = e.getCurrentItem();
			// Items with no meta are neither cancelled nor handled.
			if(!item.hasItemMeta())
				return;
			e.setCancelled(true);
			// a click in the player's own inventory picks no reward
			if(e.getClickedInventory() != e.getInventory())
				return;
			// Kinds are told apart by words in the display name, in this order. A command reward
			// is tested first, so words in its command text cannot send it to another branch.
			// "Exp" matches both the Exp and Exp-Lvl names, so experience and level rewards share
			// one spinner.
			if(item.getItemMeta().getDisplayName().contains("Command")){
				if(delmode.get(p)){
					MainMenu.redirect.put(p, true);
					// remove(int) shifts later rewards down one index, and the redraw moves them
					// down one slot to match.
					rewi.get(p).remove(e.getSlot());
					RewardSetup.gui(p, MainMenu.editing.get(p));
					return;
				}
				MainMenu.redirect.put(p, true);
				p.closeInventory();
				// The clicked slot number is used directly as the list index.
				setup.put(p, rewi.get(p).get(e.getSlot()));
				Input.input(p, "Enter a new Command", new Callable<Void>(){
					public Void call(){
						Reward rew = setup.get(p);
						HashMap<String, Object> settings = rew.getSetting();
						settings.put("COMMAND", Input.entered.get(p));
						rew.setSettings(settings);
						List<Reward> rs = rewi.get(p);
						// Removing and then re-adding at the same index keeps the reward in its
						// place. For example, editing slot 2 of a list of 4 leaves 4 rewards, with
						// the new one at index 2.
						rs.remove(e.getSlot());
						rs.add(e.getSlot(), rew);
						rewi.put(p, rs);
						RewardSetup.gui(p, MainMenu.editing.get(p));
						return null;
					}
				});
			}
			else if(item.getItemMeta().getDisplayName().contains("Exp")){
				if(delmode.get(p)){
					MainMenu.redirect.put(p, true);
					rewi.get(p).remove(e.getSlot());
					RewardSetup.gui(p, MainMenu.editing.get(p));
					return;
				}	
				MainMenu.redirect.put(p, true);
				setup.put(p, rewi.get(p).get(e.getSlot()));
				Input.spinner(p, "Choose Exp", new Callable<Void>(){
					@Override
					public Void call(){
						Reward rew = setup.get(p);
						HashMap<String, Object> set = rew.getSetting();
						// The number is stored as returned; gui later reads it back through
						// toString and parseInt.
						set.put("AMOUNT", Input.numericin.get(p));
						rew.setSettings(set);
						List<Reward> rs = rewi.get(p);
						rs.remove(e.getSlot());
						rs.add(e.getSlot(), rew);
						rewi.put(p, rs);
						MainMenu.redirect.put(p, true);
						RewardSetup.gui(p, MainMenu.editing.get(p));
						return null;
					}
				}, 0, -1);
			}
			else if(item.getItemMeta().getDisplayName().contains("Money")){
				if(delmode.get(p)){
					MainMenu.redirect.put(p, true);
					rewi.get(p).remove(e.getSlot());
					RewardSetup.gui(p, MainMenu.editing.get(p));
					return;
				}
				MainMenu.redirect.put(p, true);
				setup.put(p, rewi.get(p).get(e.getSlot()));
				Input.spinner(p, "Amount of Money", new Callable<Void>(){
					@Override
					public Void call(){
						Reward rew = setup.get(p);
						HashMap<String, Object> set = rew.getSetting();
						set.put("MONEY", Input.numericin.get(p));
						rew.setSettings(set);
						List<Reward> rs = rewi.get(p);
						rs.remove(e.getSlot());
						rs.add(e.getSlot(), rew);
						rewi.put(p, rs);
						MainMenu.redirect.put(p, true);
						RewardSetup.gui(p, MainMenu.editing.get(p));
						return null;
					}
				}, 0, Integer.MAX_VALUE);
			}
			else if(item.getItemMeta().getDisplayName().contains("Back")){
				MainMenu.redirect.put(p, true);
				// When nothing changed, the player leaves without a prompt.
				if(Utils.compare(rewc.get(p), rewi.get(p))){
					Settings.gui(p, MainMenu.editing.get(p));
					return;
				}
				Input.choice(p, "Save Changes", new Callable<Void>(){
					public Void call(){
						int s = Input.decision.get(p);
						MainMenu.redirect.put(p, true);
						if(s == 3)
							RewardSetup.gui(p, MainMenu.editing.get(p));
						else{
							if(s == 1){
								// Unlike cRew's cancel path, this passes rewi itself rather than
								// Utils.clone of it, and it does not call save().
								MainMenu.editing.get(p).setRew(rewi.get(p));
								MainMenu.saved.put(p, false);
							}
							Settings.gui(p, MainMenu.editing.get(p));
							rewc.remove(p);
							rewi.remove(p);
						}
						return null;
					}
				}, true);	
			}
			else if(item.getItemMeta().getDisplayName().contains("Create")){
				// Marks the picker as opened from Create, so cancelling it comes back here.
				creating.put(p, true);
				MainMenu.redirect.put(p, true);
				RewardSetup.cRew(p);
			}
			else if(item.getItemMeta().getDisplayName().contains("Del")){
				MainMenu.redirect.put(p, true);
				// Flips the toggle and redraws, so the button's material and name update.
				delmode.put(p, !delmode.get(p));
				RewardSetup.gui(p, MainMenu.editing.get(p));
			}
			else{
				if(delmode.get(p)){
					MainMenu.redirect.put(p, true);
					rewi.get(p).remove(e.getSlot());
					RewardSetup.gui(p, MainMenu.editing.get(p));
					return;
				}
				MainMenu.redirect.put(p, true);
				setup.put(p, rewi.get(p).get(e.getSlot()));
				p.closeInventory();
				Input.item(p, "Choose Reward Item", new Callable<Void>(){
					@Override
					public Void call(){
						Reward rew = setup.get(p);
						ItemStack item = Input.thrown.get(p);
						Map<Enchantment, Integer> enchs = item.getEnchantments();
						// Builds one row per enchantment on the thrown item. For example, a sword
						// with two enchantments gives a 2-by-3 array.
						Object[][] enchset = new Object[enchs.size()][3];
						int i = 0;
						for(Enchantment key : enchs.keySet()){
							// The flag is stored as false, so gui applies these enchantments
							// without going past normal levels.
							enchset[i++] = new Object[]{key, item.getEnchantmentLevel(key), false};
						}
						int am = item.getAmount();
						short dam = item.getDurability();
						String typ = item.getType().toString();
						HashMap<String, Object> set = rew.getSetting();
						set.put("TYPE", typ);
						set.put("AMOUNT", am);
						set.put("ENCHANTS", enchset);
						// These keys are the ones gui's ITEM case reads back when it rebuilds the
						// icon.
						set.put("DAMAGE", dam);
						rew.setSettings(set);
						List<Reward> rs = rewi.get(p);
						rs.remove(e.getSlot());
						rs.add(e.getSlot(), rew);
						rewi.put(p, rs);
						RewardSetup.gui(p, MainMenu.editing.get(p));
						return null;
					}
				});
			}
		}
	}
}
