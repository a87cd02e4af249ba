// Stand-in for the Minecraft server (Bukkit API, 1.12 era): only the members the plug-in calls. Not part of the plug-in.
package org.bukkit.block;

import org.bukkit.Bukkit;

/** A copy of a sign's lines; update() writes them back to the block. */
public class Sign extends BlockState {
	private final String[] lines;

	Sign(Block block) {
		super(block);
		lines = block.lines.clone();
	}
	public String getLine(int index) {
		return lines[index];
	}
	public void setLine(int index, String line) {
		lines[index] = line;
	}
	public String[] getLines() {
		return lines.clone();
	}
	@Override
	public boolean update() {
		block.lines = lines.clone();
		Bukkit.getServer().print("[sign] " + block.getX() + " " + block.getY() + " " + block.getZ() + ": " + String.join(" | ", lines));
		return true;
	}
}
