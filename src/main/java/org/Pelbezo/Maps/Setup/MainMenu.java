/*
 * Runs the chest menu through which a player edits one Parkour course, and keeps each player's
 * editing session in static maps keyed by Player. gui loads the course unless the player is
 * already editing, builds the menu and records the session. onItemClick cancels clicks in any
 * inventory whose title contains "Setup" and acts on the clicked item's display name.
 * onInventoryClose ends the session or, when changes are unsaved, asks one tick later whether to
 * save. Before moving the player to another menu, the code sets redirect to true so the close this
 * causes does not end the session.
 */
package org.Pelbezo.Maps.Setup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.BrateDex.Core.Core;
import org.BrateDex.Core.Input;
import org.BrateDex.Core.Resource.Parkour;
import org.BrateDex.Handlers.SignEvent;
import org.Pelbezo.Maps.CourseSelect;
import org.Pelbezo.Maps.Properties.BlockActions;
import org.Pelbezo.Maps.Properties.CheckPoints;
import org.Pelbezo.Maps.Properties.Settings;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * All session state lives in static maps keyed by Player, so every instance of this listener reads
 * and writes the same sessions.
 */
public class MainMenu extends Thread implements Listener, Runnable {

	public static Core core = Core.core;
	/**
	 * Holds the course each player is editing. While a player has an entry, gui reuses it instead
	 * of loading from file, so unsaved changes survive reopening the menu.
	 */
	public static HashMap<Player, Parkour> editing = new HashMap<>();
	/**
	 * Holds players whose save question is already scheduled, so a second close before it runs
	 * schedules nothing more.
	 */
	public static HashMap<Player, Boolean> skipping = new HashMap<>();
	/**
	 * False once the course has changes not yet written to file. gui sets it to true only when the
	 * player has no entry yet.
	 */
	public static HashMap<Player, Boolean> saved = new HashMap<>();
	/**
	 * Lore lines keyed by item display name, read for the BlockActions and Settings items; gui
	 * treats null as not yet loaded.
	 */
	public static HashMap<String, List<String>> midscs;
	/**
	 * True while the next close of the setup menu comes from moving to another menu;
	 * onInventoryClose then only resets it to false.
	 */
	public static HashMap<Player, Boolean> redirect = new HashMap<>();

	/**
	 * Writes the player's current course and leaves the saved flag unchanged. An IOException is
	 * reported to the player; any other exception is only printed.
	 */
	public static void save(Player p) {
		Parkour course = editing.get(p);
		try {
			course.save();
		} catch (IOException ex) {
			p.sendMessage(Core.prefix + "Failed to save Updates!\n"
					+ ex.getLocalizedMessage());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void gui(Player p, Parkour parkour) {
		try {
			// A course already being edited keeps its in-memory state, so going back to this menu
			// from a sub-menu does not drop changes.
			if (!editing.containsKey(p))
				parkour.load();
		} catch (Exception e) {
			p.sendMessage(Core.prefix + "Failed to load Course Information.");
			e.printStackTrace();
			return;
		}
		if (midscs == null) {
			p.sendMessage(Core.prefix + "Plugin falsely loaded! Reloading...");
			// No menu is opened on this call; the player has to open it again once the
			// descriptions are loaded.
			Core.core.loadDescs();
			return;

		}

		Inventory inv;

		// The title keeps "Setup" so both listeners below recognise the menu; 27 slots are three
		// rows of nine.
		inv = Bukkit.createInventory(null, 27, "Setup: " + parkour.getName());

		ItemStack blockActions = new ItemStack(Material.COMMAND);
		ItemMeta smeta = blockActions.getItemMeta();
		smeta.setDisplayName("BlockActions");
		smeta.setLore(midscs.get(smeta.getDisplayName()));
		blockActions.setItemMeta(smeta);

		ItemStack settings = new ItemStack(Material.REDSTONE_COMPARATOR);
		smeta = settings.getItemMeta();
		smeta.setDisplayName("Settings");
		smeta.setLore(midscs.get(smeta.getDisplayName()));
		settings.setItemMeta(smeta);

		ItemStack back = new ItemStack(Material.EYE_OF_ENDER);
		ItemMeta backmeta = back.getItemMeta();
		backmeta.setDisplayName("Go to Parkour Selection");
		back.setItemMeta(backmeta);

		ItemStack cp = new ItemStack(Material.ENDER_PEARL);
		ItemMeta cpmeta = cp.getItemMeta();
		cpmeta.setDisplayName("Checkpoints");
		cp.setItemMeta(cpmeta);

		ItemStack save = new ItemStack(Material.BOOK_AND_QUILL);
		smeta = save.getItemMeta();
		smeta.setDisplayName("Save");
		save.setItemMeta(smeta);

		// The icon shows the deleted flag: blaze powder when the course is marked, flint and steel
		// otherwise.
		ItemStack delete = new ItemStack(
				parkour.deleted ? Material.BLAZE_POWDER
						: Material.FLINT_AND_STEEL);
		smeta = delete.getItemMeta();
		smeta.setDisplayName("Mark as Deleted");
		delete.setItemMeta(smeta);

		ItemStack test = new ItemStack(Material.REDSTONE_TORCH_ON);
		smeta = test.getItemMeta();
		smeta.setDisplayName("Test");
		test.setItemMeta(smeta);

		ItemStack rename = new ItemStack(Material.NAME_TAG);
		smeta = rename.getItemMeta();
		smeta.setDisplayName("Rename");
		rename.setItemMeta(smeta);

		ItemStack reset = new ItemStack(Material.EMPTY_MAP);
		smeta = reset.getItemMeta();
		smeta.setDisplayName("Reset Leaderstats");
		reset.setItemMeta(smeta);

		// A status of "OK", in any letter case, shows sugar with green text (§a); any other status
		// shows sulphur with red text (§c).
		ItemStack tested = new ItemStack(
				(parkour.isSetup().equalsIgnoreCase("OK")) ? Material.SUGAR
						: Material.SULPHUR);
		smeta = tested.getItemMeta();
		smeta.setDisplayName("Parkour Status: "
				+ ((parkour.isSetup().equalsIgnoreCase("OK")) ? "§a"
						+ parkour.isSetup() : "§c" + parkour.isSetup()));
		tested.setItemMeta(smeta);

		// Slots 0 to 8 form the top row and 10, 13 and 16 sit in the middle row; the bottom row
		// stays empty.
		inv.setItem(0, blockActions);
		inv.setItem(2, cp);
		inv.setItem(1, settings);
		inv.setItem(10, reset);
		inv.setItem(4, test);
		inv.setItem(13, tested);
		inv.setItem(6, save);
		inv.setItem(7, back);
		inv.setItem(8, delete);
		inv.setItem(16, rename);

		// Opening first lets the close of a previous setup menu be handled while redirect is still
		// true. Afterwards redirect is reset, so a later real close is treated as one.
		p.openInventory(inv);
		redirect.put(p, false);
		editing.put(p, parkour);

		// A new session starts as saved, so closing an untouched menu ends it without a question.
		if (!saved.containsKey(p)) {
			saved.put(p, true);
		}

	}

	@EventHandler
	public void onInventoryClose(InventoryCloseEvent e) {
		final Player p = (Player) e.getPlayer();
		if (editing.get(p) != null) {
			// Closes of other inventories, such as the question menu, leave the session alone.
			if (!e.getInventory().getName().contains("Setup"))
				return;
			if (redirect.get(p)) {
				redirect.put(p, false);
				return;
			}
			// With nothing to save, the session simply ends and the next gui call loads the course
			// from file again.
			if (saved.get(p)) {
				editing.remove(p);
				return;
			}
			if (skipping.containsKey(p))
				return;
			skipping.put(p, true);
			// The question is asked one tick (1L) later, after the close has finished, and
			// skipping is cleared as soon as the task runs.
			Bukkit.getScheduler().scheduleSyncDelayedTask(core,
					new Runnable() {

						@Override
						public void run() {
							skipping.remove(p);
							Input.choice(p,
									"Speichern?", new Callable<Void>() {

										@Override
										public Void call() throws Exception {
											// Decision 3 reopens the menu with the in-memory
											// course. Decision 1 saves before ending the session,
											// and any other value ends it without saving.
											if (Input.decision.get(p) == 3) {
												gui(p,
														editing.get(p));

											} else {
												if (Input.decision.get(p) == 1) {
													try {
														editing.get(p).save();
													} catch (IOException ex) {
														// A failed save keeps the session and tells the player.
														p.sendMessage(Core.prefix + "Could not save Parkour!");
														gui(p, editing.get(p));
														return null;
													}
												}

												editing.remove(p);
												// An ended session drops its flag and closes the question.
												saved.remove(p);
												p.closeInventory();
											}
											return null;
										}
									}, true);

						}
					}, 1L);

		}
	}

	@EventHandler
	public void onItemClick(InventoryClickEvent e) {
		final Player p = (Player) e.getWhoClicked();
		if (e.getCurrentItem() != null
				&& e.getInventory().getName().contains("Setup")
				&& e.getCurrentItem().hasItemMeta()) {
			// Cancelling the click keeps items from being taken out of the menu.
			e.setCancelled(true);
			ItemStack item = e.getCurrentItem();

			if (item.getItemMeta().getDisplayName()
					.equalsIgnoreCase("Go to Parkour Selection")) {
				// With nothing unsaved, the player goes straight to course selection at page 0;
				// the callback opens the setup menu for the course chosen there.
				if (saved.get(p)) {
					CourseSelect.gui(p, 0, new Callable<Void>() {

						@Override
						public Void call() {

							try {
								redirect.put(p, true);
								// Removing saved lets gui start the new session as saved.
								saved.remove(p);
								gui(p,
										Parkour.getByName(CourseSelect.selected.get(p)));
							} catch (Exception ex) {
								ex.printStackTrace();
							}
							return null;
						}

					});
					// Ending the session here makes gui load the chosen course from file instead
					// of reusing this one.
					editing.remove(p);
					return;
				}
				Bukkit.getScheduler().scheduleSyncDelayedTask(Core.core,
						new Runnable() {

							@Override
							public void run() {
								// Marks any close the question causes as navigation, so
								// onInventoryClose asks nothing itself.
								redirect.put(p, true);
								Input.choice(p, "Save Changes?",
										new Callable<Void>() {

											@Override
											public Void call() {
												// Decision 3 returns to this menu and 1 saves first.
												// Any other value, or a successful save, ends the
												// session and opens course selection.
												int d = Input.decision.get(p);
												if (d == 3) {
													redirect.put(p, true);
													gui(p, editing.get(p));
												} else {
													if (d == 1) {
														try {
															editing.get(p)
																	.save();
															saved.put(p, true);
														} catch (IOException e) {
															e.printStackTrace();
															// A failed save keeps the session and tells the player.
															p.sendMessage(Core.prefix + "Could not save Parkour!");
															redirect.put(p, true);
															gui(p, editing.get(p));
															return null;
														}
													}
													editing.remove(p);
													saved.remove(p);
													CourseSelect
															.gui(p,
																	0,
																	new Callable<Void>() {

																		@Override
																		public Void call() {

																			try {
																				redirect.put(
																						p,
																						true);
																				gui(p,
																						Parkour.getByName(CourseSelect.selected.get(p)));
																			} catch (Exception ex) {
																				ex.printStackTrace();
																			}
																			return null;
																		}

																	});
												}
												return null;
											}

										}, true);

							}
						}, 1L);

			}

			else if (item.getItemMeta().getDisplayName()
					.equalsIgnoreCase("blockactions")) {
				// Each sub-menu is opened with redirect set, so closing this menu to show it keeps
				// the session.
				redirect.put(p, true);
				BlockActions.gui(p, editing.get(p));
			}
			else if (item.getItemMeta().getDisplayName()
					.equalsIgnoreCase("checkpoints")) {
				redirect.put(p, true);
				CheckPoints.gui(p, editing.get(p), 0);
			}

			else if (item.getItemMeta().getDisplayName()
					.equalsIgnoreCase("save")) {
				try {
					// Only a successful write sets saved. On failure the flag keeps its old value
					// and the menu stays open.
					editing.get(p).save();
					saved.put(p, true);
				} catch (IOException ex) {
					ex.printStackTrace();
					p.sendMessage(Core.prefix + "Could not save Parkour!");
				}
			}
			else if(item.getItemMeta().getDisplayName().contains("Settings")){
				redirect.put(p,true);
				Settings.gui(p,editing.get(p));
			}
			else if (item.getItemMeta().getDisplayName().contains("Delete")) {
				redirect.put(p, true);
				Parkour c = editing.get(p);
				// The flag is toggled in memory only; it reaches the file on the next save.
				c.deleted = c.deleted ? false : true;
				saved.put(p, false);
				// Reopening the menu redraws the delete icon for the new state.
				gui(p, c);
			}
			else if (item.getItemMeta().getDisplayName().equalsIgnoreCase("Test")) {
				redirect.put(p, true);
				// With redirect set, this close keeps the session in editing while the player
				// tests the course.
				p.closeInventory();
				editing.get(p).test(p);
			} else if (item.getItemMeta().getDisplayName()
					.equalsIgnoreCase("rename")) {
				redirect.put(p, true);
				p.closeInventory();
				Input.input(p, Core.prefix + "Please enter a name.",
						new Callable<Void>() {

							@Override
							public Void call() {
								String newname = Input.entered.get(p
										);
								Parkour c = editing.get(p);
								String oldname = c.getName();
								// The name of another course is refused, so its file is not replaced.
								if (Parkour.file(newname).exists()) {
									p.sendMessage(Core.prefix + "A Parkour with this name already exists.");
									gui(p, c);
									return null;
								}
								c.rename(newname);
								try {
									// The course is reopened under its new name with its unsaved
									// changes kept.
									gui(p, c);

									// Records the old and new name for SignEvent before
									// Core.eve.enable() runs.
									SignEvent.oldnew.put(oldname, newname);

									Core.eve.enable();

								} catch (Exception ex) {
									ex.printStackTrace();
								}
								return null;
							}

						});

			}

			else if (item.getItemMeta().getDisplayName()
					.equalsIgnoreCase("Reset Leaderstats")) {
				Parkour c = editing.get(p);
				// Clears holders and times in memory only. The menu is not redrawn, and the file
				// changes on the next save.
				c.Holders = new HashMap<>();
				c.timeList = new ArrayList<>();
				saved.put(p, false);
			}
		}
	}

}
