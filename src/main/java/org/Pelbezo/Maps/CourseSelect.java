/*
 * Builds an 18-slot "Choose Course" menu that lists course files nine per page, and handles clicks
 * in any inventory with that title. The constructor resolves and creates the Courses directory
 * that gui reads, so an instance must exist before gui is called. Per-player state is kept in
 * static maps: gui records the page and click callback, and the click handler reads them to turn
 * pages, store the selected name and run the callback. Close runs an optional exit callback, and
 * Create asks for a name through Input, then reopens the list.
 */
package org.Pelbezo.Maps;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.BrateDex.Core.Core;
import org.BrateDex.Core.Input;
import org.BrateDex.Core.Resource.Parkour;
import org.Pelbezo.Maps.Setup.MainMenu;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Choosing as well as creating a Parkour
 */
public class CourseSelect implements Listener {
	public static Core core = Core.core;

	public static String path;
	public static File coursePath;

	public CourseSelect() {
		path = core.getMainPath() + File.separator + "Courses";
		coursePath = new File(path);
		// ^= getPath to the dir with all courses

		try {
			if (coursePath != null && !coursePath.exists()) {
				coursePath.mkdirs();
			}
		} catch (Exception ex) {// Error while creating Filepath
			// If creating the directory throws, the whole plugin is disabled, because gui cannot
			// list courses without it.
			ex.printStackTrace();
			Bukkit.getConsoleSender().sendMessage(Core.prefix + " Error while enabling!");
			Bukkit.getPluginManager().disablePlugin(core);
		}
	}

	/**
	 * Display name of the course each player last clicked, with ".course" already removed;
	 * callbacks use it to look the course up by name.
	 */
	public static HashMap<Player, String> selected = new HashMap<>();
	/**
	 * Action gui was last opened with for each player; it runs when a course is clicked and is
	 * passed on again when paging.
	 */
	public static HashMap<Player, Callable<?>> callbacks = new HashMap<>();
	/**
	 * Run when Close is clicked; a player without an entry only gets the inventory closed.
	 */
	private static HashMap<Player, Callable<?>> exitcalls = new HashMap<>();

	public static void setExitCallback(Player p, Callable<?> callback) {
		exitcalls.put(p, callback);
	}

	/**
	 * Last page shown to each player, so the arrows and the Create flow can reopen relative to it.
	 */
	private static final HashMap<Player, Integer> page = new HashMap<>();

	/**
	 * Show a Gui for Parkour Choices
	 *
	 * @param p the Player who opened this Gui
	 */
	public static void gui(Player p, int page, Callable<?> callback) {
		File[] courses = coursePath.listFiles();
		// Example: 20 files give floorDiv(19, 9) = 2, so pages 0 to 2 hold indexes 0-8, 9-17 and
		// 18-19.
		int pages = Math.floorDiv(courses.length - 1, 9);

		Inventory inv = Bukkit.createInventory(null, 18, "Choose Course");

		ItemStack next = new ItemStack(Material.ARROW);
		ItemMeta nextm = next.getItemMeta();
		ItemStack prev = next.clone();
		// Both the item and the meta are cloned before naming, so both arrows start from the same
		// plain arrow.
		ItemMeta prevm = nextm.clone();
		nextm.setDisplayName("Next Page");
		prevm.setDisplayName("Previous Page");
		next.setItemMeta(nextm);
		prev.setItemMeta(prevm);
		// With at most 9 files, pages is 0 or less and no arrows are shown.
		if (pages > 0) {
			if (page < pages)
				inv.setItem(17, next);
			if (page > 0)
				inv.setItem(9, prev);
		}

		ItemStack exit = new ItemStack(Material.BARRIER);
		ItemMeta meta = exit.getItemMeta();
		meta.setDisplayName("Close Setup GUI");
		exit.setItemMeta(meta);

		ItemStack cpage = new ItemStack(Material.COMPASS);
		meta = cpage.getItemMeta();
		meta.setDisplayName("Current Page: " + page);
		cpage.setItemMeta(meta);

		ItemStack ncourse = new ItemStack(Material.EYE_OF_ENDER);
		meta = ncourse.getItemMeta();
		meta.setDisplayName("Create new Parkour");
		ncourse.setItemMeta(meta);

		// Layout: slots 0-8 courses, 9 previous, 12 page, 13 create (only with Parkour.Setup or
		// Parkour.Admin), 14 close, 17 next.
		inv.setItem(12, cpage);

		if (p.hasPermission("Parkour.Setup") || p.hasPermission("Parkour.Admin"))
			inv.setItem(13, ncourse);

		inv.setItem(14, exit);

		for (int i = 0; i < 9; i++) {
			try {
				// On the last page the index runs past the array and the catch ends the loop; page
				// 2 with 20 files fills slots 0 and 1, then stops at index 20.
				File course = courses[page * 9 + i];
				ItemStack courseItem = new ItemStack(Material.BEACON);
				ItemMeta meta1 = courseItem.getItemMeta();
				meta1.setDisplayName(course.getName().replace(".course", ""));
				courseItem.setItemMeta(meta1);
				inv.setItem(i, courseItem);
			} catch (ArrayIndexOutOfBoundsException ex) {
				break;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		p.openInventory(inv);
		// Stored per player so a later click knows which page and action belong to this menu.
		CourseSelect.page.put(p, page);
		callbacks.put(p, callback);
	}

	@SuppressWarnings("deprecation")
	@EventHandler
	public void onItemInvClick(InventoryClickEvent e) {
		Player p = (Player) e.getWhoClicked();
		if (!e.getInventory().getName().equalsIgnoreCase("Choose Course"))
			return;
		if (e.getCurrentItem() == null)
			return;
		if (!e.getCurrentItem().hasItemMeta())
			return;
		// Cancelling keeps players from taking any item out of the menu.
		e.setCancelled(true);
		if (e.getCurrentItem().getItemMeta().getDisplayName().contains("Next"))
			gui(p, page.get(p) + 1, callbacks.get(p));
		else if (e.getCurrentItem().getItemMeta().getDisplayName().contains("Prev"))
			gui(p, page.get(p) - 1, callbacks.get(p));

		else if (e.getCurrentItem().getType() == Material.BEACON)
			try {
				selected.put(p, e.getCurrentItem().getItemMeta().getDisplayName());
				// The name is stored first because the callback reads it back from selected.
				callbacks.get(p).call();
			} catch (Exception ex) {
				ex.printStackTrace();
				p.sendMessage(Core.prefix + "Failed to load Parkour File! " + ex.getLocalizedMessage());
			}
		else if (e.getCurrentItem().getItemMeta().getDisplayName().contains("Close")) {
			try {
				exitcalls.get(p).call();
			} catch (NullPointerException ex) {
				// Setting no force close
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// The menu closes after the exit callback, whether or not one was set.
			p.closeInventory();

		} else if (e.getCurrentItem().getItemMeta().getDisplayName().contains("Create")) {
			// The first callback creates and saves a course under the entered name, unless one has
			// that name already, then reopens the list at page 0. The second reopens the list at the
			// page stored earlier. Both hand the selected course to the main setup menu.
			Input.input(p, Core.prefix + "Please enter a Name.", new Callable<Void>() {

				public Void call() throws IOException {
					// Input.entered holds the text this player entered.
					String name = Input.entered.get(p);

					Parkour course = new Parkour(name, p);
					// A name already taken is refused, so that course's file is not replaced.
					if (Parkour.file(name).exists())
						p.sendMessage(Core.prefix + "A Parkour with this name already exists.");
					else
						course.save();
					// The list reopens at page 0 whether or not the course was saved.
					gui(p, 0, new Callable<Void>() {

						public Void call() throws Exception {
							Parkour course = Parkour.getByName(selected.get(p));
							MainMenu.redirect.put(p, true);
							MainMenu.gui(p, course);
							return null;
						}
					});
					return null;
				}

			}, new Callable<Void>() {

				public Void call() {
					gui(p, page.get(p), new Callable<Void>() {

						public Void call() throws Exception {
							Parkour course = Parkour.getByName(selected.get(p));
							MainMenu.redirect.put(p, true);
							MainMenu.gui(p, course);
							return null;
						}
					});
					return null;
				}
			});
			// The menu is closed while Input waits for the name.
			p.closeInventory();
		}
	}
}
