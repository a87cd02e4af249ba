package org.BrateDex.Handlers;

import java.util.HashMap;

import org.BrateDex.Core.Core;
import org.BrateDex.Core.Resource.Parkour;
import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

/**
 * Parkour signs: "[Parkour]" on the first line, the course on the second.
 */
public class SignEvent implements Listener {
	/** Old to new course name, filled by the setup menu's Rename and emptied once written. */
	public static HashMap<String, String> oldnew = new HashMap<>();

	/**
	 * Writes the new names of renamed courses on the parkour signs of the loaded chunks; a later
	 * rename rewrites only its own signs.
	 */
	public void enable() {
		// Only loaded chunks are searched; signs in unloaded chunks keep the old name.
		for (World w : Bukkit.getWorlds())
			for (Chunk c : w.getLoadedChunks())
				for (BlockState state : c.getTileEntities())
					if (state instanceof Sign) {
						Sign sign = (Sign) state;
						// The tag matches in any case, the course name only exactly.
						if (sign.getLine(0).equalsIgnoreCase("[Parkour]") && oldnew.containsKey(sign.getLine(1))) {
							sign.setLine(1, oldnew.get(sign.getLine(1)));
							sign.update();
						}
					}
		oldnew.clear();
	}

	@EventHandler
	public void onSignClick(PlayerInteractEvent e) {
		// The action is checked first: getClickedBlock is only sure to be set for a block click.
		if (e.getAction() != Action.RIGHT_CLICK_BLOCK || !(e.getClickedBlock().getState() instanceof Sign))
			return;
		Sign sign = (Sign) e.getClickedBlock().getState();
		if (!sign.getLine(0).equalsIgnoreCase("[Parkour]"))
			return;
		// Cancelled before loading, so the click does nothing else even when the file fails.
		e.setCancelled(true);
		try {
			// The second line names the course file.
			RunEvent.join(e.getPlayer(), Parkour.getByName(sign.getLine(1)));
		} catch (Exception ex) {
			e.getPlayer().sendMessage(Core.prefix + "Failed to load Parkour File! " + ex.getLocalizedMessage());
		}
	}
}
