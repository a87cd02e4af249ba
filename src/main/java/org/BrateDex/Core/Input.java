package org.BrateDex.Core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;

/**
 * All dialog state is kept per player in static maps, and each entry point overwrites the player's
 * callback, so a player has only one pending input at a time.
 */
public class Input implements Listener {
	private static HashMap<Player, Callable<?>> callbacks = new HashMap<>();
	private static HashMap<Player, Boolean> txtinput = new HashMap<>();
	private static HashMap<Player, Object> current = new HashMap<>();
	private static HashMap<Player, Integer> maxspin = new HashMap<>();
	private static HashMap<Player, Integer> minspin = new HashMap<>();
	private static HashMap<Player, Boolean> disabled = new HashMap<>();
	private static HashMap<Player, Boolean> skiponce = new HashMap<>();
	private static HashMap<Player, Boolean> throwing = new HashMap<>();
	private static HashMap<Player, Callable<?>> ccb = new HashMap<>();
	public static HashMap<Player, String> entered = new HashMap<>();
	public static HashMap<Player, Integer> numericin = new HashMap<>();
	public static HashMap<Player, Integer> decision = new HashMap<>();
	public static HashMap<Player, ItemStack> thrown = new HashMap<>();
	public static HashMap<Player, ItemStack> option = new HashMap<>();
	public static Plugin pl;
	public static void register(Plugin pl) {
		Input.pl = pl;
	}
	public static void register(Plugin pl, boolean reg) {
		Input.pl = pl;
		if (reg){
			Bukkit.getPluginManager().registerEvents(new Input(), pl);
		}
	}
	/**
	 * Disable the GUI only until next GUI open.
	 * @param p player
	 */
	public static void disableUntilNext(Player p) {
		disabled.put(p, true);
	}
	/**
	 * creates a "Yes" "No" dialoge.
	 * @param p player that made this dialog
	 * @param title title is the dialog title.
	 * @param callback is called after any choice is made.
	 * @see #onInvClick(InventoryClickEvent)
	 */
	public static void choice(Player p, String title, Callable<?> callback, boolean cancelopt) {
		ccb.remove(p);
		disabled.put(p, false);
		skiponce.put(p, true);
		// The title prefix ("D-", "N", "O-") is how onInvClick and onInvClose tell the dialog kind
		// apart.
		Inventory inv = Bukkit.createInventory(null, 9, "D-"+title);
		ItemStack y = new ItemStack(Material.EMERALD_BLOCK);
		ItemStack n = new ItemStack(Material.REDSTONE_BLOCK);
		ItemMeta ym = y.getItemMeta();
		ItemMeta nm = n.getItemMeta();
		ym.setDisplayName("Yes");
		nm.setDisplayName("No");
		y.setItemMeta(ym);
		n.setItemMeta(nm);
		if (cancelopt) {
			ItemStack c = new ItemStack(Material.BARRIER);
			ItemMeta cmeta = c.getItemMeta();
			cmeta.setDisplayName("Cancel");
			c.setItemMeta(cmeta);
			inv.setItem(1, y);
			inv.setItem(4, n);
			inv.setItem(7, c);
		}
		else {
			inv.setItem(2, y);
			inv.setItem(6, n);
		}
		current.put(p, title);
		callbacks.put(p, callback);
		p.openInventory(inv);
	}
	/**
	 * creates a "Yes" "No" dialog.
	 * @param p player that made this dialog
	 * @param title title is the dialog title.
	 * @param callback is called after any choice is made.
	 * @param ecb is called whenever the GUI is closed in any way.
	 * @see #onInvClose(InventoryCloseEvent)
	 */
	public static void choice(Player p, String title, Callable<?> callback, boolean cancelopt, Callable<?> ecb) {
		choice(p, title, callback, cancelopt);
		// This must run after choice(), because choice() clears the close callback first.
		ccb.put(p, ecb);
	}
	/**
	 * The first three values label the minus buttons and the last three the plus buttons, so the
	 * order must match the slot loop in spinner().
	 */
	private static final int[] adders = new int[] {-100, -10, -1, 1, 10, 100};
	/**
	 * Numeric spinner input.
	 * @param p player that made this
	 * @param title title displayed in the inventory name.
	 * @param callback the function that is called after the number is entered / changed.
	 * @param min min allowed value.
	 * @param max max allowed value; if -1, then unlimited.
	 * @see #onInvClick(InventoryClickEvent)
	 */
	public static void spinner(Player p, String title, Callable<?> callback, int min, int max) {
		ccb.remove(p);
		// -1 means unlimited, so the only upper bound is Integer.MAX_VALUE.
		if (max == -1) max = Integer.MAX_VALUE;
		// If min is above max, max is raised to min, and the spinner is then fixed to that single
		// value.
		if (min > max) max = min; else
			if (max < min) min = max;
		disabled.put(p, false);
		Inventory inv = Bukkit.createInventory(null, 18, "N"+title);
		ItemStack w = new ItemStack(Material.WOOL);
		w.setDurability((short) 14);
		int c = 0;
		// Slot layout: 0-2 are minus buttons, 4 is the enter watch, 6-8 are plus buttons, and
		// slots 3 and 5 stay empty; c walks adders from 0 to 5.
		for (int i = 0; i < 9; i++) {
			if (i == 3)
				continue;
			if (i == 4){
				ItemStack enter = new ItemStack(Material.WATCH);
				ItemMeta meta = enter.getItemMeta();
				// The start value is never below 0; with min = -5 the spinner starts at 0.
				meta.setDisplayName("" + Math.max(0, min));
				List<String> lore = new ArrayList<>();
				// The lore marks the watch as the enter button; onInvClick treats an item without
				// lore as an adder.
				lore.add("Click to Enter");
				meta.setLore(lore);
				enter.setItemMeta(meta);
				inv.setItem(i, enter);
			}
			else if (i <= 2) {
				ItemStack minus = w.clone();
				minus.setDurability((short) 5);
				ItemMeta meta = minus.getItemMeta();
				meta.setDisplayName(""+adders[c]);
				minus.setItemMeta(meta);
				inv.setItem(i, minus);
				c++;
			}
			else if (i >= 6){
				ItemStack plus = w.clone();
				plus.setDurability((short) 5);
				ItemMeta meta = plus.getItemMeta();
				meta.setDisplayName("+"+adders[c]);
				plus.setItemMeta(meta);
				inv.setItem(i, plus);
				c++;
			}
		}
		// This is set before openInventory so that the close event from the replaced inventory
		// does not count as closing this dialog.
		skiponce.put(p, true);
		p.openInventory(inv);
		numericin.put(p, Math.max(0, min));
		current.put(p, title);
		callbacks.put(p, callback);
		maxspin.put(p, max);
		minspin.put(p, min);
	}
	/**
	 * Opens a dialog with options
	 * @param p player that made this input.
	 * @param title title displayed in the title of the inventory
	 * @param callback callback called after the option is finished & picked.
	 * @param values the values of the option for the inventory.
	 * @see #onInvClick(InventoryClickEvent) for the implementation of this code.
	 */
	@SuppressWarnings("deprecation")
	public static void option(Player p, String title, Callable<?> callback, Object[] values) {
		ccb.remove(p);
		disabled.put(p, false);
		current.put(p, title);
		skiponce.put(p, true);
		// There is one row per 9 values plus room for the close button; 10 values give 1 + 2 = 3
		// rows, with Close in slot 22.
		int rows = Math.floorDiv(values.length, 9) + 2;
		Inventory inv = Bukkit.createInventory(null, rows*9, "O-"+title);
		ItemStack close = new ItemStack(Material.BARRIER);
		ItemMeta meta = close.getItemMeta();
		meta.setDisplayName("Close");
		close.setItemMeta(meta);
		inv.setItem((rows*9)-5, close);
		int i = 0;
		for (Object v: values) {
			// Every value must be an ItemStack, or the cast throws ClassCastException.
			ItemStack item = (ItemStack)v;
			inv.setItem(i, item);
			i++;
		}
		p.openInventory(inv);
		callbacks.put(p, callback);
	}
	/**
	 * Opens a dialog with options & specifies a callback for the event that the dialog was closed.
	 * @param p player that made this input
	 * @param title name of the gui displayed
	 * @param callback callback executed after the option was picked.
	 * @param values the values of the options for the inventory.
	 * @param ecb the callback to be executed when the GUI is closed without option being selected.
	 * @see #option(Player, String, Callable, Object[])
	 * @see #onInvClick(InventoryClickEvent)
	 */
	public static void option(Player p, String title, Callable<?> callback, Object[] values, Callable<?> ecb) {
		option(p, title, callback, values);
		// This must run after option(), which clears the close callback first.
		ccb.put(p, ecb);
	}
	/**
	 * lets the player throw an item into minecraft
	 * @param p player that made this action
	 * @param msg message to be sent to the player after
	 * @param callback callback executed after the player throws an item.
	 */
	public static void item(Player p, String msg, Callable<?> callback) {
		ccb.remove(p);
		disabled.put(p, false);
		callbacks.put(p, callback);
		// The next drop by this player is taken as the answer by onItemThrow.
		throwing.put(p, true);
		p.sendMessage(msg);
	}
	/**
	 * Gets "txt" input from player
	 * @param p player to get input from
	 * @param msg message to be sent after.
	 * @param callback callback to be executed after the input has been entered.
	 */
	public static void input(Player p, String msg, Callable<?> callback) {
		ccb.remove(p);
		disabled.put(p, false);
		txtinput.put(p, true);
		callbacks.put(p, callback);
		p.sendMessage(msg);
	}
	/**
	 * Gets "txt" input from player
	 * @param p player to get input from.
	 * @param string message to be sent after
	 * @param callable callback to be executed after input has been entered
	 * @param cancelcb callback to be executed if input was cancelled.
	 */
	public static void input(Player p, String string, Callable<Void> callable, Callable<Void> cancelcb) {
		p.sendMessage(Core.prefix+"Enter \"quit\"/\"cancel\" to cancel Input.");
		input(p, string, callable);
		// This is set after input(), which clears the cancel callback.
		ccb.put(p, cancelcb);
	}
	@SuppressWarnings({ "unlikely-arg-type" })
	@EventHandler
	public void onCommandPreProcess(PlayerCommandPreprocessEvent e){	
		// Commands also count as text input; the message keeps its leading slash, and
		// "cancel"/"quit" are not checked here.
		if (!txtinput.containsKey(e.getPlayer())) 
			return;
		if (txtinput.get(e.getPlayer())) {
			e.setCancelled(true);
			entered.put(e.getPlayer(), e.getMessage());
			// Clearing the flag means only the first message after the prompt is taken.
			txtinput.put(e.getPlayer(), false);
		}
		else return;
		try {
			callbacks.get(e.getPlayer()).call();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	@SuppressWarnings({ "unchecked", "unlikely-arg-type" })
	@org.bukkit.event.EventHandler
	public void onChatEvent(final AsyncPlayerChatEvent e) {
		if (!txtinput.containsKey(e.getPlayer())) 
			return;
		if (txtinput.get(e.getPlayer()))
			e.setCancelled(true);
		else return;
		// the chat event comes off the main thread: the input is taken and answered on it
		Bukkit.getScheduler().scheduleSyncDelayedTask(pl, new Runnable() {
			public void run() {
				// This is checked again on the main thread, because an earlier queued message may
				// already have taken the input.
				if (!txtinput.get(e.getPlayer()))
					return;
				entered.put(e.getPlayer(), e.getMessage());
				txtinput.put(e.getPlayer(), false);
				// The cancel words match in any case, and entered still holds the word that was
				// typed.
				if (e.getMessage().equalsIgnoreCase("cancel") || e.getMessage().equalsIgnoreCase("quit")){
					if (ccb.containsKey(e.getPlayer())) {
						try {
							ccb.get(e.getPlayer()).call();
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
					return;
				}
				try {
					callbacks.get(e.getPlayer()).call();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}, 0L);
	}
	@org.bukkit.event.EventHandler
	@SuppressWarnings("unlikely-arg-type")
	public void onItemThrow(PlayerDropItemEvent e) {
		Player p = e.getPlayer();
		if (!throwing.containsKey(p)) 
			return;
		if (throwing.get(e.getPlayer())) {
			// The dropped entity is removed from the world; only its stack is kept in thrown.
			e.getItemDrop().remove();
			thrown.put(p, e.getItemDrop().getItemStack());
			throwing.put(p, false);
		}
		else return;
		try {
			callbacks.get(p).call();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	@org.bukkit.event.EventHandler
	@SuppressWarnings("unlikely-arg-type")
	public void onInvClose(InventoryCloseEvent e) {
		Player p = (Player) e.getPlayer();
		if (!current.containsKey(p)) 
			return;
		// one close event is ignored after a dialog has been opened
		if (skiponce.containsKey(p)) {
			if (skiponce.get(p)) {
				skiponce.put(p, false);
				return;
			}
		}
		// Any close after the skipped one ends the dialog, so later clicks are ignored.
		current.remove(p);
		try {
			if (ccb.containsKey(p)) ccb.get(p).call();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	@org.bukkit.event.EventHandler
	@SuppressWarnings("unlikely-arg-type")
	public void onInvClick(InventoryClickEvent e) {
		Player p = (Player) e.getWhoClicked();
		if (!current.containsKey(p)) 
			return;
		Inventory inv = e.getInventory();
		// Dialogs are recognised only by the first letter of the inventory title.
		if (!inv.getName().startsWith("D") && !inv.getName().startsWith("N") && !inv.getName().startsWith("O")) return;
		e.setCancelled(true);
		// a click in the player's own inventory answers no dialog
		if (e.getClickedInventory() != inv) return;
		ItemStack item = e.getCurrentItem();
		if (item == null || item.getType() == Material.AIR) return;
		// an option may be a plain item without meta
		if (!item.hasItemMeta() && !inv.getName().startsWith("O")) return;
		e.setCancelled(true);
		// Close is handled before the dialog kind; without a close callback the inventory is just
		// shut.
		if ("Close".equalsIgnoreCase(item.getItemMeta().getDisplayName())) {
			current.remove(p);
			if (ccb.containsKey(p))
				try {
					ccb.get(p).call();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			else p.closeInventory();
			return;
		}
		if (inv.getName().startsWith("D")){
			// 1 = Yes, 2 = No, 3 = Cancel
			if (item.getType() == Material.EMERALD_BLOCK)
				decision.put(p, 1);
			else if (item.getType() == Material.BARRIER)
				decision.put(p, 3);
			else if (item.getType() == Material.REDSTONE_BLOCK)
				decision.put(p, 2);
		}
		else if (inv.getName().startsWith("N")) {
			try {
				// Adders carry no lore, so a missing lore means "change the number" and lore means
				// "enter".
				if (item.getItemMeta().getLore() == null) {
					// The display name is the step, for example "-10" or "+10"; Integer.parseInt
					// accepts the leading plus.
					int add = Integer.parseInt(item.getItemMeta().getDisplayName());
					int c = numericin.get(p); // current
					int max = maxspin.get(p);
					int min = minspin.get(p);
					c += add;
					// The result is clamped to the range: 95 + 10 with max 100 gives 100.
					if (c > max) c = max; else 
						if (c < min) c = min;
					numericin.put(p, c);
					ItemStack mid = inv.getItem(4);
					ItemMeta meta = mid.getItemMeta();
					meta.setDisplayName(""+c);
					mid.setItemMeta(meta);
					inv.setItem(4, mid);
				}
				else {
					// current is removed before the callback, so a dialog the callback opens is
					// not cleared afterwards.
					current.remove(p);
					callbacks.get(p).call();
				}
			}
			catch (Exception ex) {
				p.sendMessage(Core.prefix+"An error occured!");
				ex.printStackTrace();
				return;
			}
			// Adder clicks must not reach the shared callback below.
			return;
		}
		// Options
		else if (inv.getName().startsWith("O")) {
			if (e.getCurrentItem() == null) return;
			else {
				if (e.getCurrentItem().hasItemMeta()) {
					if ("Close".equalsIgnoreCase(e.getCurrentItem().getItemMeta().getDisplayName())) {
						if (!ccb.containsKey(p)) return;
						else {
							try {
								current.remove(p);
								ccb.get(p).call();
								return;
							} catch (Exception e1) {
								e1.printStackTrace();
							}
						}
					}
					else {
						option.put(p, item);
					}
				}
				else {
					option.put(p, item);
				}
			}
		}
		try {
			// D and O clicks end here; the callback reads decision or option, and current is
			// removed first for the same reason as in the spinner.
			current.remove(p);
			callbacks.get(p).call();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return;
	}
}
