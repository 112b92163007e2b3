// Stand-in for a Minecraft server with the Bukkit 1.8 API: one world of AIR named "world", the plug-ins from
// plugins/*.jar, and a console on standard input whose lines place blocks, set off explosions and pass ticks.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
	public static PrintStream out = System.out;
	private static File[] sources;
	private static final Map<JavaPlugin, Map<String, Object>> plugins = new LinkedHashMap<>();
	private static final Map<String, Player> players = new HashMap<>();

	public static void main(String[] args) throws IOException {
		out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
		File[] jars = new File("plugins").listFiles((folder, name) -> name.endsWith(".jar"));
		start(jars == null ? new File[0] : jars);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			try {
				if (!command(line)) {
					return;
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		command("stop");
	}

	/** Makes a new world and enables the plug-ins in the given jars or class folders. */
	public static void start(File... pluginSources) {
		sources = pluginSources;
		players.clear();
		Bukkit.world = new World("world");
		Bukkit.scheduler = new BukkitScheduler();
		Bukkit.pluginManager = new PluginManager();
		enablePlugins();
	}

	/** Runs one console line; false once the server has stopped. */
	public static boolean command(String line) {
		String[] words = line.trim().split("\\s+");
		switch (words[0]) {
			case "" -> { }
			case "setblock" -> {
				Block block = block(words);
				block.setType(Material.valueOf(words[4]));
				if (words.length > 5) {
					block.setData(Byte.parseByte(words[5]));
				}
			}
			case "testforblock" -> {
				Block block = block(words);
				out.println(words[1] + " " + words[2] + " " + words[3] + " " + block.getType() + ":" + block.getData());
			}
			case "explode" -> explode(block(words), Integer.parseInt(words[4]));
			case "wait" -> Bukkit.getScheduler().passTicks(Long.parseLong(words[1]));
			case "op", "deop" -> player(words[1]).setOp(words[0].equals("op"));
			case "as" -> dispatch(player(words[1]), Arrays.copyOfRange(words, 2, words.length));
			case "click" -> {
				Player player = player(words[1]);
				Inventory inventory = player.getOpenInventory();
				if (inventory != null) {
					Bukkit.getPluginManager().callEvent(new InventoryClickEvent(player, inventory, inventory.getItem(Integer.parseInt(words[2]))));
				}
			}
			case "close" -> player(words[1]).closeInventory();
			case "reload" -> {
				disablePlugins();
				enablePlugins();
			}
			case "stop" -> {
				disablePlugins();
				return false;
			}
			default -> dispatch(Bukkit.getConsoleSender(), words);
		}
		return true;
	}

	private static Block block(String[] words) {
		return Bukkit.world.getBlockAt(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
	}

	private static Player player(String name) {
		return players.computeIfAbsent(name, Player::new);
	}

	/** Every non-AIR block in the cube of the given radius goes to the listeners; what they leave in the list becomes AIR. */
	private static void explode(Block center, int radius) {
		// Every non-AIR block in the cube is taken whatever it is made of, while a game explosion
		// picks blocks by rays and blast resistance.
		List<Block> blocks = new ArrayList<>();
		for (int x = center.getX() - radius; x <= center.getX() + radius; x++) {
			for (int y = center.getY() - radius; y <= center.getY() + radius; y++) {
				for (int z = center.getZ() - radius; z <= center.getZ() + radius; z++) {
					Block block = Bukkit.world.getBlockAt(x, y, z);
					if (block.getType() != Material.AIR) {
						blocks.add(block);
					}
				}
			}
		}
		EntityExplodeEvent event = new EntityExplodeEvent(blocks);
		Bukkit.getPluginManager().callEvent(event);
		if (!event.isCancelled()) {
			for (Block block : event.blockList()) {
				block.setType(Material.AIR);
			}
		}
	}

	/** Hands the command to the plug-in whose plugin.yml names its first word. */
	private static void dispatch(CommandSender sender, String[] words) {
		for (Map.Entry<JavaPlugin, Map<String, Object>> plugin : plugins.entrySet()) {
			if (((Map<?, ?>) plugin.getValue().get("commands")).containsKey(words[0])) {
				// The boolean that onCommand returns is dropped, whereas Bukkit sends the
				// command's usage from plugin.yml when it is false.
				plugin.getKey().onCommand(sender, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length));
				return;
			}
		}
		sender.sendMessage("Unknown command");
	}

	private static void enablePlugins() {
		for (File source : sources) {
			try {
				URLClassLoader loader = new URLClassLoader(new URL[] {source.toURI().toURL()}, Server.class.getClassLoader());
				Map<String, Object> description;
				try (InputStream in = loader.findResource("plugin.yml").openStream()) {
					description = new Yaml().load(in);
				}
				JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
				plugins.put(plugin, description);
				plugin.onEnable();
				out.println("Enabled " + description.get("name") + " " + description.get("version"));
			} catch (IOException | ReflectiveOperationException e) {
				throw new IllegalStateException("Can't load the plug-in " + source, e);
			}
		}
	}

	/** Each plug-in's onDisable runs while its listeners still hear events; then its tasks and listeners are dropped. */
	private static void disablePlugins() {
		for (Map.Entry<JavaPlugin, Map<String, Object>> plugin : plugins.entrySet()) {
			plugin.getKey().onDisable();
			Bukkit.getScheduler().cancelTasks(plugin.getKey());
			Bukkit.getPluginManager().unregisterEvents(plugin.getKey());
			out.println("Disabled " + plugin.getValue().get("name") + " " + plugin.getValue().get("version"));
		}
		plugins.clear();
	}
}
