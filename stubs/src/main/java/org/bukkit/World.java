// Stand-in for the Minecraft server (Bukkit API, 1.12 era): only the members the plug-in calls. Not part of the plug-in.
package org.bukkit;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.bukkit.block.Block;

/** One world: its blocks by coordinates, air where none was set. */
public class World {
	private final String name;
	final LinkedHashMap<String, Block> blocks = new LinkedHashMap<>();

	public World(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
	public Block getBlockAt(int x, int y, int z) {
		String key = x + "," + y + "," + z;
		if (!blocks.containsKey(key))
			blocks.put(key, new Block(this, x, y, z));
		return blocks.get(key);
	}
	public Block getBlockAt(Location loc) {
		return getBlockAt(loc.getBlockX(), loc.getBlockY(), loc.getBlockZ());
	}
	/** The chunks that hold a block that was set. */
	public Chunk[] getLoadedChunks() {
		List<String> seen = new ArrayList<>();
		List<Chunk> chunks = new ArrayList<>();
		for (Block b : blocks.values()) {
			String key = (b.getX() >> 4) + "," + (b.getZ() >> 4);
			if (b.getType() != Material.AIR && !seen.contains(key)) {
				seen.add(key);
				chunks.add(new Chunk(this, b.getX() >> 4, b.getZ() >> 4));
			}
		}
		return chunks.toArray(new Chunk[0]);
	}
}
