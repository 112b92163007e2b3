// Stand-in for the Bukkit 1.8 API: a world whose blocks are AIR until set.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;

import standin.Server;

public class World {
	private final String name;
	private final Map<String, Block> blocks = new HashMap<>();

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Block getBlockAt(int x, int y, int z) {
		return blocks.computeIfAbsent(x + " " + y + " " + z, key -> new Block(this, x, y, z));
	}

	/** Entities are not simulated: the spawn is printed, and no entity is returned. */
	public <T> T spawn(Location location, Class<T> type) {
		Block block = location.getBlock();
		Server.out.println("spawned " + type.getSimpleName() + " at " + block.getX() + " " + block.getY() + " " + block.getZ());
		return null;
	}
}
