// Stand-in for the Bukkit 1.8 API: a player at the stand-in server's console, with the inventory it has open.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

import standin.Server;

public class Player extends CommandSender {
	private Inventory open;

	public Player(String name) {
		super(name, false);
	}

	/**
	 * Always 0 0 0 in the world, where Bukkit gives the player's position.
	 */
	public Location getLocation() {
		return new Location(Bukkit.world, 0, 0, 0);
	}

	public void playSound(Location location, Sound sound, float volume, float pitch) {
		Server.out.println("[" + getName() + "] hears " + sound);
	}

	public Inventory getOpenInventory() {
		return open;
	}

	/** Closes the inventory open before, as the game does, then prints the new one slot by slot. */
	public void openInventory(Inventory inventory) {
		closeInventory();
		open = inventory;
		StringBuilder line = new StringBuilder("[" + getName() + "] opens " + inventory.getTitle());
		for (int slot = 0; slot < inventory.getSize(); slot++) {
			ItemStack item = inventory.getItem(slot);
			if (item != null) {
				String name = item.getItemMeta().getDisplayName();
				line.append(" | ").append(slot).append(' ').append(name != null ? name : item.getType().name());
			}
		}
		Server.out.println(line);
	}

	public void closeInventory() {
		if (open != null) {
			Inventory closed = open;
			open = null;
			Server.out.println("[" + getName() + "] closes " + closed.getTitle());
			Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(this, closed));
		}
	}
}
