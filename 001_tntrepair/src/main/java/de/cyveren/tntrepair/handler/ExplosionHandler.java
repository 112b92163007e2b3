package de.cyveren.tntrepair.handler;

import de.cyveren.tntrepair.TNTRepair;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityExplodeEvent;

public class ExplosionHandler implements Listener {
    public static TNTRepair MAIN = null;

    /**
     * repair
     * @param list which should be repaired
     */
    private void startRepair(final ArrayList<String> list, boolean register) {
        int counter = 0;
        
        // The list stays in MAIN.repair until the task of its last entry has run, so callers can see
        // repairs still pending.
        if(register && !list.isEmpty())MAIN.repair.add(list);
        for(final String entry : list){
        	counter++;
        	
        	// Each block gets its own delayed task, so entries restore in list order, CONFIG_SPEED
        	// ticks apart; with speed 2, the third entry runs at tick 6.
        	Bukkit.getScheduler().scheduleSyncDelayedTask(MAIN, new Runnable(){
        		public void run(){
        			try{
		        		// Entries have the form "x:y:z:typeId:data:world", as built in onExplode;
		        		// a world name containing ':' would not parse here.
		        		String[] parts = entry.split(":");        
		        		// split never returns null, so this branch does not run.
		        		if(parts == null){
		        			if(TNTRepair.CONFIG_SENDCONSOLEMSG)Bukkit.getConsoleSender().sendMessage("§aRepairing started");
		        			return;
		        		}
		        		
		        		int x = Integer.parseInt(parts[0]);
		        		int y = Integer.parseInt(parts[1]);
		        		int z = Integer.parseInt(parts[2]);
		        		int id = Integer.parseInt(parts[3]);
		        		byte data = (byte) Integer.parseInt(parts[4]);
		        		
		        		World world = Bukkit.getWorld(parts[5]);   
		        		
		        		Block block = world.getBlockAt(x, y, z);
		        		block.setTypeId(id);
		        		block.setData(data);
		        		
		        		// Setting the support can disturb the block just placed, so type and data
		        		// are applied a second time.
		        		if(fixBug(block.getLocation(),block.getType())){
		        			block.setTypeId(id);
		            		block.setData(data);	       
		        		}
		        		
		        		if(TNTRepair.CONFIG_SENDCONSOLEMSG)Bukkit.getConsoleSender().sendMessage("§aRepairing block at " + block.getX() + ", " + block.getY() + ", " + block.getZ() + " (" + block.getType() + ":" + block.getData() + ")");
		        		// Identity comparison, not equals: only the task built from the last list
		        		// element ends the repair; a string equal to the last but earlier in the
		        		// list does not.
		        		if((list.get(list.size()-1) == entry) && (register)){
		        			MAIN.repair.remove(list);
		        			if(TNTRepair.CONFIG_SENDCONSOLEMSG)Bukkit.getConsoleSender().sendMessage("§aRepairing finished");
		        		}
        			}catch(Exception e){
        				e.printStackTrace();
        				if((list.get(list.size()-1) == entry) && (register))MAIN.repair.remove(list);
        			}
	        	}
        	}, (long) (TNTRepair.CONFIG_SPEED * counter));
        	
        }       
    }

    /**
     * Explode Event
     * 
     * @param event
     */
    @EventHandler
    public void onExplode(EntityExplodeEvent event) {
        // The event is cancelled below after the blocks are removed by hand, so vanilla drops
        // nothing and the recorded blocks can be restored.
        if(!event.isCancelled()) {
        	ArrayList<String> blocks = new ArrayList<String>();
            
            for(Block b : event.blockList()) {           	
            	if(((canDestroyed(b.getType()) || isRail(b.getType()) || isRedstone(b.getType())))){
            		// With igniting enabled, TNT is not recorded and so is not restored; it is
            		// replaced by primed TNT instead.
            		if((b.getType() == Material.TNT) && (TNTRepair.CONFIG_IGNITEOTHERTNT))continue;
            		
            		blocks.add(b.getX() + ":" + b.getY() + ":" + b.getZ() + ":" + b.getTypeId() + ":" + b.getData() + ":" + b.getWorld().getName());
            	}
            }
           
            // Blocks must be recorded before the loop below sets them to air, since their type and
            // data are read here.
            startRepair(blocks,true);
            
            for(Block b : event.blockList()) {
            	if((b.getType() == Material.TNT) && (TNTRepair.CONFIG_IGNITEOTHERTNT)){  
            		Location loc = b.getLocation();
                    b.setType(Material.AIR);
                    b.setData((byte)0);
                    loc.getWorld().spawn(loc,TNTPrimed.class);
                    continue;
            	}
            	if(canDestroyed(b.getType()) || isRail(b.getType()) || isRedstone(b.getType())){
            		b.setType(Material.AIR);
                    b.setData((byte)0);
            	}
            }
            
            event.blockList().clear();
            event.setCancelled(true);
        }
    }


    /**
     * Check which Block can destroyed
     * @param m
     * @return true if the parameter can be destroyed
     */
    private boolean canDestroyed(Material m){
    	boolean destroy = true;

    	// Containers and similar blocks are left to the explosion.
    	if((m == Material.FURNACE) || (m == Material.BED_BLOCK) || (m == Material.SKULL) || (m == Material.CHEST) || (m == Material.CAULDRON)	|| (m == Material.TRAPPED_CHEST) || (m == Material.TRIPWIRE_HOOK) || (m == Material.TRIPWIRE))														destroy = false;
		if(isRail(m))destroy = false;
		if(isRedstone(m))destroy = false;	

    	return destroy;
    }
    
    /**
     * Check if it is a rail
     * @param m
     * @return true if the parameter is a rail
     */
    private boolean isRail(Material m){
    	if((m == Material.getMaterial(66)) || (m == Material.RAILS) || (m == Material.ACTIVATOR_RAIL) || (m == Material.DETECTOR_RAIL) || (m == Material.POWERED_RAIL))return true;
    	return false;
    }
    
    /**
     * Check if it is a door
     * @param m
     * @return true if the parameter is a door
     */
    @SuppressWarnings("deprecation")
	private boolean isDoor(Material m){
    	if((m == Material.ACACIA_DOOR) || (m == Material.BIRCH_DOOR) || (m == Material.WOOD_DOOR) || (m == Material.JUNGLE_DOOR) || (m == Material.DARK_OAK_DOOR) || (m == Material.IRON_DOOR) || (m == Material.SPRUCE_DOOR))return true;
    	return false;
    }
    
    /**
     * Check if it is a redstone
     * @param m
     * @return true if the parameter is a redstone block
     */
    @SuppressWarnings("deprecation")
	private boolean isRedstone(Material m){
    	if((m == Material.REDSTONE_COMPARATOR_OFF) || (m == Material.REDSTONE_COMPARATOR_ON) || (m == Material.REDSTONE) || (m == Material.getMaterial(356)) || (m == Material.REDSTONE_TORCH_OFF) || (m == Material.REDSTONE_TORCH_ON))return true;
    	return false;
    }
    
    /**
     * Places a supporting block below a restored block that would otherwise fall or drop
     * @param loc location of the restored block (moved one block down)
     * @param block type of the restored block
     * @return true if a supporting block was placed and the block has to be set again
     */
    @SuppressWarnings("deprecation")
	private boolean fixBug(Location loc,Material block){
    	// Location.add changes loc itself, so loc points one block lower after this line.
    	final Location below = loc.add(0, -1, 0);
    	// Type and data of the lower block are saved before it is replaced, so the restore task
    	// can put them back.
    	final Material belowBlock = below.getBlock().getType();
    	final byte belowData = below.getBlock().getData();
    	// Gravity blocks, redstone, rails and doors need a solid block below; dirt is placed only
    	// under air and stays.
    	if(((block.hasGravity()) || isRedstone(block) || isRail(block) || isDoor(block))&&(below.getBlock().getType() == Material.AIR)){
    		below.getBlock().setType(Material.DIRT);
    		return true;
    	}
    	// Plants and torches get grass below for 100 ticks (about 5 seconds at 20 ticks per
    	// second), then the old block returns; over air the grass stays until the lower block's own
    	// restore task replaces it.
    	if(block.isTransparent() && canDrop(block)){
    		below.getBlock().setType(Material.GRASS);
    		
    		if(belowBlock != Material.AIR)Bukkit.getScheduler().scheduleSyncDelayedTask(MAIN, new Runnable(){
    			@SuppressWarnings("deprecation")
				public void run(){    				
    				below.getBlock().setType(belowBlock);
    				below.getBlock().setData(belowData);
    			}
    		},100);
    		return true;
    	}
    	return false;
    }
    
    /**
     * Check if it can drop
     * @param block
     * @return true if the parameter can drop
     */
    private boolean canDrop(Material block){
    	if((block == Material.YELLOW_FLOWER) || (block == Material.RED_ROSE) || (block == Material.LONG_GRASS) || (block == Material.DEAD_BUSH) || (block == Material.BROWN_MUSHROOM) || (block == Material.RED_MUSHROOM) || (block == Material.DOUBLE_PLANT) || (block == Material.getMaterial(31)) || (block == Material.SAPLING) || (block == Material.FLOWER_POT) || (block == Material.TORCH))return true;
		return false;
    }
}
