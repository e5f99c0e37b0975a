// Stand-in for the Bukkit host API, which no registry here serves: only what the plug-in calls.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffectType;

public class Player extends LivingEntity implements CommandSender, OfflinePlayer {
	private final String name;
	private final UUID uuid;
	private final PlayerInventory inventory = new PlayerInventory();
	private Location location;
	private String customName;
	/** The host's state of the player, set from its console. */
	public final Set<String> permissions = new HashSet<>();
	public final Set<PotionEffectType> effects = EnumSet.noneOf(PotionEffectType.class);
	public boolean op, sneaking, sleeping, playedBefore;

	public Player(String name, Location location) {
		super(EntityType.PLAYER);
		this.name = name;
		this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
		this.location = location;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public UUID getUniqueId() {
		return uuid;
	}

	@Override
	public boolean hasPlayedBefore() {
		return playedBefore;
	}

	@Override
	public void sendMessage(String message) {
		// Only prints to the server console, tagged with the name, where Bukkit sends it to the
		// player.
		Bukkit.getServer().print("[" + name + "] " + message);
	}

	/**
	 * The three timings are ignored.
	 */
	public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
		Bukkit.getServer().print("[" + name + " title] " + (title + " " + subtitle).trim());
	}

	public void kickPlayer(String message) {
		Bukkit.getServer().kick(this, message);
	}

	public Location getLocation() {
		return location;
	}

	public World getWorld() {
		return location.getWorld();
	}

	/** Moves the player; into another world, this fires PlayerChangedWorldEvent. */
	public boolean teleport(Location to) {
		// No teleport event is fired and it always returns true, unlike Bukkit, where a cancelled
		// teleport returns false.
		World from = getWorld();
		location = to;
		if (from != to.getWorld()) {
			Bukkit.getServer().getPluginManager().callEvent(new PlayerChangedWorldEvent(this));
		}
		return true;
	}

	public String getCustomName() {
		return customName;
	}

	public void setCustomName(String customName) {
		this.customName = customName;
	}

	public boolean hasPermission(String node) {
		return op || permissions.contains(node);
	}

	public boolean isOp() {
		return op;
	}

	public boolean isSneaking() {
		return sneaking;
	}

	public boolean isSleeping() {
		return sleeping;
	}

	public boolean hasPotionEffect(PotionEffectType type) {
		return effects.contains(type);
	}

	public PlayerInventory getInventory() {
		return inventory;
	}
}
