// Stand-in for the Minecraft server (Bukkit API, 1.12 era): only the members the plug-in calls. Not part of the plug-in.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;

public class Chunk {
	private final World world;
	private final int x, z;

	Chunk(World world, int x, int z) {
		this.world = world;
		this.x = x;
		this.z = z;
	}
	/** The signs of this chunk, the only tile entities the stand-in keeps. */
	public BlockState[] getTileEntities() {
		List<BlockState> states = new ArrayList<>();
		for (Block b : world.blocks.values())
			if (b.getX() >> 4 == x && b.getZ() >> 4 == z && b.getState() instanceof Sign)
				states.add(b.getState());
		return states.toArray(new BlockState[0]);
	}
}
