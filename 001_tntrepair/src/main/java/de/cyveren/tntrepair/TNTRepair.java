/*
 * Bukkit plugin entry point that registers the explosion and config-menu listeners, starts metrics
 * and loads three repair settings from a YAML file into static fields. The static file, cfg and
 * CONFIG_ fields are shared with GUIConfig, which writes cfg and then calls reloadYamlConfig to
 * refresh them. The repair list holds groups of encoded block states, and repairInstant writes
 * every entry back into its world. That happens on disable and through the "repairinstant"
 * subcommand, one of several subcommands of "tntrepair", most of them limited to ops.
 */
package de.cyveren.tntrepair;

import de.cyveren.tntrepair.guiconfig.GUIConfig;
import de.cyveren.tntrepair.handler.ExplosionHandler;
import de.cyveren.tntrepair.mcstats.metrics.Metrics;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class TNTRepair extends JavaPlugin {
	
	/**
	 * Each inner list is one group of encoded block states, and repairInstant replays every string
	 * in every group.
	 */
	public ArrayList<ArrayList<String>> repair = new ArrayList<>();
	/**
	 * These defaults hold only until reloadYamlConfig overwrites them from the file.
	 */
	public static double CONFIG_SPEED = 3.0;
	public static boolean CONFIG_SENDCONSOLEMSG = false;
	public static boolean CONFIG_IGNITEOTHERTNT = true;
	static double VERSION = 1.5;
	
	public static File file;
	public static YamlConfiguration cfg;

	public void onEnable(){
		// MAIN is assigned before the listener is registered, so it is set before any event
		// reaches that listener.
		ExplosionHandler.MAIN = this;
		Bukkit.getPluginManager().registerEvents(new ExplosionHandler(), this);
		Bukkit.getPluginManager().registerEvents(new GUIConfig(), this);
		try {
		    Metrics metrics = new Metrics(this);
		    metrics.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
		reloadYamlConfig();
	}
	
	public void onDisable(){
		repairInstant();
		// Iterates over a copy, because removing players from GUIConfig.list while looping over it
		// directly would throw ConcurrentModificationException.
		for(Player player : new ArrayList<>(GUIConfig.list)){
			player.closeInventory();
			GUIConfig.list.remove(player);
		}
	}
	
	/**
	 * Worked example: "10:64:-5:1:0:world" sets the block at (10, 64, -5) in the world named
	 * "world" to type id 1 with data 0.
	 */
	private void repairInstant(){
		for(ArrayList<String> l : repair) {
			for(String s : l) {
				int lX, lY, lZ, id;
				byte data;
				World world;
				// entry format: x:y:z:typeId:data:world
				String[] parts = s.split(":");
				if(parts == null)
					continue;
				lX = Integer.parseInt(parts[0]);
				lY = Integer.parseInt(parts[1]);
				lZ = Integer.parseInt(parts[2]);
				
				id = Integer.parseInt(parts[3]);
				data = (byte)Integer.parseInt(parts[4]);
			
				world = Bukkit.getWorld(parts[5]);
				Block b = world.getBlockAt(lX, lY, lZ);
				// The type is set before the data so that the data value applies to the new block
				// type.
				b.setTypeId(id);
				b.setData(data);

			}
		}
	}
	
	public static void reloadYamlConfig() {
		// The path is relative to the server's working directory, not the plugin's data folder.
		file = new File("plugins/TNTRepair/", "config.yml");
		cfg = YamlConfiguration.loadConfiguration(file);
		
		// If even one key is missing, all three are reset to their defaults and saved, so a file
		// holding only speed 5 comes back with speed 3.
		if(cfg.getString("repair.speed") == null
				|| cfg.getString("repair.sendconsolemessage") == null
				|| cfg.getString("repair.igniteothertnt") == null) {
			
			cfg.set("repair.speed", 3);
			cfg.set("repair.sendconsolemessage", false);
			cfg.set("repair.igniteothertnt", true);

			try {
				cfg.save(file);
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}
		
		CONFIG_SPEED = cfg.getDouble("repair.speed");
		CONFIG_SENDCONSOLEMSG = cfg.getBoolean("repair.sendconsolemessage");
		CONFIG_IGNITEOTHERTNT = cfg.getBoolean("repair.igniteothertnt");
	}
	
	/**
	 * Always returns true, so Bukkit never prints a usage message, and unknown subcommands or two
	 * or more arguments get no reply.
	 */
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args){
		if (command.getName().equalsIgnoreCase("tntrepair")) {
			if(args.length == 0) {
				sender.sendMessage("§8[§aTNTRepair§8] §7" + "Version §e" + VERSION + " §7by §eExampleAuthor");
				if(sender.isOp()) {
					sender.sendMessage("§8[§aTNTRepair§8] §7" + "/"+label+" reloadconfig");
					sender.sendMessage("§8[§aTNTRepair§8] §7" + "/"+label+" showconfig");
					sender.sendMessage("§8[§aTNTRepair§8] §7" + "/"+label+" editconfig");
					sender.sendMessage("§8[§aTNTRepair§8] §7" + "/"+label+" repairinstant");
				}
			}
			if(args.length == 1){
				if(args[0].equalsIgnoreCase("reloadconfig")){
					if(sender.isOp()){
						reloadYamlConfig();
						sender.sendMessage("§8[§aTNTRepair§8] §a" + "Reloaded config!");
					} else sender.sendMessage("§8[§aTNTRepair§8] §c" + "No permissions!");
				}
				// Unlike the other subcommands, showconfig has no op check, and it prints every
				// key under "repair" as stored in the file.
				if(args[0].equalsIgnoreCase("showconfig")){
					sender.sendMessage("§8[§aTNTRepair§8] §a" + "Config values:");
					for(String s : cfg.getConfigurationSection("repair").getKeys(false)){
						sender.sendMessage("§8[§aTNTRepair§8] §7" + "repair." + s +"§7: §e"+cfg.getString("repair." + s));
					}
				}
				if(args[0].equalsIgnoreCase("editconfig")){
					if(sender.isOp()){
						if (sender instanceof Player) {
							GUIConfig.open((Player)sender);
						}
						else{
							sender.sendMessage("§8[§aTNTRepair§8] §c" + "You're no player!");
						}
						
					} else sender.sendMessage("§8[§aTNTRepair§8] §c" + "No permissions!");
				}
				if(args[0].equalsIgnoreCase("repairinstant")){
					if(sender.isOp()){
						repairInstant();
						sender.sendMessage("§8[§aTNTRepair§8] §a" + "Repaired!");
					} else sender.sendMessage("§8[§aTNTRepair§8] §c" + "No permissions!");
				}
			}

		}
		return true;
	}

}
