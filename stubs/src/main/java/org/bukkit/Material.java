// Stand-in for the Minecraft server (Bukkit API, 1.12 era): only the members the plug-in calls. Not part of the plug-in.
package org.bukkit;

/**
 * Only these constants exist, so getMaterial gives null for many names the real enum knows.
 */
public enum Material {
	AIR(true), STONE(true), GRASS(true), DIRT(true), WOOL(true), SLIME_BLOCK(true), GOLD_BLOCK(true),
	EMERALD_BLOCK(true), REDSTONE_BLOCK(true), BARRIER(true), BEACON(true), CHEST(true), COMMAND(true),
	SIGN_POST(true), WALL_SIGN(true), REDSTONE_TORCH_ON(true),
	WATCH(false), ARROW(false), COMPASS(false), EYE_OF_ENDER(false), EXP_BOTTLE(false), REDSTONE_COMPARATOR(false),
	ENDER_PEARL(false), BOOK_AND_QUILL(false), BLAZE_POWDER(false), FLINT_AND_STEEL(false), NAME_TAG(false),
	EMPTY_MAP(false), SUGAR(false), SULPHUR(false), SLIME_BALL(false), INK_SACK(false), REDSTONE(false),
	GLOWSTONE_DUST(false), DIAMOND(false), DIAMOND_SWORD(false), SIGN(false), APPLE(false);

	private final boolean block;

	Material(boolean block) {
		this.block = block;
	}
	public boolean isBlock() {
		return block;
	}
	public static Material getMaterial(String name) {
		try {
			return valueOf(name);
		} catch (IllegalArgumentException ex) {
			return null;
		}
	}
}
