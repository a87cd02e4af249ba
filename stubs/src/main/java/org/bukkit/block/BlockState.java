// Stand-in for the Minecraft server (Bukkit API, 1.12 era): only the members the plug-in calls. Not part of the plug-in.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

public class BlockState {
	protected final Block block;

	BlockState(Block block) {
		this.block = block;
	}
	public Block getBlock() {
		return block;
	}
	/**
	 * Reads the live block, while Bukkit's BlockState is a snapshot.
	 */
	public Material getType() {
		return block.getType();
	}
	public Location getLocation() {
		return block.getLocation();
	}
	public boolean update() {
		return true;
	}
}
