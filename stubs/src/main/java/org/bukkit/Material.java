// Stand-in for the Bukkit 1.8 API: the materials that the plug-ins name, with their 1.8 ids, plus STONE, SAND and GRAVEL.
package org.bukkit;

public enum Material {
	AIR(0, true), STONE(1), GRASS(2), DIRT(3), SAPLING(6, true), SAND(12), GRAVEL(13), BED_BLOCK(26),
	POWERED_RAIL(27, true), DETECTOR_RAIL(28, true), LONG_GRASS(31, true), DEAD_BUSH(32, true),
	YELLOW_FLOWER(37, true), RED_ROSE(38, true), BROWN_MUSHROOM(39, true), RED_MUSHROOM(40, true), TNT(46),
	TORCH(50, true), CHEST(54), FURNACE(61), RAILS(66, true), REDSTONE_TORCH_OFF(75, true),
	REDSTONE_TORCH_ON(76, true), CAULDRON(118), TRIPWIRE_HOOK(131, true), TRIPWIRE(132, true), COMMAND(137),
	FLOWER_POT(140, true), WOOD_BUTTON(143, true), SKULL(144, true), TRAPPED_CHEST(146),
	REDSTONE_COMPARATOR_OFF(149, true), REDSTONE_COMPARATOR_ON(150, true), ACTIVATOR_RAIL(157, true),
	STAINED_GLASS_PANE(160), DOUBLE_PLANT(175, true), SPRUCE_DOOR(193), BIRCH_DOOR(194), JUNGLE_DOOR(195),
	ACACIA_DOOR(196), DARK_OAK_DOOR(197), WOOD_DOOR(324), IRON_DOOR(330), REDSTONE(331), SUGAR(353), DIODE(356);

	private final int id;
	private final boolean transparent;

	Material(int id) {
		this(id, false);
	}

	Material(int id, boolean transparent) {
		this.id = id;
		this.transparent = transparent;
	}

	public int getId() {
		return id;
	}

	public boolean isTransparent() {
		return transparent;
	}

	public boolean hasGravity() {
		return this == SAND || this == GRAVEL;
	}

	/**
	 * Only the listed materials exist, so the id of any other 1.8 material gives null here, where
	 * Bukkit returns that material.
	 */
	public static Material getMaterial(int id) {
		for (Material material : values()) {
			if (material.id == id) {
				return material;
			}
		}
		return null;
	}
}
