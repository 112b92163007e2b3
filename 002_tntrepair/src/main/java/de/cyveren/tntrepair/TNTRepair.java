/*
 * Restores blocks destroyed by explosions. Each explosion event records the blocks of allowed
 * kinds as colon-separated strings, removes them by hand and cancels the vanilla damage. A delayed
 * task for each recorded block then puts it back, with the tasks spaced CONFIG_SPEED ticks apart.
 * Pending explosions stay in the repair list until the task for their last block runs, and
 * onDisable or the repairinstant command rewrites every pending block at once. Config values are
 * copied into the static fields on enable and on reload.
 */
package de.cyveren.tntrepair;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class TNTRepair extends JavaPlugin implements Listener
{
	// Each entry is one explosion; blocks are stored as "x:y:z:typeId:data:world"
	ArrayList<ArrayList<String>> repair = new ArrayList<>();

	/**
	 * Tick gap between restores, multiplied by a block's position and then cast to long, so 1.5
	 * gives delays 1, 3 and 4 for the first three blocks.
	 */
	static double CONFIG_SPEED = 3;
	static boolean CONFIG_SENDCONSOLEMSG = false;
	static boolean CONFIG_IGNITEOTHERTNT = true;

	static double VERSION = 1.4;

	static File file;
	static YamlConfiguration cfg;

	public void onEnable()
	{
		Bukkit.getPluginManager().registerEvents(this, this);
		// Until this runs, the static fields hold the defaults declared above, not the file's
		// values.
		reloadYamlConfig();
	}

	public void onDisable()
	{
		// Writes every pending block back now, since the delayed tasks of a disabled plugin do not
		// run.
		repairInstant();
	}

	/**
	 * Parses the six fields of each recorded string and sets type id and data directly, with no
	 * supporting block and no console messages.
	 */
	private void repairInstant()
	{
		for (ArrayList<String> l : repair)
		{
			for (String s : l)
			{
				String[] parts = s.split(":");
				if (parts == null)
				{
					continue;
				}
				int lX = Integer.parseInt(parts[0]);
				int lY = Integer.parseInt(parts[1]);
				int lZ = Integer.parseInt(parts[2]);
				int id = Integer.parseInt(parts[3]);
				byte data = (byte) Integer.parseInt(parts[4]);
				World world = Bukkit.getWorld(parts[5]);
				Block b = world.getBlockAt(lX, lY, lZ);
				b.setTypeId(id);
				b.setData(data);
			}
		}
	}

	private void reloadYamlConfig()
	{
		file = new File("plugins/TNTRepair/", "config.yml");
		cfg = YamlConfiguration.loadConfiguration(file);

		// A single missing key makes all three keys reset to defaults, so a file holding only
		// speed 5 ends up with speed 3.
		if (cfg.getString("repair.speed") == null || cfg.getString("repair.sendconsolemessage") == null || cfg.getString("repair.igniteothertnt") == null)
		{
			cfg.set("repair.speed", 3);
			cfg.set("repair.sendconsolemessage", false);
			cfg.set("repair.igniteothertnt", true);

			try
			{
				cfg.save(file);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		CONFIG_SPEED = cfg.getDouble("repair.speed");
		CONFIG_SENDCONSOLEMSG = cfg.getBoolean("repair.sendconsolemessage");
		CONFIG_IGNITEOTHERTNT = cfg.getBoolean("repair.igniteothertnt");
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
	{
		if (command.getName().equalsIgnoreCase("tntrepair"))
		{
			if (args.length == 0)
			{
				sender.sendMessage("§8[§aTNTRepair§8] §7Version §e" + VERSION + " §7by §eSampleAuthor");
				if (sender.isOp())
				{
					sender.sendMessage("§8[§aTNTRepair§8] §7/" + label + " reloadconfig");
					sender.sendMessage("§8[§aTNTRepair§8] §7/" + label + " showconfig");
					sender.sendMessage("§8[§aTNTRepair§8] §7/" + label + " repairinstant");
				}
			}
			if (args.length == 1)
			{
				if (args[0].equalsIgnoreCase("reloadconfig"))
				{
					if (sender.isOp())
					{
						reloadYamlConfig();
						sender.sendMessage("§8[§aTNTRepair§8] §aReloaded config!");
					}
					else
					{
						sender.sendMessage("§8[§aTNTRepair§8] §cNo permissions!");
					}
				}
				// Unlike the other subcommands, showconfig has no op check; it prints every key
				// directly under repair as a string.
				if (args[0].equalsIgnoreCase("showconfig"))
				{
					sender.sendMessage("§8[§aTNTRepair§8] §aConfig values:");
					for (String s : cfg.getConfigurationSection("repair").getKeys(false))
					{
						sender.sendMessage("§8[§aTNTRepair§8] §7repair." + s + "§7: §e" + cfg.getString("repair." + s));
					}
				}
				if (args[0].equalsIgnoreCase("repairinstant"))
				{
					if (sender.isOp())
					{
						repairInstant();
						sender.sendMessage("§8[§aTNTRepair§8] §aRepaired!");
					}
					else
					{
						sender.sendMessage("§8[§aTNTRepair§8] §cNo permissions!");
					}
				}
			}
		}
		return true;
	}

	/**
	 * Schedules one task per entry, the n-th (counting from 1) after CONFIG_SPEED*n ticks, so with
	 * speed 3 the third block returns at tick 9. With register set, a non-empty list stays in
	 * repair until the task for its last element runs.
	 */
	private void startRepair(ArrayList<String> l, boolean register)
	{
		int position = 0;
		if (register && !l.isEmpty())
		{
			repair.add(l);
		}
		for (final String s : l)
		{
			position++;
			Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable()
			{
				public void run()
				{
					try
					{
						String[] parts = s.split(":");
						if (parts == null)
						{
							if (CONFIG_SENDCONSOLEMSG)
							{
								Bukkit.getConsoleSender().sendMessage("§aRepairing started");
							}
							return;
						}
						int lX = Integer.parseInt(parts[0]);
						int lY = Integer.parseInt(parts[1]);
						int lZ = Integer.parseInt(parts[2]);
						int id = Integer.parseInt(parts[3]);
						byte data = (byte) Integer.parseInt(parts[4]);
						World world = Bukkit.getWorld(parts[5]);
						Block b = world.getBlockAt(lX, lY, lZ);
						b.setTypeId(id);
						b.setData(data);

						// fixBug may change the block below, which can disturb the block just
						// placed, so type and data are written again when it reports a change.
						if (fixBug(b.getLocation(), b.getType()))
						{
							b.setTypeId(id);
							b.setData(data);
						}

						if (CONFIG_SENDCONSOLEMSG)
						{
							Bukkit.getConsoleSender().sendMessage("§aRepairing block at " + b.getX() + ", " + b.getY() + ", " + b.getZ() + " (" + b.getType() + ":" + b.getData() + ")");
						}

						// Compares by reference against the last element's string. The task
						// holding that exact string unregisters the list, and the catch below does
						// the same, so a failing last block still clears its entry.
						if (l.get(l.size() - 1) == s && register)
						{
							repair.remove(l);

							if (CONFIG_SENDCONSOLEMSG)
							{
								Bukkit.getConsoleSender().sendMessage("§aRepairing finished");
							}
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
						if (l.get(l.size() - 1) == s && register)
						{
							repair.remove(l);
						}
					}
				}

			}, (long) (CONFIG_SPEED * position));
		}
	}

	@EventHandler
	public void onExplode(EntityExplodeEvent e)
	{
		// Explosions cancelled by an earlier handler are left alone.
		if (e.isCancelled())
		{
			return;
		}

		ArrayList<String> list = new ArrayList<>();
		for (final Block b : e.blockList())
		{
			// Because && binds tighter than ||, a block is skipped if it is none of the restorable
			// kinds, or if it is TNT while igniting is on. Furnaces, beds, skulls, chests,
			// cauldrons, trapped chests, tripwire hooks and tripwire are therefore never recorded.
			if (!(canDestroyed(b.getType()) || isRail(b.getType()) || isRedstone(b.getType())) || b.getType() == Material.TNT && CONFIG_IGNITEOTHERTNT)
			{
				continue;
			}
			list.add(b.getX() + ":" + b.getY() + ":" + b.getZ() + ":" + b.getTypeId() + ":" + b.getData() + ":" + b.getWorld().getName());
		}

		startRepair(list, true);

		// TNT becomes air with a primed TNT entity spawned in its place. Other recorded kinds
		// become air. Skipped kinds stay standing.
		for (final Block b : e.blockList())
		{
			if (b.getType() == Material.TNT && CONFIG_IGNITEOTHERTNT)
			{
				Location location = b.getLocation();
				b.setType(Material.AIR);
				b.setData((byte) 0);

				location.getWorld().spawn(location, TNTPrimed.class);
				continue;
			}
			if (canDestroyed(b.getType()) || isRail(b.getType()) || isRedstone(b.getType()))
			{
				b.setType(Material.AIR);
				b.setData((byte) 0);
			}
		}
		// Emptying the list and cancelling the event keeps the explosion from breaking or dropping
		// blocks itself, so only the blocks removed above disappear.
		e.blockList().clear();
		e.setCancelled(true);
	}

	/**
	 * Returns true for every material except the listed ones and all rails and redstone parts.
	 * onExplode accepts those two groups separately.
	 */
	private boolean canDestroyed(Material m)
	{
		boolean result = true;
		if (m == Material.FURNACE || m == Material.BED_BLOCK || m == Material.SKULL || m == Material.CHEST || m == Material.CAULDRON || m == Material.TRAPPED_CHEST || m == Material.TRIPWIRE_HOOK || m == Material.TRIPWIRE || isRail(m) || isRedstone(m))
		{
			result = false;
		}
		return result;
	}

	private boolean isRail(Material m)
	{
		if (m == Material.getMaterial(66) || m == Material.RAILS || m == Material.ACTIVATOR_RAIL || m == Material.DETECTOR_RAIL || m == Material.POWERED_RAIL)
		{
			return true;
		}
		return false;
	}

	/**
	 * Only fixBug uses this, to decide when a dirt base is needed.
	 */
	private boolean isDoor(Material m)
	{
		if (m == Material.ACACIA_DOOR || m == Material.BIRCH_DOOR || m == Material.WOOD_DOOR || m == Material.JUNGLE_DOOR || m == Material.DARK_OAK_DOOR || m == Material.IRON_DOOR || m == Material.SPRUCE_DOOR)
		{
			return true;
		}
		return false;
	}

	private boolean isRedstone(Material m)
	{
		if (m == Material.REDSTONE_COMPARATOR_OFF || m == Material.REDSTONE_COMPARATOR_ON || m == Material.REDSTONE || m == Material.getMaterial(356) || m == Material.REDSTONE_TORCH_OFF || m == Material.REDSTONE_TORCH_ON)
		{
			return true;
		}
		return false;
	}

	// Puts a supporting block below the restored block so it doesn't fall or drop as an item
	private boolean fixBug(final Location loc, final Material m)
	{
		// Location.add changes loc itself, which is a fresh copy from getLocation in the caller.
		final Location below = loc.add(0, -1, 0);
		// Type and data are read before any change so the task below can put them back.
		Material belowMaterial = below.getBlock().getType();
		byte belowData = below.getBlock().getData();

		if (!m.hasGravity() && !isRedstone(m) && !isRail(m) && !isDoor(m) || below.getBlock().getType() != Material.AIR)
		{
			if (m.isTransparent() && canDrop(m))
			{
				// This is a temporary base for a placed plant or torch. The original block below
				// is put back after 100 ticks; over air the grass stays until the lower block's own
				// restore task replaces it.
				below.getBlock().setType(Material.GRASS);
				if (belowMaterial != Material.AIR)
				{
					Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable()
					{
						public void run()
						{
							below.getBlock().setType(belowMaterial);
							below.getBlock().setData(belowData);
						}
					}, 100L);
				}
				return true;
			}
			return false;
		}
		below.getBlock().setType(Material.DIRT);
		return true;
	}

	/**
	 * Materials that get a temporary grass base in fixBug.
	 */
	private boolean canDrop(Material m)
	{
		if (m == Material.YELLOW_FLOWER || m == Material.RED_ROSE || m == Material.LONG_GRASS || m == Material.DEAD_BUSH || m == Material.BROWN_MUSHROOM || m == Material.RED_MUSHROOM || m == Material.DOUBLE_PLANT || m == Material.getMaterial(31) || m == Material.SAPLING || m == Material.FLOWER_POT || m == Material.TORCH)
		{
			return true;
		}
		return false;
	}
}
