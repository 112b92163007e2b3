// Stand-in for the Bukkit 1.8 API: the server's static entry points, set by the stand-in server (standin.Server).
package org.bukkit;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
	public static PluginManager pluginManager;
	public static BukkitScheduler scheduler;
	public static World world;
	private static final CommandSender console = new CommandSender(null, true);

	public static PluginManager getPluginManager() {
		return pluginManager;
	}

	public static BukkitScheduler getScheduler() {
		return scheduler;
	}

	public static World getWorld(String name) {
		return world.getName().equals(name) ? world : null;
	}

	public static CommandSender getConsoleSender() {
		return console;
	}

	/**
	 * The owner is ignored and any size is accepted; Bukkit requires a multiple of nine.
	 */
	public static Inventory createInventory(Player owner, int size, String title) {
		return new Inventory(size, title);
	}
}
