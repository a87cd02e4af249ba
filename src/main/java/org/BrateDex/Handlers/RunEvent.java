/*
 * Runs a player through a course and ends the run. Per-player state lives in static maps keyed by
 * Player: start fills every map and end removes every entry, so a player is in a run exactly while
 * running holds him. Movement drives the run: onMove applies block actions, the Y limit,
 * checkpoints and the finish in that order, and fail or finish can end it. The run items add a
 * manual respawn and a way out. In a test run, checkpoints and the finish give nothing and no time
 * is recorded.
 */
package org.BrateDex.Handlers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.BrateDex.Core.Core;
import org.BrateDex.Core.Resource.PLocation;
import org.BrateDex.Core.Resource.Parkour;
import org.BrateDex.Core.Resource.Reward;
import org.Pelbezo.Maps.RewardSelect;
import org.Pelbezo.Maps.Setup.MainMenu;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.util.Vector;

/**
 * Course runs: a joined run, or a test run from the setup menu that records nothing and gives
 * nothing.
 */
public class RunEvent implements Listener {
	/**
	 * Names with colour codes; onItemUse and end recognise the run items only by these.
	 */
	private static final String RESPAWN = "\u00a7aRespawn", LEAVE = "\u00a7cLeave Parkour";
	private static HashMap<Player, Parkour> running = new HashMap<>();
	private static HashMap<Player, Boolean> testing = new HashMap<>();
	private static HashMap<Player, Location> starts = new HashMap<>();
	private static HashMap<Player, Location> respawns = new HashMap<>();
	private static HashMap<Player, Long> clocks = new HashMap<>();
	private static HashMap<Player, Integer> fails = new HashMap<>();
	/**
	 * Checkpoints reached this run, compared by object identity.
	 */
	private static HashMap<Player, List<PLocation>> reached = new HashMap<>();
	/**
	 * Checkpoint rewards held back until the finish.
	 */
	private static HashMap<Player, List<Reward>> kept = new HashMap<>();

	/**
	 * A course that is set up starts a run and charges its WITHDRAWAL; else p hears its status.
	 * A player in a run starts no second one.
	 */
	public static void join(Player p, Parkour course) {
		// A second join is refused, so a running run's state is never overwritten.
		if (running.containsKey(p)) {
			p.sendMessage(Core.prefix + "You are already in a Parkour. Leave it first.");
			return;
		}
		if (!course.isSetup().equals("OK")) {
			p.sendMessage(Core.prefix + "Parkour Status: " + course.isSetup());
			return;
		}
		// Charged through the console command "eco take <name> <cost>"; example: cost 1 for Steve
		// sends "eco take Steve 1". Zero or less charges nothing.
		int cost = ((Number) course.getSettings().get("WITHDRAWAL")).intValue();
		if (cost > 0)
			Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "eco take " + p.getName() + " " + cost);
		start(p, course, false);
	}

	public static void start(Player p, Parkour course, boolean test) {
		HashMap<String, Object> set = course.getSettings();
		// Callers check isSetup first; a null SPAWN would fail here.
		Location spawn = ((PLocation) set.get("SPAWN")).getLocation();
		running.put(p, course);
		testing.put(p, test);
		// Where the player stood before, for the return when the run ends.
		starts.put(p, p.getLocation());
		respawns.put(p, spawn);
		fails.put(p, 0);
		reached.put(p, new ArrayList<PLocation>());
		kept.put(p, new ArrayList<Reward>());
		p.teleport(spawn);
		if ((Boolean) set.get("RESPAWN_ITEM"))
			p.getInventory().addItem(item(Material.SLIME_BALL, RESPAWN));
		if ((Boolean) set.get("LEAVE_ITEM"))
			p.getInventory().addItem(item(Material.BARRIER, LEAVE));
		p.sendMessage(Core.prefix + (test ? "Test of " : "") + course.getName() + " started!");
		// The clock starts last, after the teleport and the items.
		clocks.put(p, System.currentTimeMillis());
	}

	private static ItemStack item(Material type, String name) {
		ItemStack item = new ItemStack(type);
		ItemMeta meta = item.getItemMeta();
		meta.setDisplayName(name);
		item.setItemMeta(meta);
		return item;
	}

	/**
	 * Ends the run: the run items go, and p returns to his start if back; a test run always
	 * returns, to the setup menu of the course.
	 */
	private static void end(Player p, boolean back) {
		// end may only be called for a player in a run, since the testing value is unboxed.
		Parkour course = running.remove(p);
		boolean test = testing.remove(p);
		p.getInventory().remove(item(Material.SLIME_BALL, RESPAWN));
		p.getInventory().remove(item(Material.BARRIER, LEAVE));
		// A test always returns to the start, whatever TPBACKONFINISH says.
		if (back || test)
			p.teleport(starts.get(p));
		starts.remove(p);
		respawns.remove(p);
		clocks.remove(p);
		fails.remove(p);
		reached.remove(p);
		kept.remove(p);
		if (test)
			MainMenu.gui(p, course);
	}

	/**
	 * A fail counts a try: past MAX_TRYS (0 = no limit) the run ends, else p respawns.
	 */
	private static void fail(Player p) {
		// Example with MAX_TRYS 3: the first fail makes fails 1 and says "Try 2/3", the second
		// says "Try 3/3", and the third reaches 3 and ends the run with a return to the start.
		int max = ((Number) running.get(p).getSettings().get("MAX_TRYS")).intValue();
		fails.put(p, fails.get(p) + 1);
		if (max > 0 && fails.get(p) >= max) {
			p.sendMessage(Core.prefix + "You failed! No tries left.");
			end(p, true);
			return;
		}
		p.sendMessage(Core.prefix + "You failed! Try " + (fails.get(p) + 1) + (max > 0 ? "/" + max : ""));
		p.teleport(respawns.get(p));
	}

	private static void finish(Player p) {
		Parkour course = running.get(p);
		// Time, mode and kept rewards are read before end, which clears them.
		long time = System.currentTimeMillis() - clocks.get(p);
		boolean test = testing.get(p);
		List<Reward> rewards = kept.get(p);
		p.sendMessage(Core.prefix + "Finished " + course.getName() + " in " + String.format("%.3f", time / 1000.0) + "s!");
		end(p, (Boolean) course.getSettings().get("TPBACKONFINISH"));
		if (test)
			return;
		// Only a joined run records a time. It stores the best time when this one is lower, saves,
		// and gives the rewards; a failed save is only logged.
		course.timeList.add(time);
		if (!course.Holders.containsKey(p.getName()) || course.Holders.get(p.getName()) > time)
			course.Holders.put(p.getName(), time);
		try {
			course.save();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		// Checkpoint rewards kept during the run come first, then the finish rewards according to
		// REWARD_SELECTION.
		RewardSelect.all(p, rewards);
		if ("OCHOOSE".equals(course.getSettings().get("REWARD_SELECTION")))
			RewardSelect.choose(p, course);
		else
			RewardSelect.all(p, course);
	}

	@EventHandler
	public void onMove(PlayerMoveEvent e) {
		Player p = e.getPlayer();
		Parkour course = running.get(p);
		if (course == null)
			return;
		Location to = e.getTo();
		// Block actions look at the block under the player's feet, matched by TYPE and by data
		// value DAMAGE.
		Block below = to.getBlock().getRelative(0, -1, 0);
		for (String action : course.getBAs().keySet()) {
			HashMap<String, Object> block = course.getBAs().get(action);
			if (!below.getType().toString().equals(block.get("TYPE"))
					|| below.getData() != Short.parseShort(block.get("DAMAGE").toString()))
				continue;
			if (action.equalsIgnoreCase("launch"))
				p.setVelocity(new Vector(0, Integer.parseInt(block.get("HEIGHT").toString()) / 4.0, 0));
			else if (action.equalsIgnoreCase("fail")) {
				fail(p);
				return;
			}
		}
		// A negative Y-LIMIT turns the check off; with 1, standing at y 0 fails.
		int limit = ((Number) course.getSettings().get("Y-LIMIT")).intValue();
		if (limit >= 0 && to.getY() < limit) {
			fail(p);
			return;
		}
		// Positions match by world and block coordinates, so any point in the checkpoint's block
		// counts.
		String at = new PLocation(to).getLocString();
		for (PLocation cp : course.getCPs()) {
			// Each checkpoint counts once per run.
			if (!cp.getLocString().equals(at) || reached.get(p).contains(cp))
				continue;
			reached.get(p).add(cp);
			p.sendMessage(Core.prefix + "Checkpoint " + (course.getCPs().indexOf(cp) + 1) + " reached!");
			if (!testing.get(p)) {
				if (course.getCPSafe().get(cp) != null)
					RewardSelect.all(p, course.getCPSafe().get(cp));
				if (course.getCPRew().get(cp) != null)
					kept.get(p).addAll(course.getCPRew().get(cp));
			}
			// A fallback checkpoint becomes the respawn point, in test runs too.
			if (Boolean.TRUE.equals(course.getCPFbs().get(cp)))
				respawns.put(p, cp.getLocation());
		}
		Object finish = course.getSettings().get("FINISH");
		// Checked after the checkpoints, so a checkpoint in the finish block still counts.
		if (finish != null && ((PLocation) finish).getLocString().equals(at))
			finish(p);
	}

	@EventHandler
	public void onItemUse(PlayerInteractEvent e) {
		Player p = e.getPlayer();
		if (!running.containsKey(p) || e.getItem() == null || !e.getItem().hasItemMeta()
				|| (e.getAction() != Action.RIGHT_CLICK_AIR && e.getAction() != Action.RIGHT_CLICK_BLOCK))
			return;
		String name = e.getItem().getItemMeta().getDisplayName();
		// The Respawn item teleports without counting a try; cancelling keeps the item from its
		// normal use.
		if (RESPAWN.equals(name)) {
			e.setCancelled(true);
			p.teleport(respawns.get(p));
		} else if (LEAVE.equals(name)) {
			e.setCancelled(true);
			p.sendMessage(Core.prefix + "You left the Parkour.");
			end(p, true);
		}
	}
}

