// Stand-in for the Bukkit host, which no registry here serves: a small server that loads the plug-in by its
// plugin.yml, keeps worlds and players, fires events, ticks the scheduler and reads one action a console line.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.bspfsystems.yamlconfiguration.file.YamlConfiguration;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerBedEnterEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
	private final Consumer<String> out;
	private final File playedFile;
	private final Map<String, World> worlds = new LinkedHashMap<>();
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final List<Player> online = new ArrayList<>();
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final CommandSender console = message -> print("[console] " + message);
	private final Set<String> commands;
	public final JavaPlugin plugin;

	/** Loads the plug-in named by plugin.yml with the data folder plugins/NAME/ under root, and enables it. */
	public Server(File root, Consumer<String> out) throws ReflectiveOperationException, IOException {
		this.out = out;
		Bukkit.setServer(this);
		getWorld("world");
		playedFile = new File(root, "players.txt");
		if (playedFile.exists()) {
			for (String name : Files.readAllLines(playedFile.toPath())) {
				player(name).playedBefore = true;
			}
		}
		YamlConfiguration description = YamlConfiguration.loadConfiguration(new InputStreamReader(
				Server.class.getResourceAsStream("/plugin.yml"), StandardCharsets.UTF_8));
		commands = description.getConfigurationSection("commands").getKeys(false);
		plugin = (JavaPlugin) Class.forName(description.getString("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, new File(root, "plugins/" + description.getString("name")));
		// onLoad is never called here, unlike Bukkit, which calls it on each plug-in before
		// enabling it.
		plugin.onEnable();
	}

	public void print(String line) {
		out.accept(line);
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public List<World> getWorlds() {
		return new ArrayList<>(worlds.values());
	}

	/** The world of that name, made when first needed. */
	public World getWorld(String name) {
		// A world is made for any name asked for, unlike Bukkit, which gives null for a world that
		// is not loaded.
		return name == null ? null : worlds.computeIfAbsent(name, World::new);
	}

	public List<Player> getOnlinePlayers() {
		return new ArrayList<>(online);
	}

	public OfflinePlayer[] getOfflinePlayers() {
		return players.values().toArray(new OfflinePlayer[0]);
	}

	private Location spawn(World world) {
		return new Location(world, 0, 64, 0, 0, 0);
	}

	private Player player(String name) {
		return players.computeIfAbsent(name.toLowerCase(Locale.ROOT), key -> new Player(name, spawn(getWorld("world"))));
	}

	private Player online(String name) {
		return online.stream().filter(player -> player.getName().equalsIgnoreCase(name)).findFirst()
				.orElseThrow(() -> new IllegalArgumentException(name + " is not online"));
	}

	private void join(String name) throws IOException {
		Player player = player(name);
		if (!online.contains(player)) {
			online.add(player);
			PlayerJoinEvent event = pluginManager.callEvent(new PlayerJoinEvent(player, "§e" + name + " joined the game"));
			if (event.getJoinMessage() != null) {
				print("[join] " + event.getJoinMessage());
			}
			if (!player.playedBefore) {
				player.playedBefore = true;
				Files.writeString(playedFile.toPath(), player.getName() + "\n", StandardOpenOption.CREATE,
						StandardOpenOption.APPEND);
			}
		}
	}

	private void quit(Player player) {
		PlayerQuitEvent event = pluginManager.callEvent(new PlayerQuitEvent(player, "§e" + player.getName() + " left the game"));
		if (event.getQuitMessage() != null) {
			print("[quit] " + event.getQuitMessage());
		}
		online.remove(player);
		player.sleeping = false;
	}

	public void kick(Player player, String message) {
		// The kick event's cancel state is ignored and the player always leaves, unlike Bukkit,
		// where a cancelled PlayerKickEvent keeps the player online.
		pluginManager.callEvent(new PlayerKickEvent(player));
		print("[kick] " + player.getName() + ": " + message);
		quit(player);
	}

	/** Ticks pass: each world's time moves on by one and the scheduler runs what is due. */
	private void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			worlds.values().forEach(world -> world.setFullTime(world.getFullTime() + 1));
			scheduler.tick();
		}
	}

	/** Routes a command line to the plug-in when its label is a command of plugin.yml. */
	private void dispatch(CommandSender sender, String line) {
		String[] words = line.trim().split("\\s+");
		String label = words[0].toLowerCase(Locale.ROOT);
		// Only the keys under commands in plugin.yml are matched, so aliases declared there are
		// not recognised, unlike in Bukkit.
		if (!commands.contains(label)) {
			sender.sendMessage("Unknown command");
			return;
		}
		try {
			// The boolean from onCommand is dropped, unlike Bukkit, which sends the command's
			// usage text when it returns false.
			plugin.onCommand(sender, new Command(label), words[0], Arrays.copyOfRange(words, 1, words.length));
		} catch (RuntimeException e) {
			sender.sendMessage("An internal error occurred while attempting to perform this command");
			print("Command failed: " + e);
		}
	}

	public void stop() {
		plugin.onDisable();
	}

	/** One console line, one action; a line that cannot be read gets one short error. */
	public void console(String line) {
		String[] w = line.trim().split("\\s+");
		try {
			switch (w[0]) {
			case "":
				return;
			case "join":
				join(w[1]);
				return;
			case "quit":
				quit(online(w[1]));
				return;
			case "kick":
				online(w[1]).kickPlayer("Kicked by an operator");
				return;
			case "op":
				online(w[1]).op = true;
				return;
			case "perm":
				online(w[1]).permissions.add(w[2]);
				return;
			case "mob":
				pluginManager.callEvent(new EntityDeathEvent(new LivingEntity(EntityType.valueOf(w[1].toUpperCase(Locale.ROOT)))));
				return;
			case "look":
				print("[sign " + w[1] + " " + w[2] + " " + w[3] + "] "
						+ String.join(" | ", block(getWorld("world"), w, 1).getState().getLines()));
				return;
			case "tick":
				tick(Integer.parseInt(w[1]));
				return;
			default:
				if (w[0].startsWith("/")) {
					dispatch(console, line.trim().substring(1));
				} else {
					act(online(w[0]), w, line.trim());
				}
			}
		} catch (IOException | RuntimeException e) {
			print("Cannot read '" + line.trim() + "': " + e.getMessage());
		}
	}

	private Block block(World world, String[] w, int from) {
		return world.getBlockAt(Integer.parseInt(w[from]), Integer.parseInt(w[from + 1]), Integer.parseInt(w[from + 2]));
	}

	private void act(Player player, String[] w, String line) {
		if (w[1].startsWith("/")) {
			dispatch(player, line.substring(line.indexOf('/') + 1));
			return;
		}
		switch (w[1]) {
		case "chat":
			String message = line.split("\\s+", 3)[2];
			if (!pluginManager.callEvent(new AsyncPlayerChatEvent(player, message)).isCancelled()) {
				print("[chat] <" + player.getName() + "> " + message);
			}
			break;
		case "move":
			player.teleport(new Location(player.getWorld(), Double.parseDouble(w[2]), Double.parseDouble(w[3]),
					Double.parseDouble(w[4]), 0, 0));
			player.sleeping = false;
			break;
		case "world":
			player.teleport(spawn(getWorld(w[2])));
			break;
		case "hold":
			Material material = Material.valueOf(w[2].toUpperCase(Locale.ROOT));
			int amount = Integer.parseInt(w[3]);
			ItemStack held = material == Material.AIR || amount < 1 ? null
					: new ItemStack(material, amount, w.length > 4 ? Short.parseShort(w[4]) : 0);
			if (held != null && w.length > 5) {
				held.getEnchantments().put(w[5].toUpperCase(Locale.ROOT), 1);
			}
			player.getInventory().setItemInHand(held);
			break;
		case "sneak":
			player.sneaking = !player.sneaking;
			break;
		case "invisible":
			if (!player.effects.remove(PotionEffectType.INVISIBILITY)) {
				player.effects.add(PotionEffectType.INVISIBILITY);
			}
			break;
		case "sign":
			Block sign = block(player.getWorld(), w, 2);
			sign.setSign(Material.WALL_SIGN, new String[4]);
			String[] lines = Arrays.copyOf(line.split("\\s+", 6)[5].split("\\|", -1), 4);
			Arrays.setAll(lines, i -> lines[i] == null ? "" : lines[i]);
			SignChangeEvent change = pluginManager.callEvent(new SignChangeEvent(sign, player, lines));
			sign.setSign(change.isCancelled() ? Material.AIR : Material.WALL_SIGN, change.getLines());
			break;
		case "left":
		case "right":
			Action click = w[1].equals("left") ? Action.LEFT_CLICK_BLOCK : Action.RIGHT_CLICK_BLOCK;
			Block clicked = block(player.getWorld(), w, 2);
			pluginManager.callEvent(new PlayerInteractEvent(player, click, player.getInventory().getItemInHand(), clicked,
					EquipmentSlot.HAND));
			if (click == Action.RIGHT_CLICK_BLOCK) {
				// a right click is told once for each hand; the off hand holds nothing here
				pluginManager.callEvent(new PlayerInteractEvent(player, click, null, clicked, EquipmentSlot.OFF_HAND));
			}
			break;
		case "break":
			Block broken = block(player.getWorld(), w, 2);
			if (!pluginManager.callEvent(new BlockBreakEvent(broken, player)).isCancelled()) {
				broken.setSign(Material.AIR, new String[0]);
			}
			break;
		case "bed":
			pluginManager.callEvent(new PlayerBedEnterEvent(player));
			player.sleeping = true;
			break;
		case "die":
			player.killer = w.length > 2 ? online(w[2]) : null;
			pluginManager.callEvent(new EntityDeathEvent(player));
			break;
		case "respawn":
			// Bukkit moves the player itself after the respawn event; here the teleport to the
			// event's respawn location stands in for that step.
			player.teleport(pluginManager.callEvent(new PlayerRespawnEvent(player, spawn(getWorld("world")))).getRespawnLocation());
			break;
		case "inv":
			print("[" + player.getName() + " inv] " + player.getInventory());
			break;
		default:
			throw new IllegalArgumentException("unknown action " + w[1]);
		}
	}

	/** The start: runs the server on the working directory, one console line at a time, until stop or the input ends. */
	public static void main(String[] args) throws Exception {
		PrintStream stdout = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8) {
			// the plug-in prints its log without line ends: each print gets its own line
			@Override
			public void print(String s) {
				super.print(s);
				super.println();
			}

			@Override
			public void println(String s) {
				print(s);
			}
		};
		System.setOut(stdout);
		Server server = new Server(new File("."), stdout::println);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
			server.console(line);
		}
		server.stop();
	}
}
