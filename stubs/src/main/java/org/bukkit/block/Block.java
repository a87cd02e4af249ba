// Stand-in for the Minecraft server (Bukkit API, 1.12 era): only the members the plug-in calls. Not part of the plug-in.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block {
	private final World world;
	private final int x, y, z;
	private Material type = Material.AIR;
	private byte data;
	String[] lines = { "", "", "", "" };

	public Block(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}
	public World getWorld() {
		return world;
	}
	public int getX() {
		return x;
	}
	public int getY() {
		return y;
	}
	public int getZ() {
		return z;
	}
	public Material getType() {
		return type;
	}
	public void setType(Material type) {
		this.type = type;
	}
	@Deprecated
	public byte getData() {
		return data;
	}
	@Deprecated
	public void setData(byte data) {
		this.data = data;
	}
	public Location getLocation() {
		return new Location(world, x, y, z);
	}
	public Block getRelative(int dx, int dy, int dz) {
		return world.getBlockAt(x + dx, y + dy, z + dz);
	}
	public BlockState getState() {
		// Only the two sign types get a Sign state; any other type, a chest included, gets a plain
		// BlockState, unlike Bukkit.
		if (type == Material.SIGN_POST || type == Material.WALL_SIGN)
			return new Sign(this);
		return new BlockState(this);
	}
}
