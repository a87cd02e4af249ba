package org.BrateDex.Core.Resource;

import org.bukkit.Bukkit;
import org.bukkit.Location;

/**
 * A location kept by world name, so a course file can hold it. Equal only to itself: each
 * checkpoint is one PLocation object.
 */
public class PLocation {
	String world;
	double x, y, z;
	float yaw, pitch;

	public PLocation(Location loc) {
		this(loc.getWorld().getName(), loc.getX(), loc.getY(), loc.getZ(), loc.getYaw(), loc.getPitch());
	}

	PLocation(String world, double x, double y, double z, float yaw, float pitch) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
		this.yaw = yaw;
		this.pitch = pitch;
	}

	public Location getLocation() {
		// A world that is not loaded gives a Location with a null world.
		return new Location(Bukkit.getWorld(world), x, y, z, yaw, pitch);
	}

	/**
	 * "world, x, y, z" in block coordinates.
	 */
	public String getLocString() {
		// floor, not a cast: x = -0.5 gives -1, the block it lies in, where (int) gives 0.
		return world + ", " + (int) Math.floor(x) + ", " + (int) Math.floor(y) + ", " + (int) Math.floor(z);
	}
}
