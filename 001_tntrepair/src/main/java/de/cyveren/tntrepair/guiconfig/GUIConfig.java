/*
 * Builds a 27-slot menu in which an op edits the three repair settings. open refreshes the labels
 * from TNTRepair's static fields, fills the menu and records the player in list. A click is
 * handled only when the inventory title matches and the clicker is in list. The handler finds the
 * button by its display name, writes the new value to cfg and saves it, reloads the config so the
 * static fields change, then reopens the menu to redraw it. Closing the menu removes the player
 * from list.
 */
package de.cyveren.tntrepair.guiconfig;

import de.cyveren.tntrepair.TNTRepair;

import java.io.IOException;
import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class GUIConfig implements Listener {
	
	/**
	 * Players who currently have the menu open.
	 */
	public static ArrayList<Player> list = new ArrayList<Player>();
	
	private static String title = "§2TNTRepair §aConfig";
	
	private static String OPTION_DISPLAY_speed = "null";
	private static String OPTION_DISPLAY_igniteOtherTNT = "null";
	private static String OPTION_DISPLAY_sendConsoleMessages = "null";

	/**
	 * Display names double as button identifiers, and the two toggle labels differ only in their
	 * trailing colour code so each toggle can be told apart.
	 */
	private static String OPTION_ADD_speed = "§7+1";
	private static String OPTION_REMOVE_speed = "§7-1";

	private static String OPTION_TOGGLE_igniteOtherTNT = "§7toggle§b";
	private static String OPTION_TOGGLE_sendConsoleMessages = "§7toggle§e";
	
	private static void update() {
		OPTION_DISPLAY_speed = "§7speed: §e" + TNTRepair.CONFIG_SPEED;
		OPTION_DISPLAY_igniteOtherTNT = "§7igniteothertnt: §e" + TNTRepair.CONFIG_IGNITEOTHERTNT;
		OPTION_DISPLAY_sendConsoleMessages = "§7sendconsolemessage: §e" + TNTRepair.CONFIG_SENDCONSOLEMSG;
	}
	
	/**
	 * Writes and saves only the file, so callers must run TNTRepair.reloadYamlConfig afterwards
	 * for the static fields to change.
	 */
	private static void update(String name, Object value) {
		TNTRepair.cfg.set(name, value);
		
		try {
			TNTRepair.cfg.save(TNTRepair.file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void open(Player p) {
		update();
		Inventory inv = Bukkit.createInventory(p, 27, title);
		
		// Every slot first gets a pane named "§0", so no slot is empty and a filler's name matches
		// no option.
		for(int i = 0; i<inv.getSize(); i++) {
			inv.setItem(i, createItem(Material.STAINED_GLASS_PANE, 1, "§0"));
		}
		
		// With rows of nine, each setting forms a column: speed at slots 1, 10 and 19, the ignite
		// toggle at 13 and 22, and the console toggle at 16 and 25.
		inv.setItem(1, createItem(Material.WOOD_BUTTON, 1, OPTION_ADD_speed));
		inv.setItem(10, createItem(Material.SUGAR, 1, OPTION_DISPLAY_speed));
		inv.setItem(19, createItem(Material.WOOD_BUTTON, 1, OPTION_REMOVE_speed));
		
		inv.setItem(13, createItem(Material.TNT, 1, OPTION_DISPLAY_igniteOtherTNT));
		inv.setItem(22, createItem(Material.WOOD_BUTTON, 1, OPTION_TOGGLE_igniteOtherTNT));
		
		inv.setItem(16, createItem(Material.COMMAND, 1, OPTION_DISPLAY_sendConsoleMessages));
		inv.setItem(25, createItem(Material.WOOD_BUTTON, 1, OPTION_TOGGLE_sendConsoleMessages));
		
		list.add(p);
		p.openInventory(inv);
	}
	
	private static ItemStack createItem(Material material, int amount, String displayName) {
		ItemStack it = new ItemStack(material,amount);
		ItemMeta im = it.getItemMeta();
		im.setDisplayName(displayName);
		it.setItemMeta(im);
		return it;
	}
	
	@EventHandler
	public void onCloseInventory(InventoryCloseEvent e) {
		if(e.getInventory().getTitle().equalsIgnoreCase(title)) {
			if(list.contains(e.getPlayer())) {
				list.remove(e.getPlayer());
			}
		}
	}
	
	@EventHandler
	public void onInvClick(InventoryClickEvent e) {
		// The clicked inventory is null when the click lands outside the window.
		if(e.getClickedInventory() == null)
			return;
		if(e.getClickedInventory().getTitle().equalsIgnoreCase(title)) {
			if(list.contains(e.getWhoClicked())) {
				if(e.getCurrentItem() == null)
					return;
				
				// Cancelling keeps the menu's items from being taken or moved.
				e.setCancelled(true);
				update();
				
				String name = e.getCurrentItem().getItemMeta().getDisplayName();
				// Worked example: speed 3.7 gives "3.7", which does not end in ".0", so it becomes
				// 3 and then 4; speed 3.0 simply becomes 4.0.
				if(name.equalsIgnoreCase(OPTION_ADD_speed)) {
					double v = TNTRepair.CONFIG_SPEED;
					String s = v + "";
					// drop the fractional part before stepping
					if(!s.endsWith(".0"))
						v = Double.parseDouble((s.split("\\."))[0]);
					v += 1;
					// The result is clamped to the range 0 to 100, so removing at 0 gives -1,
					// which is stored as 0.
					if(v < 0) 
						v = 0;
					if(v > 100)
						v = 100;
					update("repair.speed", v);
					((Player)e.getWhoClicked()).playSound(e.getWhoClicked().getLocation(),
							Sound.CLICK, 1, 1);
					
					// The reload pulls the saved value into CONFIG_SPEED before open rebuilds the
					// labels from it.
					TNTRepair.reloadYamlConfig();
					open((Player)e.getWhoClicked());
				}
				if(name.equalsIgnoreCase(OPTION_REMOVE_speed)) {
					double v = TNTRepair.CONFIG_SPEED;
					String s = v + "";
					if(!s.endsWith(".0"))
						v = Double.parseDouble((s.split("\\."))[0]);
					v -= 1;
					if(v < 0) 
						v = 0;
					if(v > 100)
						v = 100;
					update("repair.speed", v);
					((Player)e.getWhoClicked()).playSound(e.getWhoClicked().getLocation(),
							Sound.CLICK, 1, 1);
					
					TNTRepair.reloadYamlConfig();
					open((Player)e.getWhoClicked());
				}
				
				if(name.equalsIgnoreCase(OPTION_TOGGLE_sendConsoleMessages)) {
					// The new value is the negation of the current static field, which matches the
					// file because each change is followed by a reload.
					update("repair.sendconsolemessage", !TNTRepair.CONFIG_SENDCONSOLEMSG);
					((Player)e.getWhoClicked()).playSound(e.getWhoClicked().getLocation(),
							Sound.CLICK, 1, 1);
					
					TNTRepair.reloadYamlConfig();
					open((Player)e.getWhoClicked());
				}
				if(name.equalsIgnoreCase(OPTION_TOGGLE_igniteOtherTNT)) {
					update("repair.igniteothertnt", !TNTRepair.CONFIG_IGNITEOTHERTNT);
					((Player)e.getWhoClicked()).playSound(e.getWhoClicked().getLocation(),
							Sound.CLICK, 1, 1);
					
					TNTRepair.reloadYamlConfig();
					open((Player)e.getWhoClicked());
				}
				
			}
		}
	}

}
