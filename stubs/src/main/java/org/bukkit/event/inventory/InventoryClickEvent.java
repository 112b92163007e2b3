// Stand-in for the Bukkit 1.8 API: a player's click on a slot of the inventory it has open; the stand-in moves no items, cancelled or not.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent {
	private final Player who;
	private final Inventory inventory;
	private final ItemStack item;

	public InventoryClickEvent(Player who, Inventory inventory, ItemStack item) {
		this.who = who;
		this.inventory = inventory;
		this.item = item;
	}

	public Inventory getClickedInventory() {
		return inventory;
	}

	public ItemStack getCurrentItem() {
		return item;
	}

	public Player getWhoClicked() {
		return who;
	}

	public void setCancelled(boolean cancelled) {
	}
}
