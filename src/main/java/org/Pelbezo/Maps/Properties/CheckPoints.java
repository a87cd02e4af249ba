/*
 * Runs a chest menu for editing a parkour course's checkpoints page by page, backed by static
 * per-player maps. gui copies the course's checkpoint list into a working list once per session
 * and draws nine checkpoints per page plus control buttons. onInvClick dispatches clicks by item
 * display name to the delete, teleport, reward, fallback, paging, tool and exit actions, and
 * reopens the menu after each. The checkpoint tool is a named item kept in the inventory by a
 * repeating task: right-clicking it appends a checkpoint, and dropping it returns to the menu.
 * Leaving the menu asks whether to write the working list back to the course, and
 * MainMenu.redirect marks closes caused by the code itself so they skip that question.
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
import org.apache.commons.lang.ArrayUtils;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;

public class CheckPoints implements Listener {
	private static final Core core = Core.core;
	/**
	 * Course the menu was last opened for; dropping the tool reopens the menu with it.
	 */
	private static HashMap<Player, Parkour> checkpoints = new HashMap<Player, Parkour>();
	/**
	 * Page currently shown, counted from 0.
	 */
	static HashMap<Player, Integer> page = new HashMap<Player, Integer>();
	/**
	 * True while the player holds the checkpoint tool; the interact handler only checks that a key
	 * exists.
	 */
	private static HashMap<Player, Boolean> setting = new HashMap<Player, Boolean>();
	/**
	 * Working copy of the checkpoint list; additions and deletions go here and reach the course
	 * only when the save question is answered with 1.
	 */
	private static HashMap<Player, List<PLocation>> cps = new HashMap<Player, List<PLocation>>();
	/**
	 * Id of the repeating task that hands the tool back.
	 */
	private static HashMap<Player, Integer> task = new HashMap<Player, Integer>();
	/**
	 * Where the player stood before a teleport preview; dropping the "Go back" item returns there.
	 */
	private static HashMap<Player, PLocation> backs = new HashMap<Player, PLocation>();
	/**
	 * When true, a click on a checkpoint removes it instead of opening its actions.
	 */
	private static HashMap<Player, Boolean> delmode = new HashMap<>();
	
	/**
	 * Drops every piece of per-player state of this menu; it is called once the session ends
	 * through the main menu button or the close question.
	 */
	private void clear(Player p){
		delmode.remove(p);
		setting.remove(p);
		page.remove(p);
		cps.remove(p);
		task.remove(p);
		backs.remove(p);
		checkpoints.remove(p);
	}
	/**
	 * Stores the course and page for the player and opens the menu. The working list is cloned
	 * from the course only if absent, so edits survive the reopening done for paging, deleting or
	 * the tool until clear drops them.
	 */
	public static void gui(Player p, Parkour course, int pge){
		checkpoints.put(p, course);
		if(!cps.containsKey(p)) cps.put(p, Utils.clone(course.getCPs()));
		if(!delmode.containsKey(p)) delmode.put(p, false);
		page.put(p, pge);
		List<PLocation> cplist = cps.get(p);
		// Index of the last page, counted from 0. For example, 10 checkpoints give pages = 1; 9
		// give 0.
		int pages = Math.floorDiv(cplist.size() - 1, 9);
		// The top row holds the page's checkpoints in slots 0 to 8. The bottom row holds the
		// controls: 9 previous, 11 main menu, 12 tool, 14 page number, 15 delete mode, 16 next.
		Inventory inv = Bukkit.createInventory(null, 18, "Checkpoints: " + course.getName());
		ItemStack d = new ItemStack(delmode.get(p) ? Material.SUGAR : Material.SULPHUR);
		ItemStack c = new ItemStack(Material.COMPASS);
		ItemStack n = new ItemStack(Material.ARROW);
		ItemStack b = n.clone();
		ItemStack s = new ItemStack(Material.EYE_OF_ENDER);
		ItemStack back = new ItemStack(Material.BARRIER);
		ItemMeta md = d.getItemMeta();
		ItemMeta mc = c.getItemMeta();
		ItemMeta mn = n.getItemMeta();
		ItemMeta mb = b.getItemMeta();
		ItemMeta ms = s.getItemMeta();
		ItemMeta mback = back.getItemMeta();
		md.setDisplayName("Del Mode : " + (delmode.get(p) ? "§aEnabled" : "§cDisabled"));
		mback.setDisplayName("Go to MainMenu");
		ms.setDisplayName("Get Checkpoint Tool");
		mc.setDisplayName("Current page: " + pge);
		mn.setDisplayName("Next Page");
		mb.setDisplayName("Previous Page");
		d.setItemMeta(md);
		c.setItemMeta(mc);
		n.setItemMeta(mn);
		b.setItemMeta(mb);
		s.setItemMeta(ms);
		back.setItemMeta(mback);
		inv.setItem(15, d);
		inv.setItem(12, s);
		inv.setItem(14, c);
		inv.setItem(11, back);
		// With an empty list, pages is floorDiv(-1, 9) = -1, and this check keeps both arrows off.
		if(cplist.size() > 0){
			if(pge < pages) inv.setItem(16, n);
			if(pge > 0) inv.setItem(9, b);
		}
		// Page 1 covers list indexes 9 to 17, and each goes into slot i % 9.
		for(int i=9*pge;i<9*(pge+1); i++){
			try {
				PLocation ploc = cplist.get(i);
				// If the fallback map holds this position under a different key object, the key
				// with the same location string is used instead.
				if(!course.getCPFbs().containsKey(ploc)){
					for(PLocation loc : course.getCPFbs().keySet()){
						if(loc.getLocString().equals(ploc.getLocString())){
							ploc = loc;
							break;
						}
					}
				}
				ItemStack cpi = new ItemStack(course.getCPFbs().get(ploc) ? Material.EYE_OF_ENDER : Material.ENDER_PEARL);
				ItemMeta m = cpi.getItemMeta();
				
				// Shown numbers count from 1, so index 9 reads Checkpoint 10.
				m.setDisplayName("Checkpoint " + (i + 1) + " - Fallback : " + (course.getCPFbs().get(ploc) ? "§aEnabled" : "§cDisabled"));
				Location loc = ploc.getLocation();
				List<String> lore = new ArrayList<String>();
				lore.add("World: " + loc.getWorld().getName());
				lore.add(Core.align("X: ", loc.getBlockX() + "", ' ', 15));
				lore.add(Core.align("Y: ", loc.getBlockY() + "", ' ', 15));
				lore.add(Core.align("Z: ", loc.getBlockZ() + "", ' ', 15));
				lore.add("Right click to teleport to here");
				lore.add("Click to edit Checkpoint Rewards");
				lore.add("Shift + Click change Fallback mode");
				lore.add("Fallback-True: You respawn here when failing");
				m.setLore(lore);
				cpi.setItemMeta(m);
				inv.setItem(i % 9, cpi);
			} catch (IndexOutOfBoundsException e){
				// last page is not full
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		p.openInventory(inv);
	}
	
	/**
	 * Handles two named items. The "Go back" barrier returns the player to the spot saved in backs
	 * and reopens the menu at the saved page. The Checkpoint Creator, while tool mode is on, stops
	 * the refill task, removes the dropped tool and reopens the menu at page 0.
	 */
	@EventHandler
	public void onItemDrop(PlayerDropItemEvent e){
		Player p = e.getPlayer();
		ItemStack item = e.getItemDrop().getItemStack();
		if(item == null) return;
		if(item.hasItemMeta()){
			if(item.getItemMeta().getDisplayName() == null) return;
			if(item.getItemMeta().getDisplayName().contains("Go back") && backs.containsKey(p)){
				e.getItemDrop().remove();
				p.teleport(backs.get(p).getLocation());
				backs.remove(p);
				CheckPoints.gui(p, MainMenu.editing.get(p), page.get(p));
			}
			if(!setting.containsKey(p)) return;
			if(!setting.get(p)) return;
			if(item.getItemMeta().getDisplayName().equalsIgnoreCase("Checkpoint Creator")){
				// Cancelling the refill task ends the loop that would otherwise hand the tool back
				// on the next tick.
				Bukkit.getScheduler().cancelTask(task.get(p));
				e.getItemDrop().remove();
				setting.put(p, false);
				task.remove(p);
				CheckPoints.gui(p, checkpoints.get(p), 0);
			}
		}
	}
	/**
	 * A right click with the tool adds a checkpoint at the player's exact position. Empty reward
	 * lists and a false fallback go straight into the course's maps, while the position itself
	 * goes only into the working list, so the number in the message is the working list size after
	 * adding.
	 */
	@EventHandler
	public void onItemInteract(PlayerInteractEvent e){
		Player p = e.getPlayer();
		if(e.getItem() == null || !setting.containsKey(p)) return;
		ItemStack item = e.getItem();
		if((e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK)){
			if(!item.hasItemMeta()) return;
			if(item.getItemMeta().getDisplayName() == null) return;
			if(item.getItemMeta().getDisplayName().equalsIgnoreCase("checkpoint creator")){
				// Cancelled so the held item's own right-click use does not happen.
				e.setCancelled(true);
				Parkour course = MainMenu.editing.get(p);
				PLocation loc = new PLocation(p.getLocation());
				HashMap<PLocation, List<Reward>> cprew = course.getCPRew();
				HashMap<PLocation, List<Reward>> cpsaf = course.getCPSafe();
				cprew.put(loc, new ArrayList<Reward>());
				cpsaf.put(loc, new ArrayList<Reward>());
				course.setCPRew(cprew);
				course.setCPSafe(cpsaf);
				HashMap<PLocation, Boolean> cpfbs = course.getCPFbs();
				cpfbs.put(loc, false);
				course.setCPFbs(cpfbs);
				List<PLocation> locs = cps.get(p);
				locs.add(loc);
				cps.put(p, locs);
				p.sendMessage(Core.prefix + "Checkpoint " + locs.size() + " added!");
			}
		}
	}
	
	/**
	 * Clicks are matched by substring of the display name, so order matters: "Get Checkpoint Tool"
	 * also contains "Checkpoint" and must be tested before the checkpoint items. The compass
	 * matches no branch and does nothing.
	 */
	@EventHandler
	public void onInvClick(InventoryClickEvent e){
		final Player p = (Player) e.getWhoClicked();
		if(e.getInventory().getName().contains("Checkpoints")){
			if(e.getCurrentItem() != null){
				// Cancelled so no item can be taken out of the menu.
				e.setCancelled(true);
				// a click in the player's own inventory picks no checkpoint
				if(e.getClickedInventory() != e.getInventory()) return;
				if(e.getCurrentItem().hasItemMeta()){
					Parkour course = MainMenu.editing.get(p);
					ItemStack item = e.getCurrentItem();
					String name = item.getItemMeta().getDisplayName();
					if(name == null) return;
					if(name.contains("Checkpoint Tool")){
						// Redirect is set before the close so onInventoryClose skips the save
						// question; the reopens below set it for the same reason.
						MainMenu.redirect.put(p, true);
						p.closeInventory();
						p.sendMessage(Core.prefix + "Right Click with tool to set Checkpoint.");
						p.sendMessage(Core.prefix + "Drop Item to return to Menu.");
						final ItemStack tool = new ItemStack(Material.EYE_OF_ENDER);
						ItemMeta meta = tool.getItemMeta();
						List<String> desc = new ArrayList<String>();
						desc.add("Right click to");
						desc.add("set a Checkpoint");
						desc.add("at your current Location");
						meta.setLore(desc);
						meta.setDisplayName("Checkpoint Creator");
						tool.setItemMeta(meta);
						// keep the tool in the inventory until it is dropped
						task.put(p, Bukkit.getScheduler().scheduleSyncRepeatingTask(Core.core, new Runnable() {
							
							@Override
							public void run() {
								PlayerInventory inv = p.getInventory();
								boolean found = false;
								// ItemStack equality includes the amount, so a clone with each
								// amount from 0 to 63 is compared, and a new tool is given only if
								// none matches. The task runs every tick, starting one tick after
								// scheduling.
								for(int i=0;i<64;i++){
									ItemStack t = tool.clone();
									t.setAmount(i);
									if(ArrayUtils.contains(inv.getContents(), t)){
										found = true;
										break;
									}
								}
								if(!found) inv.addItem(tool);
							}
						}, 1, 1));
						p.getInventory().addItem(tool);
						setting.put(p, true);
					} else
					if(name.contains("MainMenu")){
						// If the working list equals the course's list element by element, the
						// player returns to the main menu without being asked.
						if(cps.get(p).equals(checkpoints.get(p).getCPs())){
							MainMenu.redirect.put(p, true);
							MainMenu.gui(p, MainMenu.editing.get(p));
							cps.remove(p);
							checkpoints.remove(p);
							clear(p);
							return;
						}
						// The question opens two ticks later, outside this click event.
						Bukkit.getScheduler().scheduleSyncDelayedTask(core, new Runnable() {
							
							@Override
							public void run() {
								MainMenu.skipping.remove(p);
								MainMenu.redirect.put(p, true);
								Input.choice(p, "Save changes?", new Callable<Void>() {
									
									@Override
									public Void call() throws Exception {
										// Decision 3 returns to the menu with the edits kept; 1
										// writes the working list to the course and marks it
										// unsaved; any other value discards the edits.
										if(Input.decision.get(p) == 3){
											CheckPoints.gui(p, MainMenu.editing.get(p), CheckPoints.page.get(p));
										} else {
											if(Input.decision.get(p) == 1){
												MainMenu.editing.get(p).setCPs(CheckPoints.cps.get(p));
												MainMenu.saved.put(p, false);
											}
											CheckPoints.cps.remove(p);
											CheckPoints.checkpoints.remove(p);
											MainMenu.gui(p, MainMenu.editing.get(p));
											clear(p);
										}
										return null;
									}
								}, true);
							}
						}, 2);
					} else 
					if(name.contains("Del")){
						MainMenu.redirect.put(p, true);
						delmode.put(p, !delmode.get(p));
						gui(p, MainMenu.editing.get(p), page.get(p));
					}else
					if(name.contains("Checkpoint")){
						int slot = e.getSlot();
						int pge = page.get(p);
						// Maps slot and page to a list index: slot 4 on page 2 gives 4 + 18 = 22,
						// shown as Checkpoint 23.
						int cp = slot + pge * 9;
						// In delete mode the checkpoint is removed from the working list only; its
						// rewards and fallback stay in the course until the list is saved, and
						// saving writes only the listed checkpoints.
						if(delmode.get(p)){
							List<PLocation> locs = cps.get(p);
							// Removes by index, so later checkpoints move down one place.
							locs.remove(cp);
							cps.put(p, locs);
							MainMenu.redirect.put(p, true);
							CheckPoints.gui(p, MainMenu.editing.get(p), pge);
							return;
						}
						MainMenu.redirect.put(p, true);
						// A right click (PICKUP_HALF) previews the checkpoint by teleport, a left
						// click (PICKUP_ALL) opens its rewards, and a shift click toggles its
						// fallback.
						if(e.getAction() == InventoryAction.PICKUP_HALF){
							backs.put(p, new PLocation(p.getLocation()));
							List<String> lore = item.getItemMeta().getLore();
							// Strips letters, colons and spaces from each lore line, so "X:  -12"
							// gives -12 with the minus sign kept. The target is the block corner,
							// because the lore holds block coordinates.
							Location loc = new Location(Bukkit.getWorld(lore.get(0).substring("World: ".length())), Integer.parseInt(lore.get(1).replaceAll("[a-zA-Z: ]", "")), Integer.parseInt(lore.get(2).replaceAll("[a-zA-Z: ]", "")), Integer.parseInt(lore.get(3).replaceAll("[a-zA-Z: ]", "")));
							p.teleport(loc);
							ItemStack re = new ItemStack(Material.BARRIER);
							ItemMeta meta = re.getItemMeta();
							meta.setDisplayName("Go back (Drop me)");
							re.setItemMeta(meta);
							p.sendMessage(Core.prefix + "Drop barrier to go back.");
							p.getInventory().addItem(re);
						} else
						if(e.getAction() == InventoryAction.PICKUP_ALL){
							CheckPointRewardSetup.gui(p, MainMenu.editing.get(p), 0, cps.get(p).get(cp));
						}else if(e.getAction() == InventoryAction.MOVE_TO_OTHER_INVENTORY){
							PLocation loc = cps.get(p).get(cp);
							// A missing entry counts as false, so the first toggle sets true.
							// Unlike additions and deletions, this change goes to the course
							// directly.
							course.getCPFbs().put(loc, !Boolean.TRUE.equals(course.getCPFbs().get(loc)));
							MainMenu.saved.put(p, false);
							CheckPoints.gui(p, course, pge);
						}
					} else
					if(name.contains("Next")){
						MainMenu.redirect.put(p, true);
						// The arrows exist only when a neighbouring page exists, which keeps the
						// page in range.
						CheckPoints.gui(p, MainMenu.editing.get(p), CheckPoints.page.get(p)+1);
					}else
					if(name.contains("Previous")){
						MainMenu.redirect.put(p, true);
						CheckPoints.gui(p, MainMenu.editing.get(p), CheckPoints.page.get(p)-1);
					}
				}
			}
		}
	}
	/**
	 * Asks the save question when the player closes the menu themselves. A set redirect flag means
	 * the code closed or replaced the menu; the flag is reset here, so each flag covers one close.
	 * The skipping flag stops a second question from being queued before the first one opens.
	 */
	@EventHandler
	public void onInventoryClose(InventoryCloseEvent e){
		final Player p = (Player) e.getPlayer();
		if(MainMenu.editing.get(p) != null){
			if(!e.getInventory().getName().contains("Checkpoints")) return;
			if(MainMenu.redirect.get(p)) {MainMenu.redirect.put(p, false); return;}
			if(MainMenu.skipping.containsKey(p)) return;
			MainMenu.skipping.put(p, true);
			Bukkit.getScheduler().scheduleSyncDelayedTask(core, new Runnable() {
				public void run() {
					MainMenu.skipping.remove(p);
					// Uses the same decisions as the main menu button, and sets redirect before
					// the main menu opens.
					Input.choice(p, "Änderung übernehmen?", new Callable<Void>() {
						public Void call() throws Exception {
							if(Input.decision.get(p) == 3){
								CheckPoints.gui(p, MainMenu.editing.get(p), CheckPoints.page.get(p));
							} else {
								if(Input.decision.get(p) == 1){
									MainMenu.editing.get(p).setCPs(cps.get(p));
									MainMenu.saved.put(p, false);
								}
								cps.remove(p);
								checkpoints.remove(p);
								MainMenu.redirect.put(p, true);
								MainMenu.gui(p, MainMenu.editing.get(p));
								clear(p);
							}
							return null;
						}
					}, true);
				}
			}, 2);
		}
	}
}
