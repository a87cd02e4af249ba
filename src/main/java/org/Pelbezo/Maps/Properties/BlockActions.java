/*
 * Lets a player edit a course's block actions in a chest GUI, where each action is shown as a
 * block that the player replaces by clicking its slot and then dropping a new block. set fills the
 * description and action lookups from JSON, and gui builds or reopens a per-player inventory. The
 * click handler arms a slot, and the drop handler writes the dropped block into it and reopens the
 * GUI. Edits live in savedInvs until the player leaves through the MainMenu button; clear then
 * drops all per-player state, so the next gui call rebuilds from the course. Both buttons compare
 * the slots with the course's stored actions and ask before saving a change.
 */
package org.Pelbezo.Maps.Properties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.BrateDex.Core.Core;
import org.BrateDex.Core.Input;
import org.BrateDex.Core.Resource.Parkour;
import org.BrateDex.Core.Utils;
import org.Pelbezo.Maps.Setup.MainMenu;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.json.simple.JSONObject;

public class BlockActions implements Listener {
	
	/**
	 * Plugin instance used as the owner of the task scheduled in onInvClick.
	 */
	public static Core core = Core.core;
	
	/**
	 * Running index to description, in the order the JSON object yields its keys.
	 */
	public static HashMap<Integer, String> bd = new HashMap<Integer, String>();
	/**
	 * Description to action name. The GUI stores the description as each slot's only lore line,
	 * and the handlers turn it back into the action name through this map, so a description
	 * missing here makes db.get return null.
	 */
	public static HashMap<String, String> db = new HashMap<String, String>();
	
	public static HashMap<Player, ItemStack> blockSelection = new HashMap<Player, ItemStack>();
	/**
	 * Each player's open editor. gui reopens this instead of rebuilding it, so slot edits survive
	 * closing the inventory to drop a block.
	 */
	public static HashMap<Player, Inventory> savedInvs = new HashMap<Player, Inventory>();
	public static HashMap<Player, Inventory> beforeInv = new HashMap<Player, Inventory>();
	/**
	 * Slot armed by the last click on an action, read by the drop handler.
	 */
	public static HashMap<Player, Integer> editSlot = new HashMap<Player, Integer>();
	/**
	 * True between an action click and the drop that fills it; the drop handler resets it to
	 * false.
	 */
	public static HashMap<Player, Boolean> waitForThrow = new HashMap<Player, Boolean>();
	
	/**
	 * Both maps are added to without being cleared first, so keys from an earlier call stay.
	 * Example: {"launch":"Jump pad"} gives bd 0→"Jump pad" and db "Jump pad"→"launch". Two keys
	 * with the same description leave db pointing to the last one visited.
	 */
	public static void set(JSONObject o) {
		
		int i = 0;
		
		for (Object key: o.keySet()) { 
			bd.put(i, o.get(key).toString());
			db.put(o.get(key).toString(), key.toString());
			i++;
		}
		
	}
	
	/**
	 * Removes the player from all five per-player maps, including the saved inventory, so the next
	 * gui call builds a fresh one from the course.
	 */
	private static void clear(Player p) {
		if (waitForThrow.containsKey(p)) {waitForThrow.remove(p);}
		if (editSlot.containsKey(p)) {editSlot.remove(p);}
		if (blockSelection.containsKey(p)) {blockSelection.remove(p);}

		beforeInv.remove(p);
		savedInvs.remove(p);
	}
	
	@SuppressWarnings({ "deprecation" })
	public static void gui(Player p, Parkour course) {
		
		// A saved inventory wins over the course data, so unsaved edits are shown again; only
		// clear removes it.
		if (savedInvs.get(p) != null) {
			p.openInventory(savedInvs.get(p));
			return;
		}
		
		Inventory inv = Bukkit.createInventory(null, 27, "BlockActions: "+course.getName());
		// Each entry maps an action name to its TYPE and DAMAGE and, for launch, its HEIGHT.
		HashMap<String, HashMap<String, Object>> blocks = Utils.clone(course.getBAs());
		
		int i = 0;
		
		// Actions fill slots from 0 upward with no gaps; the click handlers read back slots 0 to
		// 17, and the buttons sit at 21 and 23.
		for (String item: blocks.keySet()) {
			
			ItemStack is = new ItemStack(Material.getMaterial(blocks.get(item).get("TYPE").toString()));
			is.setDurability(Short.parseShort(blocks.get(item).get("DAMAGE").toString()));
			
			ItemMeta m = is.getItemMeta();
			List<String> lore = new ArrayList<String>();
			// The lore line is the description of the block's own action, found by its key in db.
			lore.add(Utils.getKeyByVal(db, item));
			
			m.setLore(lore);
			
			// For launch the stack size carries the launch height; a missing or non-numeric HEIGHT
			// falls back to 8.
			if (item.equalsIgnoreCase("launch")) {
				
				try {
					is.setAmount(Integer.parseInt(blocks.get(item).get("HEIGHT").toString()));
				} catch (Exception ex) {
					is.setAmount(8);
				}
				
			}
			
			is.setItemMeta(m);
			inv.setItem(i, is);
			i++;
			
		}
		
		ItemStack back = new ItemStack(Material.BARRIER);
		ItemMeta meta = back.getItemMeta();
		meta.setDisplayName("Go to MainMenu");
		back.setItemMeta(meta);
		
		ItemStack getb = new ItemStack(Material.STONE);
		meta = getb.getItemMeta();
		meta.setDisplayName("Get Blocks");
		
		List<String> lore = new ArrayList<String>();
		lore.add("Get the blocks of BlockActions");
		lore.add("as a Parkour Setup set.");
		
		meta.setLore(lore);
		getb.setItemMeta(meta);
	
		inv.setItem(23, getb);
		inv.setItem(21, back);
		
		p.openInventory(inv);
		
		// Stored after opening, so later calls reopen this same inventory.
		savedInvs.put(p, inv);
		
	}
	
	@EventHandler
	public void onPlayerDropItem(PlayerDropItemEvent e) {
		
		Player p = e.getPlayer();
		
		// Only acts while a slot is armed; other drops pass through untouched.
		if (waitForThrow.containsKey(p) && (waitForThrow.get(p) == true)) {
			ItemStack item = e.getItemDrop().getItemStack();
			
			// A non-block item cancels the drop, so the item stays with the player and the slot
			// stays armed for another try.
			if (!item.getType().isBlock()) {
				e.setCancelled(true);
				p.sendMessage(Core.prefix+"Invalid Item! Blocks and Water/Lava Bucket only!");
				return;
			}
			
			Inventory inv = savedInvs.get(p);
			int slot = editSlot.get(p);
			
			// The meta comes from a fresh stone stack so the dropped item loses its display name;
			// without a name the click handler treats the slot as an action and not as a button.
			// The lore is the action of the block the slot holds.
			ItemMeta meta = new ItemStack(Material.STONE).getItemMeta();
			List<String> lore = new ArrayList<String>();
			lore.add(inv.getItem(slot).getItemMeta().getLore().get(0));
			meta.setLore(lore);
			item.setItemMeta(meta);
			
			// Only launch keeps the dropped amount, raised to at least 2. For example, dropping 1
			// block for launch stores 2, while dropping 5 for any other action stores 1.
			if (!db.get(lore.get(0)).equalsIgnoreCase("launch")) {
				item.setAmount(1);
			} else {
				if (item.getAmount() < 2) {
					item.setAmount(2);
				}
			}
			
			// The dropped entity is removed so the block sits only in the GUI and is not also left
			// on the ground; later drops are the player's own again.
			e.getItemDrop().remove();
			waitForThrow.put(p, false);
		
			inv.setItem(slot, item);
			
			savedInvs.put(p, inv);
			// Reopens the saved inventory, since savedInvs now holds it.
			gui(p, MainMenu.editing.get(p));
			
		}
	}
	
	@SuppressWarnings("deprecation")
	@EventHandler
	public void onInvClick(InventoryClickEvent e) {
		
		Player p = (Player) e.getWhoClicked();
		String name = e.getInventory().getName();
		
		// Matched by title, so every click in the editor is cancelled and all edits go through the
		// branches below.
		if (name.contains("BlockActions")) {
			e.setCancelled(true);
			// a click in the player's own inventory edits no slot
			if (e.getClickedInventory() != e.getInventory()) {return;}
			if (e.getCurrentItem() != null) {
				ItemStack item = e.getCurrentItem();
				
				if (item.getType() == Material.AIR) {return;}
				if (!item.hasItemMeta()) {return;}
				
				// Action slots have no display name and buttons do. A click on an action arms that
				// slot and closes the GUI so the player can drop a block.
				if (item.getItemMeta().getDisplayName() == null) {
					editSlot.put(p, e.getSlot());
					savedInvs.put(p, e.getInventory());
					waitForThrow.put(p, true);
					MainMenu.redirect.put(p, true);
					p.closeInventory();
					p.sendMessage(Core.prefix+"Drop Block which will get this Action: "
					+db.get(item.getItemMeta().getLore().get(0)));
					if (db.get(item.getItemMeta().getLore().get(0)).equalsIgnoreCase("launch")) {
						p.sendMessage(Core.prefix+"The amount you drop, define the launch force. CTRL+Q");
					}
				} else {
					
					if (item.getItemMeta().getDisplayName().equalsIgnoreCase("Get Blocks")) {
						
						MainMenu.redirect.put(p, true);
						
						final HashMap<String, HashMap<String, Object>> actions = new HashMap<String, HashMap<String, Object>>();
						// Indexed by slot number; sizing it by the action count relies on action
						// slots running contiguously from 0.
						final ItemStack[] items = new ItemStack[MainMenu.editing.get(p).getBAs().size()];
						
						// Rebuilds the action map from the slots in the shape gui reads: TYPE as
						// the material name, DAMAGE as the durability, and HEIGHT from the stack
						// size only for launch.
						for (int i = 0; i < 18; i++) {
							ItemStack item1 = e.getInventory().getItem(i);
						
							if (item1 != null) {
								String lore = item1.getItemMeta().getLore().get(0);
								String action = db.get(lore);
								HashMap<String, Object> block = new HashMap<String, Object>();

								block.put("TYPE", item1.getType().toString());
								block.put("DAMAGE", item1.getDurability());
								
								if (action.equalsIgnoreCase("launch")) {
									block.put("HEIGHT", item1.getAmount());
								}
							
								items[i] = item1.clone();
								actions.put(action, block);
							}
						}
						
						// With no change the blocks are handed over at once. Each copy loses its
						// lore and is cut to one item, so a launch stack is not given with its
						// height.
						if (MainMenu.editing.get(p).getBAs().equals(actions)) {
							for (ItemStack stack: items) {
								ItemMeta meta = stack.getItemMeta();
								meta.setLore(null);
								stack.setItemMeta(meta);
								stack.setAmount(1);
								p.getInventory().addItem(stack);
							}
							p.closeInventory();
						} else {
							
							// Decision 1 saves the edited actions before handing over the blocks,
							// 3 reopens the editor and gives nothing, and any other decision hands
							// the blocks over without saving.
							Input.choice(p, "Save before?", new Callable<Void>() {

								public Void call() { 
									switch (Input.decision.get(p)) {
									
									case 1:
										Parkour parkour = MainMenu.editing.get(p);
										parkour.setBAs(actions);
										break;
									case 3: gui(p, MainMenu.editing.get(p));return null;
									}
									
									for (ItemStack stack: items) {
										ItemMeta meta = stack.getItemMeta();
										meta.setLore(null);
										stack.setItemMeta(meta);
										stack.setAmount(1);
										p.getInventory().addItem(stack);
									}
									
									p.closeInventory();
									return null;
								}
						
							}, true);
						}
						
						return;
					}
					
					if (item.getItemMeta().getDisplayName().contains("MainMenu")) {
						
						final HashMap<String, HashMap<String, Object>> actions = new HashMap<String, HashMap<String, Object>>();
						
						// Same rebuild as for Get Blocks, without copying the items.
						for (int i = 0; i < 18; i++) {
							ItemStack item1 = e.getInventory().getItem(i);
						
							if (item1 != null) {
								String lore = item1.getItemMeta().getLore().get(0);
								String action = db.get(lore);
								HashMap<String, Object> block = new HashMap<String, Object>();

								block.put("TYPE", item1.getType().toString());
								block.put("DAMAGE", item1.getDurability());
								
								if (action.equalsIgnoreCase("launch")) {
									block.put("HEIGHT", item1.getAmount());
								}
							
								actions.put(action, block);
							}
						}
						
						// An unchanged editor leaves at once, and clear drops its saved inventory.
						if (MainMenu.editing.get(p).getBAs().equals(actions)) {
							MainMenu.redirect.put(p, true);
							MainMenu.gui(p, MainMenu.editing.get(p));
							clear(p);
						} else {
							e.setCancelled(true);
							// The question opens one tick later on the main thread, after this
							// click event has finished.
							Bukkit.getScheduler().scheduleSyncDelayedTask(core, new Runnable() {

								public void run() {
									MainMenu.skipping.remove(p);
									Input.choice(p, "Änderung übernehmen?", new Callable<Void>() {
							
										public Void call() throws Exception {
											// Decision 3 returns to this editor with its edits
											// kept in savedInvs. Decision 1 writes the actions
											// into the course and sets MainMenu.saved to false for
											// the player. Any decision other than 3 opens the main
											// menu and clears the editor state.
											if (Input.decision.get(p) == 3) {
												gui(p, MainMenu.editing.get(p));
											} else {
												if (Input.decision.get(p) == 1) {
													Parkour parkour = MainMenu.editing.get(p);
													parkour.setBAs(actions);
													MainMenu.saved.put(p, false);
												}
												MainMenu.gui(p, MainMenu.editing.get(p));
												clear(p);
											}
											return null;
										}
										
									}, true);

								}
								
							}, 1l);
						}
						return;
					}
				}
			}
		}
	}
}
