/*
 * Runs a Bukkit server plugin whose one class is both the plugin and its own event listener, and
 * keeps all lasting data (messages, balances, homes, AFK timers, shops, death counts) in the
 * plugin's YAML config. onEnable backs up config.yml, adds any missing default keys, registers the
 * listeners and starts a once-per-second task; that task drives the AFK, time-loop, night-skip,
 * mob-death digest and random-reward timers from one seconds counter. The /lfpf subcommands and
 * the event handlers read and write the same config paths, most of them keyed by player UUID, so a
 * path renamed in one place must be renamed everywhere. Edits stay in memory until saveConfig
 * runs: when defaults are added, on /lfpf config save, or in onDisable.
 */
package fr.fenvelix.crucial;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.block.Sign;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerBedEnterEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffectType;

/**
 * Holds the plugin and, through registerEvents(this, this), all of its handlers. The fields below
 * are in-memory state shared by the repeating task and the death handler; nothing here writes them
 * to disk except loop1h.
 */
public class Main extends JavaPlugin implements Listener {

	/**
	 * Written to general.loop1h in onDisable and read back in onEnable, so the 15 s, 30 s and 5
	 * min phases carry on across a restart instead of starting from zero.
	 */
	private long loop1h = 0; // seconds counter, incremented once per second, wraps at 86400
	/**
	 * Value of loop1h on the previous tick. An interval block with period N runs when floor(loop1h
	 * / N) differs from floor(loop1h_memo / N), which happens once every N ticks. Example: memo 29
	 * and loop1h 30 give 1 and 0 for N = 30, so the 30-second block runs on that tick.
	 */
	private long loop1h_memo = 0;
	/**
	 * Last online count printed to the console. It starts at 999 so that the first 30-second pass
	 * prints the real count, unless exactly 999 players are online.
	 */
	private int co_players_nbr = 999;
	/**
	 * Entity type names that have a French translation. Position i here matches row i of
	 * mobdeath_Fra and of mobdeath_Sex, so all three must keep the same order and the same 13 rows
	 * when one is changed.
	 */
	List<String> mobdeath_Eng = Arrays.asList("SKELETON", "WITCH", "SHEEP", "SPIDER", "ZOMBIE", "ZOMBIE_VILLAGER",
			"PIG", "CREEPER", "BAT", "CHICKEN", "SQUID", "COW", "WOLF");
	/**
	 * Each row lists French synonyms for one mob, and the digest picks one at random. mobdeath_Sex
	 * is read with that same random index, so each of its rows must be exactly as long as the
	 * matching row here.
	 */
	String[][] mobdeath_Fra = { { "squelette", "tas d'os" }, { "sorcière" }, { "mouton" }, { "araignée" },
			{ "zombie" }, { "zombie villageois" }, { "cochon", "porc" }, { "creeper" }, { "chauve-souris" },
			{ "poule", "poulet" }, { "poulpe" }, { "vache" }, { "louve", "loup" } }; // true >> féminin fr // false >>
																						// masculin fr ////
	boolean[][] mobdeath_Sex = { { false, false }, { true }, { false }, { true }, { false }, { false }, { false, false }, { false }, { true }, { true, false }, { false }, { true }, { true, false } };
	/**
	 * Five slots of entity types killed since the last digest, filled in order, with "-" marking a
	 * free slot. Arrays.asList gives a fixed-size list, so onDeath may overwrite a slot with set
	 * but can never add one.
	 */
	List<String> mobdeath_str = Arrays.asList("-", "-", "-", "-", "-");
	/**
	 * Kill counts: entries 0 to 4 match the five slots of mobdeath_str, and entry 5 is set to 1
	 * when a sixth distinct type dies after every slot is taken.
	 */
	private int[] mobdeath_int = new int[6];
	/**
	 * All-zero template. The digest clones it to reset the counters, so the template itself is
	 * never changed.
	 */
	private int[] mobdeath_int_init = new int[6];
	boolean mobdeath_fem = false;
	/**
	 * Digest text built in the 30-second block. It is reset to this prefix after each send, so the
	 * next digest starts clean.
	 */
	private String mobdeath_temp = "mobs DCD: ";

	/**
	 * Startup. The order matters: the backup is taken before defaults are written, the listeners
	 * are registered, then the counter is restored and the timer starts.
	 */
	public void onEnable() {
		System.out.print("[Curcial_LFPF] maybe need update");
		// Copies config.yml before config_load_create can change it, so the timestamped copy holds
		// the file exactly as it was on disk. If the file does not exist yet, the method only
		// prints a failure line.
		copybackup();
		config_load_create(false); // true: reload the config from disk first
		this.getServer().getPluginManager().registerEvents(this, this);
		// Restores the seconds counter saved by onDisable, after config_load_create has made sure
		// the key exists.
		loop1h = this.getConfig().getLong("general.loop1h");

		// Runs on the main thread every 20 ticks after a 20-tick delay, which is about once per
		// second at the normal 20 ticks per second. Each run is one step of loop1h, and the 15 s,
		// 30 s and 300 s blocks count those steps rather than wall time.
		Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
			@Override
			public void run() {
				//////////////////////// 15 sec /////////////////
				if ((Math.floor(loop1h / 15) != Math.floor(loop1h_memo / 15))) {
					// Seconds since the epoch. The long division drops the milliseconds before the
					// value is widened to double, to match the .time values stored under
					// afk.players.
					double temptime = (System.currentTimeMillis() / 1000);
					// AFK state machine for each online player. A player counts as still while the
					// truncated x and z match the stored ones; y is ignored. Still for longer than
					// afk.limit_see, the player is first flagged isafk with a broadcast. Once
					// flagged and still for longer than afk.limit_kick, 15 seconds of bought
					// allowance (previ) are spent on each pass and the kick comes when none is
					// left. Still but under limit_see, or moving, the player gains 15 seconds of
					// totaltime.
					for (Player player : Bukkit.getOnlinePlayers()) {
						//// si sur place
						if (getConfig().getLong("afk.players." + player.getUniqueId().toString() + ".x") == ((long) player.getLocation().getX())
								&& getConfig().getLong("afk.players." + player.getUniqueId().toString() + ".z") == ((long) player.getLocation().getZ())) {
							//// si longtemps sur place
							if (temptime - getConfig().getDouble("afk.players." + player.getUniqueId().toString() + ".time") > getConfig().getLong("afk.limit_see")) {
								//// Est-il dejà afk ?
								if (getConfig().getBoolean("afk.players." + player.getUniqueId().toString() + ".isafk")) {
									// Kick phase. Example: limit_kick 600 and previ 60. After 600
									// s of stillness previ goes 60→45→30→15→0 over four passes
									// with a countdown title each time, and the player is kicked
									// on the fifth pass, about 75 s later.
									if (temptime - getConfig().getDouble("afk.players." + player.getUniqueId().toString() + ".time") > getConfig().getLong("afk.limit_kick")) 
									{if (getConfig().getLong("afk.players." + player.getUniqueId().toString() + ".previ") > 0) 
									{getConfig().set("afk.players." + player.getUniqueId().toString() + ".previ", getConfig().getLong("afk.players." + player.getUniqueId().toString() + ".previ") - 15);
									// Title with fade-in 0, stay 15 and fade-out 4 ticks, showing
									// the seconds of allowance left in place of <duration>.
									player.sendTitle("", txt_to_tchat_color(getConfig().getString("lang.mp.mp_prefix") + getConfig().getString("lang.afk.before").replaceFirst("<duration>", getConfig().getLong("afk.players." + player.getUniqueId().toString() + ".previ") + "")), 0, 15, 4);} 
									else {player.kickPlayer(getConfig().getString("lang.afk.byebye"));}}}//// habitué
								else {getConfig().set("afk.players." + player.getUniqueId().toString() + ".isafk", true);
										// Matcher.quoteReplacement makes any $ or \ in the custom
										// name print literally, because replaceFirst treats its
										// replacement as a regex replacement string.
										Bukkit.broadcastMessage(txt_to_tchat_color(getConfig().getString("lang.afk.is_afk").replaceFirst("<pseudo>", Matcher.quoteReplacement(player.getCustomName()))));}} //// devient
							else { getConfig().set("death." + player.getUniqueId().toString() + ".totaltime", getConfig().getLong("death." + player.getUniqueId().toString() + ".totaltime") + 15); }
								//// longtemps, encore pas afk
							} else {
								//// ne fais que bouger
								if (getConfig().getBoolean("afk.players." + player.getUniqueId().toString() + ".isafk")) {
									// Leaving AFK is announced before the flag is cleared, so the
									// broadcast happens only once per AFK spell.
									Bukkit.broadcastMessage(txt_to_tchat_color(getConfig().getString("lang.afk.not_afk").replaceFirst("<pseudo>", Matcher.quoteReplacement(player.getCustomName()))));
									getConfig().set("afk.players." + player.getUniqueId().toString() + ".isafk", false);}
								// Restarts the stillness timer from now. The stored x and z below
								// become the reference point for the next pass.
								getConfig().set("afk.players." + player.getUniqueId().toString() + ".time", temptime);
								getConfig().set("afk.players." + player.getUniqueId().toString() + ".x", (long) player.getLocation().getX()); 
								getConfig().set("afk.players." + player.getUniqueId().toString() + ".z", (long) player.getLocation().getZ());
								// Time spent moving also counts toward totaltime; only passes
								// spent as a flagged AFK player add nothing.
								getConfig().set("death." + player.getUniqueId().toString() + ".totaltime", getConfig().getLong("death." + player.getUniqueId().toString() + ".totaltime") + 15);
							}
					}}

				//////////////////////// 30 sec /////////////////
				if ((Math.floor(loop1h / 30) != Math.floor(loop1h_memo / 30))) {
					int nbj;
					boolean qqndort;
					boolean tous_afk;

					// For each loaded world, first applies any configured time loop, then checks
					// whether the night can be skipped.
					for (int i = 0; i < getServer().getWorlds().size(); i++) {
						// Time loop set by /lfpf time loop. Once the world's full time passes .end
						// it jumps back to .start. Example: start 1000 and end 13000 sends the
						// world back to 1000 at the first 30-second check after 13000, so it can
						// run up to one check interval past the end.
						if ((getConfig().get("time.loops." + getServer().getWorlds().get(i).getName() + ".end") != null)
								&& (getServer().getWorlds().get(i).getFullTime() > getConfig().getInt("time.loops." + getServer().getWorlds().get(i).getName() + ".end"))) {
							getServer().getWorlds().get(i).setFullTime(getConfig().getLong("time.loops." + getServer().getWorlds().get(i).getName() + ".start"));
						}
						// Night skip runs only when someone is online and the day time (0 to 23999
						// ticks) is past 12500. It sets the time to 0 only if at least one player
						// in that world is sleeping and every player in that world has isafk true.
						// Example: one player asleep and flagged AFK with a second player moving:
						// no skip.
						if ((Bukkit.getOnlinePlayers().size() > 0) && (getServer().getWorlds().get(i).getTime() > 12500)) {
							qqndort = false;
							tous_afk = true;
							// Counts only the players in this world; players in other worlds never
							// block or trigger its skip.
							nbj = getServer().getWorlds().get(i).getPlayers().size();
							for (int j = 0; j < nbj; j++) {
								if (getServer().getWorlds().get(i).getPlayers().get(j).isSleeping()) {
									qqndort = true; }
								if (!getConfig().getBoolean("afk.players." + getServer().getWorlds().get(i).getPlayers().get(j).getUniqueId().toString() + ".isafk")) {
									tous_afk = false;}
							}
							if ((nbj > 0) && (qqndort) && (tous_afk)) {
								getServer().getWorlds().get(i).setTime(0); 
							}
						}
					}
					// Prints the online count to the console only when it has changed since the
					// last print.
					if (co_players_nbr != Bukkit.getOnlinePlayers().size()) {
						co_players_nbr = Bukkit.getOnlinePlayers().size();
						System.out.print("[Curcial_LFPF] Players: " + co_players_nbr);}
					
					// #################################   LES MORTS MOB
					if (mobdeath_str.get(0) != "-") {
						
						// Builds one "Nx name, " entry for each slot with kills, using a random
						// French synonym when the type is in mobdeath_Eng, and "(notrad)" plus the
						// raw type otherwise. Example: slots ZOMBIE×3 and BAT×1 give "mobs DCD: 3x
						// zombie, 1x chauve-souris, ".
						for (int i = 0; i < mobdeath_str.size(); i++) {
							if (mobdeath_int[i] > 0) {
								mobdeath_temp = mobdeath_temp + mobdeath_int[i] + "x ";
								if (mobdeath_Eng.indexOf(mobdeath_str.get(i)) > -1) {
									// Random index in [0, row length). It is used for both the
									// word and its gender flag, so the two tables must stay
									// aligned.
									int rand = (int) (Math.random() * mobdeath_Fra[mobdeath_Eng.indexOf(mobdeath_str.get(i))].length);
									mobdeath_fem = mobdeath_Sex[mobdeath_Eng.indexOf(mobdeath_str.get(i))][rand];
									mobdeath_temp = mobdeath_temp + mobdeath_Fra[mobdeath_Eng.indexOf(mobdeath_str.get(i))][rand] + ", ";
								} else { mobdeath_temp = mobdeath_temp + "(notrad)" + mobdeath_str.get(i) +", ";
								}
							}
						}					
						// Entry 5 is the overflow flag set in onDeath when more than five distinct
						// types died in this window, so the digest ends with a note that there
						// were more.
						if (mobdeath_int[5] > 0) {
							mobdeath_temp = mobdeath_temp + " et bien d'autres encore!";
						}
						// Only players whose UUID is in death.list_players_notified, toggled by
						// /lfpf death notifs, receive the digest.
						List<String> pseudos = getConfig().getStringList("death.list_players_notified");
						for (Player player : getServer().getOnlinePlayers()) {
							if (pseudos.contains(player.getUniqueId().toString())) {
								player.sendMessage(txt_to_tchat_color(getConfig().getString("lang.mp.mp_prefix") + mobdeath_temp));	
							}					
						}
						// Resets all three pieces of digest state together. A fresh fixed-size
						// list and a clone of the zero template start the next 30-second window.
						mobdeath_str = Arrays.asList("-", "-", "-", "-", "-");
						mobdeath_int = mobdeath_int_init.clone();
						mobdeath_temp = "mobs DCD: ";
					}
				}			

				//////////////////////// 5 min: random non-AFK player earns 10 /////////////////
				
				if ((Math.floor(loop1h / 300) != Math.floor(loop1h_memo / 300))) {
					// Picks a random position in [0, online count) and walks the online players in
					// iteration order. Only the player at that position can gain 10, and only if
					// not flagged AFK; if that player is AFK nobody is paid this round, and with
					// nobody online the loop does not run.
					int i, random;
					random = (int) (Math.random() * (Bukkit.getOnlinePlayers().size()));
					i = 0;
					for (Player player : Bukkit.getOnlinePlayers()) {
						if (random == i && !getConfig().getBoolean("afk.players." + player.getUniqueId().toString() + ".isafk")) {
							// Balances are stored as doubles under money.<uuid>.money. The message
							// text hard-codes 10, so it must change along with the amount here.
							getConfig().set("money." + player.getUniqueId().toString() + ".money",
								getConfig().getDouble("money." + player.getUniqueId().toString() + ".money") + 10);
							player.sendMessage(txt_to_tchat_color(getConfig().getString("lang.mp.mp_prefix")
									+ "Vous avez gagné 10" + getConfig().getString("lang.general.moneySymbol")));
						}
						i++;
					}
				}
				////////////////////////////////////////////////////
				loop1h_memo = loop1h;
				// loop1h_memo was set to the old value just above, so the next tick compares the
				// new counter against this one.
				loop1h++;
				// Wraps the counter after one day of seconds. Example: a tick that reaches 86401
				// brings it back to 1.
				if (loop1h > 86400) {
					loop1h -= 86400;
				}
			}
		}, 20L, 20L);
	}

	/**
	 * Saves the counter so the intervals resume in phase, then writes the whole in-memory config,
	 * including balances, shops and AFK data changed since the last save.
	 */
	public void onDisable() {
		this.getConfig().set("general.loop1h", loop1h);
		this.saveConfig();
	}

	/**
	 * Adds each missing key with its default, one call at a time; a value that is already set is
	 * never overwritten. With gettout true the file is reread first, so in-memory edits that were
	 * never saved are lost. The 1s returned by test_or_set_config are summed so the file is
	 * written only when at least one key was added.
	 */
	public void config_load_create(boolean gettout) {
		if (gettout) {
			this.reloadConfig();
		}
		int temp = 0;
		/////////////// lang >> mini messages
		temp += test_or_set_config("lang.general.public_prefix", "&3[LFPF] ", 0, false, 1);
		temp += test_or_set_config("lang.general.tchat_format", "<pseudo>&7: &f<message>", 0, false, 1);
		temp += test_or_set_config("lang.general.new_welcome", "&aBienvenue sur &6MineEco &a<pseudo>!", 0, false, 1);
		temp += test_or_set_config("lang.general.player_join", "&3Arrivée de <pseudo>", 0, false, 1);
		temp += test_or_set_config("lang.general.player_quit", "&7Départ de <pseudo>", 0, false, 1);
		temp += test_or_set_config("lang.general.player_kicked", "&3<pseudo> à été kické correctement", 0, false, 1);
		temp += test_or_set_config("lang.general.player_go_bed", "&3<pseudo> est au lit, faites pareil en monde '<world>' !", 0, false, 1);
		temp += test_or_set_config("lang.general.moneySymbol", "Kubz", 0, false, 1);
		temp += test_or_set_config("lang.general.noMuchMoney", "Vous n'avez pas assez d'argent", 0, false, 1);
		temp += test_or_set_config("lang.mp.mp_prefix", "&7[MP] &3", 0, false, 1);
		temp += test_or_set_config("lang.mp.mp_join_news", "&3plein de trucs à dire", 0, false, 1);
		temp += test_or_set_config("lang.mp.player_enter_world", "&bVous entrez en monde '<world>'", 0, false, 1);
		temp += test_or_set_config("lang.mp.nopermission", "&4Erreur,  vous n'avez pas la permission", 0, false, 1);
		temp += test_or_set_config("lang.mp.command_send", "Ok, commande envoyée", 0, false, 1);
		temp += test_or_set_config("lang.mp.argument_errors", "&4Erreur, au moins un argument invalide", 0, false, 1);
		temp += test_or_set_config("lang.mp.console_nop", "&4Erreur, commande pour joueur", 0, false, 1);
		// Help text shown for an unknown or missing /lfpf subcommand.
		temp += test_or_set_config("lang.mp.all_commands", "config | time | sethome|home|delhome|homes | death | afk | money | spawn", 0, false, 1);
		temp += test_or_set_config("lang.spawn.mp_how_to_use", "set | del", 0, false, 1);
		temp += test_or_set_config("lang.home.mp_no_more_max", "&4Erreur, nombre de home maximum atteint", 0, false, 1);
		temp += test_or_set_config("lang.home.mp_defined", "Home <name> défini", 0, false, 1);
		temp += test_or_set_config("lang.home.mp_teleported", "Téléportation vers le home <name>", 0, false, 1);
		temp += test_or_set_config("lang.home.mp_unexist", "&4Erreur, ce home n'existe pas", 0, false, 1);
		temp += test_or_set_config("lang.home.mp_deleted", "Home supprimé", 0, false, 1);
		temp += test_or_set_config("lang.home.mp_delete_less", "N'existe pas, mais osef", 0, false, 1);
		temp += test_or_set_config("lang.home.mp_needname", "&4Erreur, il faut préciser son nom", 0, false, 1);
		temp += test_or_set_config("lang.home.mp_list", "Liste des homes : ", 0, false, 1);
		// <cause_player_if> is replaced in onDeath by one of the three when_cause_* texts below,
		// or by an empty string when there is no killer.
		temp += test_or_set_config("lang.death.when_player", "<name> vient de déceder<cause_player_if>, <number> morts au total", 0, false, 1);
		temp += test_or_set_config("lang.death.when_mob", "Un<ext> <entity> est mort<ext>. RIP", 0, false, 1);
		temp += test_or_set_config("lang.death.when_cause_player", " à cause de <player>", 0, false, 1);
		temp += test_or_set_config("lang.death.when_cause_invisible", " à cause d''une chose invisible", 0, false, 1);
		temp += test_or_set_config("lang.death.when_cause_a_mob", " à cause d\'une chose pourtant visible", 0, false, 1);
		// The order of the <map>, <x>, <y> and <z> placeholders does not matter: onDeath replaces
		// each one by name.
		temp += test_or_set_config("lang.death.mp_player_memo", "Memo : mort en <map> à <x> (<y>) <z>", 0, false, 1);
		temp += test_or_set_config("lang.death.set_notif_on", "Notifs de morts activées", 0, false, 1);
		temp += test_or_set_config("lang.death.set_notif_off", "Notifs de morts désactivées", 0, false, 1);
		temp += test_or_set_config("lang.nick.mp_how_to_use", "/lfpf nick [newNickName/'none'] (player)", 0, false, 1);
		temp += test_or_set_config("lang.nick.other_edited", "Pseudo de <player> modifié en <newpseudo>", 0, false, 1);
		temp += test_or_set_config("lang.nick.unfound", "Joueur non trouvé", 0, false, 1);
		temp += test_or_set_config("lang.nick.originame", "Retour au pseudo d'origine", 0, false, 1);
		temp += test_or_set_config("lang.nick.edited", "Pseudo modifié", 0, false, 1);
		temp += test_or_set_config("lang.config.mp_saved", "config sauvée", 0, false, 1);
		temp += test_or_set_config("lang.config.mp_loaded", "config chargée", 0, false, 1);
		temp += test_or_set_config("lang.config.mp_how_to_use", "/lfpf config [save|load]", 0, false, 1);
		// Used by time set/add/back with the world's full time and day time after the change.
		temp += test_or_set_config("lang.time.mp_show", "Total:<fulltime> Heure:<daytime>", 0, false, 1);
		temp += test_or_set_config("lang.time.mp_showhelp", "Heure : <daytime> (<fulltime>) /time [add|back|set|loop] [delay]", 0, false, 1);
		temp += test_or_set_config("lang.afk.is_afk", "<pseudo>&7 est maintenant AFK", 0, false, 1);
		temp += test_or_set_config("lang.afk.not_afk", "<pseudo>&7 n'est plus AFK", 0, false, 1);
		temp += test_or_set_config("lang.afk.how_to_use", "/lfpf afk [buy|cost | seen | money] [delay | player]", 0, false, 1);
		temp += test_or_set_config("lang.afk.byebye", "Vous avez été AFK assez longtemps. Bizoux", 0, false, 1);
		temp += test_or_set_config("lang.afk.buyok", "Vous avez acheté <duration> minutes", 0, false, 1);
		temp += test_or_set_config("lang.afk.dispo", "Vous avez <duration> minutes d\'afk autorisé", 0, false, 1);
		// <duration> receives the remaining allowance in seconds from the 15-second AFK pass.
		temp += test_or_set_config("lang.afk.before", "Kick dans <duration>", 0, false, 1);
		temp += test_or_set_config("lang.money.have", "Vous avez <amount><symbol> /lfpf money help", 0, false, 1);
		temp += test_or_set_config("lang.money.how_to_use", "/lfpf money (public/pay) (pseudo) (amount)", 0, false, 1);
		temp += test_or_set_config("lang.money.pay_how_to_use", "/lfpf money pay player money", 0, false, 1);
		temp += test_or_set_config("lang.money.pay_404", "&4Pseudo ou argent non trouvé. Transaction annulée.", 0, false, 1);
		temp += test_or_set_config("lang.money.pay_ok", "<amount> envoyé à <pseudo>", 0, false, 1);
		temp += test_or_set_config("lang.money.public", "<pseudo> &7= <money><symbol>", 0, false, 1);
		temp += test_or_set_config("lang.time.how_to_use", "/lfpf time loop [time_start/\'none\'] (time_end)", 0, false, 1);
		/////////////// general >>
		temp += test_or_set_config("general.loop1h", "", 0, false, 3);
		/// chat ///
		temp += test_or_set_config("general.do_new_welcome", "", 0, true, 3);
		temp += test_or_set_config("general.do_player_join", "", 0, true, 3);
		temp += test_or_set_config("general.do_player_quit", "", 0, true, 3);
		temp += test_or_set_config("general.do_player_kicked", "", 0, true, 3);
		temp += test_or_set_config("general.do_player_go_bed", "", 0, true, 3);
		/// mp ///
		temp += test_or_set_config("general.mp.do_mp_join_news", "", 0, true, 3);
		temp += test_or_set_config("general.mp.do_player_enter_world", "", 0, true, 3);
		/////////////// home >>
		temp += test_or_set_config("home.max", "", 3, false, 2);
		/////////////// death >>
		temp += test_or_set_config("death.do_counter", "", 0, true, 3);
		temp += test_or_set_config("death.do_msg_public", "", 0, true, 3);
		temp += test_or_set_config("death.do_mp_memo_where", "", 0, true, 3);
		temp += test_or_set_config("death.do_msg_mobs", "", 0, true, 3);
		/////////////// afk >>
		temp += test_or_set_config("afk.limit_see", "", 120, true, 2);
		temp += test_or_set_config("afk.limit_kick", "", 600, true, 2);

		// Writes to disk only when a default was actually added, so a plain startup does not
		// rewrite the file.
		if (temp > 0) {
			this.saveConfig();
			System.out.print("[Crucial_LFPF] yml edited");
		}
	}

	/**
	 * Every branch only sets outmessage, which is sent once at the end with the private-message
	 * prefix and color conversion. It starts as the generic "command sent" text, so branches that
	 * set nothing still answer. The method returns true on every path, so Bukkit never prints its
	 * own usage text.
	 */
	public boolean onCommand(CommandSender sender, Command commande, String label, String[] args) {
		String outmessage = this.getConfig().getString("lang.mp.command_send");
		String[] argsori;
		// Keeps the original case of the arguments; the loop below lowercases args in place, and
		// nick needs the new name as typed.
		argsori = args.clone();
		boolean isplayer = false;
		Player player = null;
		if (sender instanceof Player) {
			isplayer = true;
			player = (Player) sender;
		}
		// Subcommands and home names are matched in lower case, so "/lfpf Home Base" and "/lfpf
		// home base" reach the same home.
		for (int i = 0; i < args.length; i++) {
			args[i] = args[i].toLowerCase();
		}
		String cmd = commande.getName().toLowerCase();
		///////////////////////
		if (cmd.equals("lfpf")) {
			if (args.length > 0) {
				switch (args[0]) {
				case "config":
					// The console always passes; a player needs crucial_lfpf.config.
					if (!(isplayer) || (isplayer && player.hasPermission("crucial_lfpf.config"))) {
						if (args.length > 1) {
							switch (args[1]) {
							case "save":
								// Takes a timestamped copy of the file on disk before overwriting
								// it with the in-memory config.
								copybackup();
								this.saveConfig();
								outmessage = this.getConfig().getString("lang.config.mp_saved");
								break;
							case "load":
								// Rereads the file, which discards unsaved in-memory edits, then
								// adds back any missing defaults.
								config_load_create(true); // true: reload the config from disk first
								outmessage = this.getConfig().getString("lang.config.mp_loaded");
								break;
							default:
								outmessage = this.getConfig().getString("lang.mp.argument_errors");
								break;
							}
						} else {
							outmessage = this.getConfig().getString("lang.config.mp_how_to_use");
						}
					} else {
						outmessage = this.getConfig().getString("lang.mp.nopermission");
					}

					break;
				///////////////////////
				case "time":
					// Players only. crucial_lfpf.time.use shows the current time; editing also
					// needs crucial_lfpf.time.use_edit and at least two more arguments, otherwise
					// the help with the current times is shown.
					if (isplayer) {
						if (player.hasPermission("crucial_lfpf.time.use")) {
							if (args.length > 2 && player.hasPermission("crucial_lfpf.time.use_edit")) {
								switch (args[1]) {
								case "loop":
									// Start and end are parsed with Integer.parseInt and stored
									// per world; the 30-second task reads them to loop the time.
									if (args.length > 3) {
										getConfig().set("time.loops." + player.getWorld().getName() + ".start",
												Integer.parseInt(args[2]));
										getConfig().set("time.loops." + player.getWorld().getName() + ".end",
												Integer.parseInt(args[3]));
										outmessage = "loop start for " + player.getWorld().getName();
									} else if (args[2].equals("none")) {
										getConfig().set("time.loops." + player.getWorld().getName() + ".start", null);
										getConfig().set("time.loops." + player.getWorld().getName() + ".end", null);
										outmessage = "loop stop for " + player.getWorld().getName();
									} else {
										outmessage = this.getConfig().getString("lang.time.how_to_use");
									}
									break;
								case "set":
									// Sets the absolute full time. back and add shift it by the
									// given number of ticks; example: full time 24000 with "back
									// 6000" gives 18000, shown as full 18000 and day time 18000.
									player.getWorld().setFullTime(Integer.parseInt(args[2]));
									outmessage = this.getConfig().getString("lang.time.mp_show")
											.replaceFirst("<fulltime>", player.getWorld().getFullTime() + "")
											.replaceFirst("<daytime>", player.getWorld().getTime() + "");
									break;
								case "back":
									player.getWorld().setFullTime(
											player.getWorld().getFullTime() - Integer.parseInt(args[2]));
									outmessage = this.getConfig().getString("lang.time.mp_show")
											.replaceFirst("<fulltime>", player.getWorld().getFullTime() + "")
											.replaceFirst("<daytime>", player.getWorld().getTime() + "");
									break;
								case "add":
									player.getWorld().setFullTime(
											player.getWorld().getFullTime() + Integer.parseInt(args[2]));
									outmessage = this.getConfig().getString("lang.time.mp_show")
											.replaceFirst("<fulltime>", player.getWorld().getFullTime() + "")
											.replaceFirst("<daytime>", player.getWorld().getTime() + "");
									break;
								default:
									outmessage = this.getConfig().getString("lang.mp.argument_errors");
									break;
								}
							} else {
								outmessage = this.getConfig().getString("lang.time.mp_showhelp")
										.replaceFirst("<fulltime>", player.getWorld().getFullTime() + "")
										.replaceFirst("<daytime>", player.getWorld().getTime() + "");
							}
						} else {
							outmessage = this.getConfig().getString("lang.mp.nopermission");
						}
					} else {
						outmessage = this.getConfig().getString("lang.mp.console_nop");
					}
					break;
				///////////////////////
				case "sethome":
					// Saving is allowed when no name is given (the "principal" home), when the
					// player has no homes yet, when the named home already exists (it is
					// overwritten), or when the player has fewer than home.max homes. Example:
					// home.max 3 with homes a, b and c: "sethome d" is refused, "sethome a"
					// overwrites a.
					if (isplayer) {
						if (player.hasPermission("crucial_lfpf.home")) {
							String vac = "";
							if (!(args.length > 1) || (getConfig().getConfigurationSection("home."
									+ player.getUniqueId().toString()) == null) || (getConfig()
											.getConfigurationSection(
													"home." + player.getUniqueId().toString() + "." + args[1]) != null)
									|| (getConfig()
											.getConfigurationSection("home." + player.getUniqueId().toString())
											.getKeys(false).size() < getConfig().getInt("home.max"))) {
								// vac carries its leading dot so that it can be appended straight
								// to the home.<uuid> path.
								if (args.length > 1) {
									vac = "." + args[1];
								} else {
									vac = ".principal";
								}
								// Position is stored as separate world, x, y, z, yaw and pitch
								// keys, which home reads back to rebuild a Location.
								getConfig().set("home." + player.getUniqueId().toString() + vac + ".world",
										player.getLocation().getWorld().getName());
								getConfig().set("home." + player.getUniqueId().toString() + vac + ".x",
										player.getLocation().getX());
								getConfig().set("home." + player.getUniqueId().toString() + vac + ".z",
										player.getLocation().getZ());
								getConfig().set("home." + player.getUniqueId().toString() + vac + ".y",
										player.getLocation().getY());
								getConfig().set("home." + player.getUniqueId().toString() + vac + ".yaw",
										player.getLocation().getYaw());
								getConfig().set("home." + player.getUniqueId().toString() + vac + ".pitch",
										player.getLocation().getPitch());
								// The message shows an empty name when the principal home was
								// saved.
								outmessage = this.getConfig().getString("lang.home.mp_defined").replaceFirst("<name>",
										args.length > 1 ? args[1] : "");
							} else {
								outmessage = this.getConfig().getString("lang.home.mp_no_more_max");
							}
						} else {
							outmessage = this.getConfig().getString("lang.mp.nopermission");
						}
					} else {
						outmessage = this.getConfig().getString("lang.mp.console_nop");
					}
					break;
				case "delhome":
					if (isplayer) {
						if (player.hasPermission("crucial_lfpf.home")) {
							if (args.length > 1) {
								if (getConfig().getConfigurationSection(
										"home." + player.getUniqueId().toString() + "." + args[1]) != null) {
									// Setting the section to null removes the whole home subtree,
									// coordinates included.
									getConfig().set("home." + player.getUniqueId().toString() + "." + args[1], null);
									outmessage = this.getConfig().getString("lang.home.mp_deleted");
								} else {
									outmessage = this.getConfig().getString("lang.home.mp_delete_less");
								}
							} else {
								outmessage = this.getConfig().getString("lang.home.mp_needname");
							}
						} else {
							outmessage = this.getConfig().getString("lang.mp.nopermission");
						}
					} else {
						outmessage = this.getConfig().getString("lang.mp.console_nop");
					}
					break;
				case "home":
					if (isplayer) {
						if (player.hasPermission("crucial_lfpf.home")) {
							boolean exist = false;
							String vac = "";
							if (args.length > 1) {
								vac = "." + args[1];
							} else {
								vac = ".principal";
							} //// vac est le paramètre optionnel, là on lui définis un home "par defaut"
							// A home exists when its configuration section exists; a partly
							// written entry would still count.
							if (getConfig()
									.getConfigurationSection("home." + player.getUniqueId().toString() + vac) == null) {
								exist = false;
							} else {
								exist = true;
							}
							if (exist) {
								outmessage = this.getConfig().getString("lang.home.mp_teleported").replaceFirst("<name>",
										args.length > 1 ? args[1] : "principal");
								// Rebuilds the Location from the stored keys, looking up the world
								// by its saved name.
								player.teleport(new Location(
										Bukkit.getWorld(getConfig()
												.getString("home." + player.getUniqueId().toString() + vac + ".world")),
										getConfig().getDouble("home." + player.getUniqueId().toString() + vac + ".x"),
										getConfig().getDouble("home." + player.getUniqueId().toString() + vac + ".y"),
										getConfig().getDouble("home." + player.getUniqueId().toString() + vac + ".z"),
										(float) getConfig().getDouble(
												"home." + player.getUniqueId().toString() + vac + ".yaw"),
										(float) getConfig().getDouble(
												"home." + player.getUniqueId().toString() + vac + ".pitch")));
							} else {
								outmessage = this.getConfig().getString("lang.home.mp_unexist");
							}
						} else {
							outmessage = this.getConfig().getString("lang.mp.nopermission");
						}
					} else {
						outmessage = this.getConfig().getString("lang.mp.console_nop");
					}
					break;
				case "homes":
					if (isplayer) {
						if (player.hasPermission("crucial_lfpf.home")) {
							// Lists the keys directly under the player's home section, which are
							// the home names, lowercased as typed.
							if (getConfig()
									.getConfigurationSection("home." + player.getUniqueId().toString()) == null
									|| getConfig().getConfigurationSection("home." + player.getUniqueId().toString())
											.getKeys(false).size() < 1) {
								outmessage = this.getConfig().getString("lang.home.mp_unexist");
							} else {
								outmessage = this.getConfig().getString("lang.home.mp_list")
										+ String.join(", ",
												getConfig()
														.getConfigurationSection(
																"home." + player.getUniqueId().toString())
														.getKeys(false));
							}
						} else {
							outmessage = this.getConfig().getString("lang.mp.nopermission");
						}
					} else {
						outmessage = this.getConfig().getString("lang.mp.console_nop");
					}
					break;
				///////////////////////
				case "money":
					if (isplayer) {
						if (args.length > 1) {
							switch (args[1]) {
							case "pay":
								// Needs a partial name and an amount. The recipient comes from
								// pseudo_complet; the sender's balance must be at least the parsed
								// amount, and montant clamps negatives to 0. Example: balance 50
								// and "/lfpf money pay bo 20" move 20 to the best match for "bo",
								// leaving 30. A text amount parses to 0 and moves nothing.
								if (args.length > 3) {
									// Preset failure message; it stays only when no recipient
									// matches or the balance is too low.
									outmessage = this.getConfig().getString("lang.money.pay_404");
									Player destinataire = pseudo_complet(args[2]);
									if ((destinataire != null)
											&& (getConfig()
													.getDouble("money." + player.getUniqueId().toString() + ".money") >= protectDouble(
															args[3]))) {
										Double montant = Math.max(0, protectDouble(args[3]));
										getConfig().set("money." + player.getUniqueId().toString() + ".money",
												getConfig().getDouble(
														"money." + player.getUniqueId().toString() + ".money")
														- montant);
										getConfig().set("money." + destinataire.getUniqueId().toString() + ".money",
												getConfig().getDouble(
														"money." + destinataire.getUniqueId().toString() + ".money")
														+ montant);
										outmessage = this.getConfig().getString("lang.money.pay_ok")
												.replaceFirst("<amount>", "" + montant)
												.replaceFirst("<pseudo>", Matcher.quoteReplacement(destinataire.getCustomName()));
									}
								} else {
									outmessage = this.getConfig().getString("lang.money.pay_how_to_use");
								}
								break;
							case "public":
								// Announces the balance to everyone. The balance is read as text,
								// so it appears as stored, for example 50 or 60.0.
								Bukkit.broadcastMessage(txt_to_tchat_color(
										getConfig().getString("lang.general.public_prefix")
												+ getConfig().getString("lang.money.public")
														.replaceFirst("<pseudo>", Matcher.quoteReplacement(player.getCustomName()))
														.replaceFirst("<money>", getConfig().getString(
																"money." + player.getUniqueId().toString() + ".money"))
														.replaceFirst("<symbol>",
																getConfig().getString("lang.general.moneySymbol"))));

								break;
							default:
								outmessage = this.getConfig().getString("lang.money.how_to_use");
								break;
							}
						} else {
							// With no subcommand the player sees their own balance and the
							// currency symbol.
							outmessage = this.getConfig().getString("lang.money.have")
									.replaceFirst("<amount>",
											getConfig().getString("money." + player.getUniqueId().toString() + ".money"))
									.replaceFirst("<symbol>", getConfig().getString("lang.general.moneySymbol"));
						}
					} else {
						outmessage = this.getConfig().getString("lang.mp.console_nop");
					}
					break;
				///////////////////////
				case "afk":
					if (isplayer) {
						if (args.length > 1) {
							switch (args[1]) {
							// Looks up a player who has ever joined by exact name, case ignored,
							// and reports the seconds since their afk.players .time value,
							// formatted by conv_tot_time. While a player moves that value is
							// refreshed every 15 seconds, so for an online player it tracks time
							// since they last moved.
							case "seen":
								if (args.length > 2) {
									// Stays true until a name matches; the break stops the scan at
									// the first match.
									boolean kilianManque = true;
									for (OfflinePlayer c : Bukkit.getOfflinePlayers()) {
										if (c.getName().equalsIgnoreCase(args[2])) {
											outmessage = c.getName() + " (fr) est absent depuis "
													+ conv_tot_time((System.currentTimeMillis() / 1000)
															- getConfig().getLong("afk.players."
																	+ c.getUniqueId().toString() + ".time"));
											kilianManque = false;
											break;
										}
									}
									if (kilianManque) {
										outmessage = "(fr) joueur non trouvé";
									}
								} else {
									outmessage = this.getConfig().getString("lang.afk.how_to_use");
								}
								break;
							// Price quote for extra AFK allowance: (actu + duree)² − actu², where
							// actu is the stored previ and duree the number of minutes asked.
							// Example: actu 0 and duree 10 cost 100; with actu 600, ten more cost
							// 610² − 600² = 12100.
							case "cost":
								if (args.length > 2) {
									long duree = Math.max(0, protectLong(args[2]));
									long actu = getConfig()
											.getLong("afk.players." + player.getUniqueId().toString() + ".previ");
									outmessage = duree + " Min more = "
											+ ((actu + duree) * (actu + duree) - (actu * actu))
											+ this.getConfig().getString("lang.general.moneySymbol");
								} else {
									outmessage = this.getConfig().getString("lang.afk.how_to_use");
								}
								break;
							case "buy":
								if (args.length > 2) {
									// Same price as cost, but computed with exact arithmetic; on
									// overflow the price becomes Long.MAX_VALUE, so the purchase
									// cannot succeed.
									long duree = Math.max(0, protectLong(args[2]));
									long actu = getConfig()
											.getLong("afk.players." + player.getUniqueId().toString() + ".previ");
									long prix;
									try {
										long total = Math.addExact(actu, duree);
										prix = Math.subtractExact(Math.multiplyExact(total, total),
												Math.multiplyExact(actu, actu));
									} catch (ArithmeticException ex) {
										prix = Long.MAX_VALUE;
									}

									// The balance must be strictly greater than the price, so a
									// balance exactly equal to it is refused. On success duree
									// minutes are added to previ as duree × 60 seconds, which the
									// AFK pass then spends 15 at a time.
									if (getConfig()
											.getLong("money." + player.getUniqueId().toString() + ".money") > prix) {
										getConfig().set("money." + player.getUniqueId().toString() + ".money",
												getConfig().getDouble(
														"money." + player.getUniqueId().toString() + ".money") - prix);
										getConfig().set("afk.players." + player.getUniqueId().toString() + ".previ",
												getConfig().getLong(
														"afk.players." + player.getUniqueId().toString() + ".previ")
														+ (duree * 60));
										outmessage = this.getConfig().getString("lang.afk.buyok").replaceFirst(
												"<duration>", duree + "");
									} else {
										outmessage = this.getConfig().getString("lang.general.noMuchMoney");
									}
								} else {
									outmessage = this.getConfig().getString("lang.afk.how_to_use");
								}
								break;
							// Shows previ converted to whole minutes, truncated; example: 170
							// seconds shows as 2.
							case "money":
								outmessage = this.getConfig().getString("lang.afk.dispo")
										.replaceFirst("<duration>",
												"" + ((int) (getConfig().getLong(
														"afk.players." + player.getUniqueId().toString() + ".previ")
														/ 60)));
								break;
							default:
								outmessage = this.getConfig().getString("lang.afk.how_to_use");
								break;
							}
						} else {
							outmessage = this.getConfig().getString("lang.afk.how_to_use");
						}
					} else {
						outmessage = this.getConfig().getString("lang.mp.console_nop");
					}
					break;
				///////////////////////
				case "nick":
					// The console or crucial_lfpf.nick.me is needed to use nick at all. With a
					// target player name (three arguments) crucial_lfpf.nick.all is also needed,
					// and the target must be online and named exactly, case ignored. "none"
					// restores the account name. The custom name set here is what chat, AFK
					// broadcasts and money messages show.
					if (!(isplayer) || (isplayer && player.hasPermission("crucial_lfpf.nick.me"))) {
						if (args.length > 3) {
							outmessage = this.getConfig().getString("lang.nick.mp_how_to_use");
						} else if (args.length > 2) {
							if (!(isplayer) || (isplayer && player.hasPermission("crucial_lfpf.nick.all"))) {
								boolean unfound = true;
								for (Player p : Bukkit.getOnlinePlayers()) {
									if (p.getName().equalsIgnoreCase(args[2])) {
										switch (args[1]) {
										case "none":
											p.setCustomName(p.getName());
											outmessage = this.getConfig().getString("lang.nick.originame");
											break;
										default:
											// Uses the original-case argument so that the nickname
											// keeps the capitals the user typed.
											p.setCustomName(argsori[1]);
											outmessage = this.getConfig().getString("lang.nick.other_edited")
													.replaceFirst("<player>", p.getName())
													.replaceFirst("<newpseudo>", Matcher.quoteReplacement(argsori[1]));
											break;
										}
										unfound = false;
										break;
									}
								}
								if (unfound) {
									outmessage = this.getConfig().getString("lang.nick.unfound");
								}
							} else {
								outmessage = this.getConfig().getString("lang.mp.nopermission");
							}
						} else if (isplayer && args.length > 1) {
							switch (args[1]) {
							case "none":
								player.setCustomName(player.getName());
								outmessage = this.getConfig().getString("lang.nick.originame");
								break;
							default:
								player.setCustomName(argsori[1]);
								outmessage = this.getConfig().getString("lang.nick.edited");
								break;
							}
						} else {
							outmessage = this.getConfig().getString("lang.nick.mp_how_to_use");
						}
					} else {
						outmessage = this.getConfig().getString("lang.mp.nopermission");
					}
					break;
				///////////////////////
				case "death":
					if (isplayer) {
						if (args.length > 1) {
							switch (args[1]) {

							case "notifs":
								// Toggles the player's UUID in the list that decides who receives
								// the 30-second mob digest.
								List<String> pseudos = getConfig().getStringList("death.list_players_notified");
								if (pseudos.contains(player.getUniqueId().toString())) {
									pseudos.remove(player.getUniqueId().toString());
									outmessage = this.getConfig().getString("lang.death.set_notif_off");
								} else {
									pseudos.add(player.getUniqueId().toString());
									outmessage = this.getConfig().getString("lang.death.set_notif_on");
								}
								getConfig().set("death.list_players_notified", pseudos);
								break;
							// Any other word keeps the default "command sent" text and changes
							// nothing.
							default:
								break;
							}
						} else {
							outmessage = this.getConfig().getString("lang.mp.argument_errors");
						}
					} else {
						outmessage = this.getConfig().getString("lang.mp.console_nop");
					}
					break;
				///////////////////////
				case "spawn":
					if (isplayer) {
						// The permission is checked as the literal node crucial_lfpf.spawn.*. No
						// argument teleports to the stored spawn if one is set; "set" stores the
						// current position and "del" removes it. The same keys steer first joins
						// and all respawns.
						if (player.hasPermission("crucial_lfpf.spawn.*")) {
							if (args.length == 1) {
								if (getConfig().getConfigurationSection("general.spawn") != null) {
									player.teleport(new Location(
											Bukkit.getWorld(getConfig().getString("general.spawn.world")),
											getConfig().getDouble("general.spawn.x"),
											getConfig().getDouble("general.spawn.y"),
											getConfig().getDouble("general.spawn.z"),
											(float) getConfig().getDouble("general.spawn.yaw"),
											(float) getConfig().getDouble("general.spawn.pitch")));
								}
							} else if (args.length == 2) {
								switch (args[1]) {
								case "set":
									getConfig().set("general.spawn.world", player.getLocation().getWorld().getName());
									getConfig().set("general.spawn.yaw", player.getLocation().getYaw());
									getConfig().set("general.spawn.pitch", player.getLocation().getPitch());
									getConfig().set("general.spawn.x", player.getLocation().getX());
									getConfig().set("general.spawn.y", player.getLocation().getY());
									getConfig().set("general.spawn.z", player.getLocation().getZ());
									break;
								case "del":
									getConfig().set("general.spawn", null);
									break;
								default:
									outmessage = this.getConfig().getString("lang.mp.argument_errors");
									break;
								}
							} else {
								outmessage = this.getConfig().getString("lang.spawn.mp_how_to_use");
							}
						} else {
							outmessage = this.getConfig().getString("lang.mp.nopermission");
						}
					} else {
						outmessage = this.getConfig().getString("lang.mp.console_nop");
					}
					break;
				///////////////////////
				default:
					// An unknown subcommand or no subcommand at all both show the command list.
					outmessage = this.getConfig().getString("lang.mp.all_commands");
				}
			} else {
				outmessage = this.getConfig().getString("lang.mp.all_commands");
			}
		} //// /////////////////////
		// One reply per command, with & color codes converted.
		sender.sendMessage(txt_to_tchat_color(this.getConfig().getString("lang.mp.mp_prefix") + outmessage));
		return true;
	}

	/**
	 * Copies config.yml into the data folder as saveconfig<yyyyMMddHHmmss>.yml, so two copies made
	 * in the same second share a name. An IOException, including a missing source file on first
	 * start, is only reported to the console.
	 */
	public void copybackup() {
		try {
			File sourceFile = new File(getDataFolder(), "config.yml");
			File destinationFile = new File(getDataFolder(),
					"saveconfig" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".yml");
			InputStream inputStreamData = new BufferedInputStream(new FileInputStream(sourceFile));
			OutputStream outputStreamData = new BufferedOutputStream(new FileOutputStream(destinationFile));
			byte[] buffer = new byte[1024];
			int length;
			// read returns -1 at end of stream, so the loop copies chunks of up to 1024 bytes
			// until then.
			while ((length = inputStreamData.read(buffer)) > 0) {
				outputStreamData.write(buffer, 0, length);
			}
			inputStreamData.close();
			outputStreamData.close();
			System.out.print("[Curcial_LFPF] copybackup success");
		} catch (IOException e) {
			System.out.print("[Curcial_LFPF] fail copybackup");
		}
	}

	/**
	 * Sets name to a default only when it has no value, and returns 1 when it did so that
	 * config_load_create knows to save. typevalue picks the default: 1 the string dvs, 2 the int
	 * dvi, 3 the boolean dvb, and anything else the string "error". Example: ("home.max", "", 3,
	 * false, 2) stores 3.
	 */
	public int test_or_set_config(String name, String dvs, int dvi, boolean dvb, int typevalue) {
		if (this.getConfig().get(name) == null) {
			getConfig().set(name, ( (typevalue == 1) ? dvs
					: ((typevalue == 2) ? dvi : ((typevalue == 3) ? dvb : ("error")))));
			return 1;
		}
		return 0;
	}

	/**
	 * Finds an online player whose name contains txt, case ignored, preferring the match that
	 * starts earliest, with ties going to the first player iterated. Only when no account name
	 * matches are custom names searched the same way. Example: "ob" against Bob (position 1) and
	 * Obama (position 0) returns Obama. Returns null when nothing matches.
	 */
	public Player pseudo_complet(String txt) {
		txt = txt.toLowerCase();
		Player found = null;
		int tg = 999;
		for (Player players : Bukkit.getOnlinePlayers()) {
			if ((players.getName().toLowerCase().indexOf(txt) > -1)
					&& (players.getName().toLowerCase().indexOf(txt) < tg)) {
				found = players;
				tg = players.getName().toLowerCase().indexOf(txt);
			}
		}
		if (found == null) {
			for (Player players : Bukkit.getOnlinePlayers()) {
				if ((players.getCustomName().toLowerCase().indexOf(txt) > -1)
						&& (players.getCustomName().toLowerCase().indexOf(txt) < tg)) {
					found = players;
					tg = players.getCustomName().toLowerCase().indexOf(txt);
				}
			}
			return found;
		} else {
			return found;
		}

	}

	/**
	 * Turns &0–&9 and &a–&f into the § color codes that Minecraft clients render; other &
	 * sequences such as &l are left as they are. Because onChat passes player text through here,
	 * players can color their chat too.
	 */
	public String txt_to_tchat_color(String texte) {
		return (texte).replaceAll("&0", "§0").replaceAll("&1", "§1").replaceAll("&2", "§2").replaceAll("&3", "§3")
				.replaceAll("&4", "§4").replaceAll("&5", "§5").replaceAll("&6", "§6").replaceAll("&7", "§7")
				.replaceAll("&8", "§8").replaceAll("&9", "§9").replaceAll("&a", "§a").replaceAll("&b", "§b")
				.replaceAll("&c", "§c").replaceAll("&d", "§d").replaceAll("&e", "§e").replaceAll("&f", "§f");
	}

	//////////////////////////
	/////////////////////////////////// shops
	//////////////////////////
	
	@EventHandler
	public void onSignChange(SignChangeEvent e) {
		// Turns a freshly written wall sign into a shop. A first line containing "[shop]" makes a
		// player shop; "[infshop]" makes an unlimited shop, but only for an op. The third line
		// must be "in out" as two numbers, where in is what the shop pays sellers and out what
		// buyers pay.
		int temp = 0;
		if (e.getLine(0).contains("[shop]")) {
			temp = 1;
		}
		// Checked after [shop], so a line with both tags written by an op becomes an InfShop.
		if (e.getLine(0).contains("[infshop]") && (e.getPlayer().isOp())) {
			temp = 2;
		}
		
		if (temp > 0 && e.getBlock().getType().equals(Material.WALL_SIGN)){

			// Exactly one space is needed: "5  8" splits into three parts and is rejected.
			if (e.getLine(2).contains(" ") && (e.getLine(2).split(" ").length == 2)) {
				double m1 = protectDouble(e.getLine(2).split(" ")[0]);
				double m2 = protectDouble(e.getLine(2).split(" ")[1]);
				// Rejected when both prices are negative, or when both are non-negative and the in
				// price exceeds the out price. Example: "5 8" is valid, "8 5" is rejected, "-1 8"
				// is valid with selling to the shop disabled.
				if (((m1 < 0 && m2 < 0) ) || ((m1 >= 0 && m2 >= 0) && (m1 > m2))) {
					e.setLine(0, (temp > 1)?"§4InfShop" : "§4Shop");
					e.setLine(2, "§4need $Out < = $In");
					e.getPlayer().sendMessage("(fr) Error Ligne 3");	
				} else {
					// The rewritten first line holds "[Shop]" or "[InfShop]" in this exact case,
					// which the interact and break handlers search for. The stock shown after it
					// is 0 or the fixed text 999'999.
					e.setLine(0, "§9[" + ((temp > 1)?"InfShop] §f999'999" : "Shop] §f0"));
					if (temp == 1) {
						// Only player shops show the owner's name; the owner's UUID is stored
						// under lock and decides who may restock, withdraw and break.
						e.setLine(1, e.getPlayer().getName());						
					}

					// Key "world.x_y_z." for this block. The other handlers build the same key
					// without the trailing dot and add ".stock" and the like, so both reach the
					// same paths.
					String wxyz = "." + e.getBlock().getWorld().getName() + "." + e.getBlock().getX() + "_" + e.getBlock().getY() + "_" + e.getBlock().getZ() +".";
					// Any negative price is stored as -1, meaning that side of the trade is off.
					getConfig().set("shop" + wxyz + "prix_out", ((m2 < 0)? -1 : m2));
					getConfig().set("shop" + wxyz + "prix_in", ((m1 < 0)? -1 : m1));
					if (temp == 1) {
						getConfig().set("shop" + wxyz + "stock", "0");	
					}					
					getConfig().set("shop" + wxyz + "type", "");
					getConfig().set("shop" + wxyz + "damage", "");
					if (temp == 1) {
						getConfig().set("lock" + wxyz + "uuid", e.getPlayer().getUniqueId().toString());
					}
					e.setLine(2, "§aS §0" + ((m1 < 0)?"__" : m1) + " §4B §0" + ((protectDouble(e.getLine(2).split(" ")[1]) < 0)?"__" : m2));
					e.setLine(3, "AIR");
				}
			} else {
				e.setLine(0, (temp > 1)?"§4InfShop" : "§4Shop");
				e.setLine(2, "§4$Out < = $In");
				e.getPlayer().sendMessage("(fr) Error Ligne 3");	
			}
		}
	}

	private void edit_shop_sign(Sign sign, String prixOut, String prixIn, String stock, String item, String shoptag) {
		sign.setLine(0, "§9[" + shoptag + "] §f" + stock);
		sign.setLine(2, "§aS §0" + ((protectDouble(prixIn) < 0)?"__" : prixIn) + " §4B §0" + ((protectDouble(prixOut) < 0)?"__" : prixOut));
		sign.setLine(3, item.length() > 0?item:"AIR");
		sign.update();
	}
	
	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent e) {
		// Only the main hand is handled, so a click is not processed a second time for the off
		// hand.
		if (e.getClickedBlock() != null && e.getHand() == EquipmentSlot.HAND){
			if (e.getClickedBlock().getType().equals(Material.WALL_SIGN)) {
				// Shops are recognised by their first-line text, so a plain sign whose first line
				// reads "[Shop]" is treated like one.
				if ((((Sign)e.getClickedBlock().getState()).getLine(0).contains("[Shop]"))) {
					String wxyz = "." + e.getClickedBlock().getWorld().getName() + "." + e.getClickedBlock().getX() + "_" + e.getClickedBlock().getY() + "_" + e.getClickedBlock().getZ();
					// Left click on a player shop: the owner stocks it, anyone else sells to it.
					if (e.getAction().name().equals("LEFT_CLICK_BLOCK")) {
						// Owner restock. Enchanted or meta-carrying items are refused, so that
						// type plus durability fully describes the stock. A matching item adds its
						// amount to the stock; an empty shop (stock below 1) switches to the held
						// item; any other item is not taken and the sign is only redrawn. Example:
						// 10 STONE:0 in stock and 32 stone held gives 42.
						if (getConfig().getString("lock" + wxyz + ".uuid") != null && (getConfig().getString("lock" + wxyz + ".uuid").equals(e.getPlayer().getUniqueId().toString()))) {
							if (e.getItem() == null) {
								e.getPlayer().sendMessage("(fr) cliquez avec un item.");
							} else if (isEnchantedOrIsMetaed(e.getItem())) {
								e.getPlayer().sendMessage("(fr) Cet objet n'est pas vendable.");
							} else {
								String[] a;
								a = new String[]{
									getConfig().getString("shop" + wxyz + ".prix_out") == null ? "0" : getConfig().getString("shop" + wxyz + ".prix_out"),
									getConfig().getString("shop" + wxyz + ".prix_in") == null ? "0" : getConfig().getString("shop" + wxyz + ".prix_in"),
									getConfig().getString("shop" + wxyz + ".stock") == null ? "0" : getConfig().getString("shop" + wxyz + ".stock"),
									getConfig().getString("shop" + wxyz + ".type") == null ? "0" : getConfig().getString("shop" + wxyz + ".type"),
									getConfig().getString("shop" + wxyz + ".damage") == null ? "" : getConfig().getString("shop" + wxyz + ".damage") 
								};
								if (a[3].equals(e.getItem().getType().name()) && a[4].equals("" + e.getItem().getDurability())) {
									a[2] = ""+(protectLong(a[2])+e.getItem().getAmount());
									// Removes an ItemStack rebuilt from the held item's material
									// data and amount, which takes the same count of the same item
									// from the inventory.
									e.getPlayer().getInventory().removeItem(e.getItem().getData().toItemStack(e.getItem().getAmount()));
								} else if (protectLong(a[2]) < 1){
									a[2] = "" + e.getItem().getAmount();
									a[3] = e.getItem().getType().name();
									a[4] = "" + e.getItem().getDurability();
									e.getPlayer().getInventory().removeItem(e.getItem().getData().toItemStack(e.getItem().getAmount()));
								}
								
								getConfig().set("shop" + wxyz + ".stock", a[2]);
								getConfig().set("shop" + wxyz + ".type", a[3]);
								getConfig().set("shop" + wxyz + ".damage", a[4]);
																
								edit_shop_sign(((Sign)e.getClickedBlock().getState()), a[0], a[1], a[2], (a[3] + ":" + a[4]), "Shop");
								
							}
						} else {
							// Selling by another player. The owner's balance must be positive,
							// selling must be enabled (prix_in not negative), the item must match
							// the stored type and durability, and the owner must afford prix_in ×
							// amount. Example: prix_in 2 and 16 items: the owner needs at least
							// 32, pays 32, and the stock grows by 16.
							String s_marchand = "money." + getConfig().getString("lock" + wxyz + ".uuid") + ".money";
							if (e.getItem() == null) {
								e.getPlayer().sendMessage("(fr) rien à vendre");
							} else if (isEnchantedOrIsMetaed(e.getItem())) {
								e.getPlayer().sendMessage("(fr) Cet objet n'est pas vendable.");
							} else if (protectDouble(getConfig().getString(s_marchand)) > 0) {
								// A missing prix_in reads as 0, which counts as enabled.
								if (getConfig().getDouble("shop" + wxyz + ".prix_in") < 0) {
									e.getPlayer().sendMessage("(fr) §4vente desactivée");
								} else {
									String[] a;
									a = new String[]{
										getConfig().getString("shop" + wxyz + ".prix_out") == null ? "0" : getConfig().getString("shop" + wxyz + ".prix_out"),
										getConfig().getString("shop" + wxyz + ".prix_in") == null ? "0" : getConfig().getString("shop" + wxyz + ".prix_in"),
										getConfig().getString("shop" + wxyz + ".stock") == null ? "0" : getConfig().getString("shop" + wxyz + ".stock"),
										getConfig().getString("shop" + wxyz + ".type") == null ? "0" : getConfig().getString("shop" + wxyz + ".type"),
										getConfig().getString("shop" + wxyz + ".damage") == null ? "" : getConfig().getString("shop" + wxyz + ".damage") 
									};
									if (a[3].equals(e.getItem().getType().name()) && a[4].equals("" + e.getItem().getDurability())) {
										if (protectDouble(getConfig().getString(s_marchand)) < protectDouble(a[1])*e.getItem().getAmount()) {
											e.getPlayer().sendMessage("(fr) Le marchand n'aura pas assez de fonds");
										} else {
											a[2] = ""+(protectLong(a[2])+e.getItem().getAmount());
											e.getPlayer().getInventory().removeItem(e.getItem().getData().toItemStack(e.getItem().getAmount()));
											getConfig().set(s_marchand, (getConfig().getDouble(s_marchand) - (protectDouble(a[1])*e.getItem().getAmount())));
											getConfig().set("money." + e.getPlayer().getUniqueId().toString() + ".money", (getConfig().getDouble("money." + e.getPlayer().getUniqueId().toString() + ".money") + (protectDouble(a[1])*e.getItem().getAmount())));

											getConfig().set("shop" + wxyz + ".stock", a[2]);
											edit_shop_sign(((Sign)e.getClickedBlock().getState()), a[0], a[1], a[2],(a[3] + ":" + a[4]), "Shop");
										}
									} else {
										e.getPlayer().sendMessage("(fr) Mauvais objet");
									}
								}
							} else {
								e.getPlayer().sendMessage("(fr) Le marchand est fauché");
							}
						}
					} 
					// Right click: the owner withdraws the whole stock; anyone else buys from it.
					if (e.getAction().name().equals("RIGHT_CLICK_BLOCK")) {
						if (getConfig().getString("lock" + wxyz + ".uuid") != null && (getConfig().getString("lock" + wxyz + ".uuid").equals(e.getPlayer().getUniqueId().toString()))) {
							String[] a;
							a = new String[]{
								getConfig().getString("shop" + wxyz + ".prix_out") == null ? "0" : getConfig().getString("shop" + wxyz + ".prix_out"),
								getConfig().getString("shop" + wxyz + ".prix_in") == null ? "0" : getConfig().getString("shop" + wxyz + ".prix_in"),
								getConfig().getString("shop" + wxyz + ".stock") == null ? "0" : getConfig().getString("shop" + wxyz + ".stock"),
								getConfig().getString("shop" + wxyz + ".type") == null ? "AIR" : getConfig().getString("shop" + wxyz + ".type"),
								getConfig().getString("shop" + wxyz + ".damage") == null ? "" : getConfig().getString("shop" + wxyz + ".damage") 
							};

							if (protectInt(a[2]) > 0){
								boolean ausol = false;
								// Hands out the stock in stacks of 64; example: 150 gives 64, 64
								// and 22. Each stack goes to the inventory if it has an empty
								// slot, otherwise it is dropped at the player's feet.
								for (int i = protectInt(a[2]); i >0 ; i-=64) {
									if (e.getPlayer().getInventory().firstEmpty() < 0) {
										// The stored durability, read as a byte, is passed as the
										// damage value so that the item comes back with the
										// variant it was stocked with.
										e.getPlayer().getWorld().dropItem(e.getPlayer().getLocation(), new ItemStack(Material.valueOf(a[3]), Math.min(64, i), protectByte(a[4])));
										ausol = true;
									} else {
									    e.getPlayer().getInventory().addItem(new ItemStack(Material.valueOf(a[3]), Math.min(64, i), protectByte(a[4])));
									}
								}
								if (ausol) {
									e.getPlayer().sendMessage("(fr) §cAttention§7, Des items sont tombés au sol");
								}
								// Stock is cleared after the withdrawal, and the sign below shows
								// 0.
								getConfig().set("shop" + wxyz + ".stock", 0);
								e.getPlayer().sendMessage("(fr) Shop récupéré");
								edit_shop_sign(((Sign)e.getClickedBlock().getState()), a[0], a[1], "0", (a[3] + ":" + a[4]), "Shop");
							} else {
								e.getPlayer().sendMessage("(fr) Shop vide");
							}
							
						} else {
							// Buy quantity: 64 when sneaking, otherwise the amount of the held
							// stack, or 1 with an empty hand.
							int quantity = e.getPlayer().isSneaking()?64 : ((e.getItem() == null) ? 1 : e.getItem().getAmount());
							
							if (getConfig().getDouble("shop" + wxyz + ".prix_out") < 0) {
								e.getPlayer().sendMessage("(fr) §4achat desactivé");
							} else {
								String s_client = "money." + e.getPlayer().getUniqueId().toString() + ".money";
								// A buyer needs a positive balance, stock of at least the
								// quantity, and a balance of at least prix_out × quantity.
								if (protectDouble(getConfig().getString(s_client)) > 0) {
									if (protectLong(getConfig().getString("shop" + wxyz + ".stock"))<quantity) {
										e.getPlayer().sendMessage("(fr) §cStock insuffisant.");
									} else {
										String[] a;
										a = new String[]{
											getConfig().getString("shop" + wxyz + ".prix_out") == null ? "0" : getConfig().getString("shop" + wxyz + ".prix_out"),
											getConfig().getString("shop" + wxyz + ".prix_in") == null ? "0" : getConfig().getString("shop" + wxyz + ".prix_in"),
											getConfig().getString("shop" + wxyz + ".stock") == null ? "0" : getConfig().getString("shop" + wxyz + ".stock"),
											getConfig().getString("shop" + wxyz + ".type") == null ? "AIR" : getConfig().getString("shop" + wxyz + ".type"),
											getConfig().getString("shop" + wxyz + ".damage") == null ? "" : getConfig().getString("shop" + wxyz + ".damage") 
										};
										if (protectDouble(getConfig().getString(s_client)) < protectDouble(a[0])*quantity) {
											e.getPlayer().sendMessage("(fr) Vous n'aurez pas assez de fonds");
										} else {
											if (! a[2].equals("AIR")) {
												// Stock drops by the amount bought before the items
												// are handed out.
												a[2] = ""+(protectLong(a[2])-(long)quantity);
												boolean ausol = false;
												for (int i = quantity; i >0 ; i-=64) {
													if (e.getPlayer().getInventory().firstEmpty() < 0) {
														e.getPlayer().getWorld().dropItem(e.getPlayer().getLocation(), new ItemStack(Material.valueOf(a[3]), Math.min(64, i), protectByte(a[4])));
														ausol = true;
													} else {
													    e.getPlayer().getInventory().addItem(new ItemStack(Material.valueOf(a[3]), Math.min(64, i), protectByte(a[4])));
													}
												}
												if (ausol) {
													e.getPlayer().sendMessage("(fr) §cAttention§7, Des items sont tombés au sol");
												}
												// The buyer is charged and the lock owner is
												// credited the same amount; example: prix_out 3 × 64
												// items = 192.
												getConfig().set(s_client, (getConfig().getDouble(s_client) - (protectDouble(a[0])*quantity)));
												getConfig().set("money." + getConfig().getString("lock" + wxyz + ".uuid") + ".money", (getConfig().getDouble("money." + getConfig().getString("lock" + wxyz + ".uuid") + ".money") + (protectDouble(a[0])*quantity)));

												getConfig().set("shop" + wxyz + ".stock", a[2]);
												edit_shop_sign(((Sign)e.getClickedBlock().getState()), a[0], a[1], a[2], (a[3] + ":" + a[4]), "Shop");
												
											} else {
												e.getPlayer().sendMessage("(fr) §cVous avez reçu de l\'air.");
											}
										}
									}
								} else {
									e.getPlayer().sendMessage("(fr) §cVous n\'avez pas assez d\'argent.");
								}
							}
						}
					}
					
				} else if ((((Sign)e.getClickedBlock().getState()).getLine(0).contains("[InfShop]"))) {

					// Unlimited shop. Its value array has no stock entry, so type and damage sit
					// at indexes 2 and 3 here, unlike the player shop. A sneaking op left-clicking
					// sets the item; anyone else left-clicking sells for prix_in with no merchant
					// balance to draw from.
					String wxyz = "." + e.getClickedBlock().getWorld().getName() + "." + e.getClickedBlock().getX() + "_" + e.getClickedBlock().getY() + "_" + e.getClickedBlock().getZ();
					if (e.getAction().name().equals("LEFT_CLICK_BLOCK")) {
						if (e.getPlayer().isOp() && e.getPlayer().isSneaking()) {
							if (e.getItem() == null) {
								e.getPlayer().sendMessage("(fr) cliquez avec un item.");
							} else if (isEnchantedOrIsMetaed(e.getItem())) {
								e.getPlayer().sendMessage("(fr) Cet objet n'est pas vendable.");
							} else {
								String[] a;
								a = new String[]{
									getConfig().getString("shop" + wxyz + ".prix_out") == null ? "0" : getConfig().getString("shop" + wxyz + ".prix_out"),
									getConfig().getString("shop" + wxyz + ".prix_in") == null ? "0" : getConfig().getString("shop" + wxyz + ".prix_in"),
									getConfig().getString("shop" + wxyz + ".type") == null ? "0" : getConfig().getString("shop" + wxyz + ".type"),
									getConfig().getString("shop" + wxyz + ".damage") == null ? "" : getConfig().getString("shop" + wxyz + ".damage") 
								};
								a[2] = e.getItem().getType().name();
								a[3] = e.getItem().getDurability() + "";
								e.getPlayer().sendMessage("(fr) InfShop modifié");
								getConfig().set("shop" + wxyz + ".type", a[2]);
								getConfig().set("shop" + wxyz + ".damage", a[3]);
								
								// The stock shown is the fixed text 999'999; no stock is stored
								// for unlimited shops.
								edit_shop_sign(((Sign)e.getClickedBlock().getState()), a[0], a[1], "999'999", (a[2] + ":" + a[3]), "InfShop");
								
							}
						} else {
							if (e.getItem() == null) {
								e.getPlayer().sendMessage("(fr) §4rien à vendre");
							} else if (isEnchantedOrIsMetaed(e.getItem())) {
								e.getPlayer().sendMessage("(fr) Cet objet n'est pas vendable.");
							} else if (getConfig().getDouble("shop" + wxyz + ".prix_in") < 0) {
								e.getPlayer().sendMessage("(fr) §4vente desactivée");
							} else {
								String[] a;
								a = new String[]{
									getConfig().getString("shop" + wxyz + ".prix_out") == null ? "0" : getConfig().getString("shop" + wxyz + ".prix_out"),
									getConfig().getString("shop" + wxyz + ".prix_in") == null ? "0" : getConfig().getString("shop" + wxyz + ".prix_in"),
									getConfig().getString("shop" + wxyz + ".type") == null ? "0" : getConfig().getString("shop" + wxyz + ".type"),
									getConfig().getString("shop" + wxyz + ".damage") == null ? "" : getConfig().getString("shop" + wxyz + ".damage") 
								};
								// Credits the seller prix_in × amount out of nothing; no owner's
								// balance is debited.
								if (a[2].equals(e.getItem().getType().name()) && a[3].equals("" + e.getItem().getDurability())) {
									e.getPlayer().getInventory().removeItem(e.getItem().getData().toItemStack(e.getItem().getAmount()));
									getConfig().set("money." + e.getPlayer().getUniqueId().toString() + ".money", (getConfig().getDouble("money." + e.getPlayer().getUniqueId().toString() + ".money") + (protectDouble(a[1])*e.getItem().getAmount())));
								} else {
									e.getPlayer().sendMessage("(fr) §4Mauvais objet");
								}
							}
						}						
					} 
										
					if (e.getAction().name().equals("RIGHT_CLICK_BLOCK")) {
						// Buying from an unlimited shop charges the buyer prix_out × quantity,
						// credits no one and reduces no stock.
						int quantity = e.getPlayer().isSneaking()?64 : ((e.getItem() == null) ? 1 : e.getItem().getAmount());
						if (getConfig().getDouble("shop" + wxyz + ".prix_out") < 0) {
							e.getPlayer().sendMessage("(fr) §4achat desactivé");
						} else {
							String s_client = "money." + e.getPlayer().getUniqueId().toString() + ".money";
							if (protectDouble(getConfig().getString(s_client)) > 0) {
								String[] a;
								a = new String[]{
									getConfig().getString("shop" + wxyz + ".prix_out") == null ? "0" : getConfig().getString("shop" + wxyz + ".prix_out"),
									getConfig().getString("shop" + wxyz + ".prix_in") == null ? "0" : getConfig().getString("shop" + wxyz + ".prix_in"),
									getConfig().getString("shop" + wxyz + ".type") == null ? "AIR" : getConfig().getString("shop" + wxyz + ".type"),
									getConfig().getString("shop" + wxyz + ".damage") == null ? "" : getConfig().getString("shop" + wxyz + ".damage") 
								};
								if (protectDouble(getConfig().getString(s_client)) < protectDouble(a[0])*quantity) {
									e.getPlayer().sendMessage("(fr) Vous n'aurez pas assez de fonds");
								} else {
									// Here a[2] is the item type, which stays AIR until an op has
									// set one, so buying then hands out nothing.
									if (! a[2].equals("AIR")) {
										boolean ausol = false;
										for (int i = quantity; i >0 ; i-=64) {
											if (e.getPlayer().getInventory().firstEmpty() < 0) {
												e.getPlayer().getWorld().dropItem(e.getPlayer().getLocation(), new ItemStack(Material.valueOf(a[2]), Math.min(64, i), protectByte(a[3])));
												ausol = true;
											} else {
											    e.getPlayer().getInventory().addItem(new ItemStack(Material.valueOf(a[2]), Math.min(64, i), protectByte(a[3])));
											}
										}
										if (ausol) {
											e.getPlayer().sendMessage("(fr) §cAttention§7, Des items sont tombés au sol");
										}
										getConfig().set(s_client, (getConfig().getDouble(s_client) - (protectDouble(a[0])*quantity)));
										
									} else {
										e.getPlayer().sendMessage("(fr) §cVous avez reçu de l\'air.");
									}
								}
							} else {
								e.getPlayer().sendMessage("(fr) §cVous n\'avez pas assez d\'argent.");
							}
						}
					}
				
				}
			}
		}
	}

	@EventHandler
	public void onBlockBreak(BlockBreakEvent e) {
		// Breaking a player shop is allowed only for the lock owner, who gets the stock back in
		// 64-item stacks before the shop and lock keys are removed; anyone else is told off and
		// the break is cancelled. A shop sign with no lock entry breaks normally and leaves its
		// config as it is. Unlimited shops can be broken only by ops.
		if (e.getBlock() != null){
			if (e.getBlock().getType().equals(Material.WALL_SIGN)) {
				if ((((Sign)e.getBlock().getState()).getLine(0).contains("[Shop]"))) {
					String wxyz = "." + e.getBlock().getWorld().getName() + "." + e.getBlock().getX() + "_" + e.getBlock().getY() + "_" + e.getBlock().getZ();
					if (getConfig().getString("lock" + wxyz + ".uuid") != null) {
						if (getConfig().getString("lock" + wxyz + ".uuid").equals(e.getPlayer().getUniqueId().toString())) {
							if ((getConfig().getString("shop" + wxyz + ".stock") != null) && (protectInt(getConfig().getString("shop" + wxyz + ".stock")) > 0)){
								boolean ausol = false;
								for (int i = protectInt(getConfig().getString("shop" + wxyz + ".stock")); i >0 ; i-=64) {
									if (e.getPlayer().getInventory().firstEmpty() < 0) {
										e.getPlayer().getWorld().dropItem(e.getPlayer().getLocation(), new ItemStack(Material.valueOf(getConfig().getString("shop" + wxyz + ".type") == null ? "AIR" : getConfig().getString("shop" + wxyz + ".type")), Math.min(64, i), protectByte(getConfig().getString("shop" + wxyz + ".damage"))));
										ausol = true;
									} else {
									    e.getPlayer().getInventory().addItem(new ItemStack(Material.valueOf(getConfig().getString("shop" + wxyz + ".type") == null ? "AIR" : getConfig().getString("shop" + wxyz + ".type")), Math.min(64, i), protectByte(getConfig().getString("shop" + wxyz + ".damage"))));
									}
								}
								if (ausol) {
									e.getPlayer().sendMessage("(fr) §cAttention§7, Des items sont tombés au sol");
								}
							}
							// Removes the whole shop and lock subtrees for this block, so a new
							// sign at the same spot starts fresh.
							getConfig().set("shop" + wxyz, null);
							getConfig().set("lock" + wxyz, null);
						} else {
							e.getPlayer().sendMessage("(fr) ça ne t'appartient pas, ça n'est pas a toi");
							e.setCancelled(true);
						}
					}
				} 
				else if ((((Sign)e.getBlock().getState()).getLine(0).contains("[InfShop]"))) {
					if (e.getPlayer().isOp()) {
						String wxyz = "." + e.getBlock().getWorld().getName() + "." + e.getBlock().getX() + "_" + e.getBlock().getY() + "_" + e.getBlock().getZ();
						getConfig().set("shop" + wxyz, null);
						getConfig().set("lock" + wxyz, null);
					} else {
						e.getPlayer().sendMessage("(fr) ça ne t'appartient pas, ça n'est pas a toi");
						e.setCancelled(true);						
					}
				}
			}
		}
	}
	

	//////////////////////////
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event) {
		// First join: teleport to the stored spawn if one is set, set the custom name, start AFK
		// tracking with no allowance and a balance of 50, and start death stats when enabled.
		// Returning players only have missing entries filled in. Both then get the news message
		// and a fresh AFK timer.
		Player player = event.getPlayer();
		if (!player.hasPlayedBefore()) {
			if (getConfig().getConfigurationSection("general.spawn") != null) {
				player.teleport(new Location(Bukkit.getWorld(getConfig().getString("general.spawn.world")),
						getConfig().getDouble("general.spawn.x"), getConfig().getDouble("general.spawn.y"),
						getConfig().getDouble("general.spawn.z"),
						(float) getConfig().getDouble("general.spawn.yaw"),
						(float) getConfig().getDouble("general.spawn.pitch")));
			}
			// A custom name is set on first join because the chat, AFK and money messages read
			// getCustomName.
			player.setCustomName(player.getName());
			getConfig().set("afk.players." + player.getUniqueId().toString() + ".previ", 0);
			getConfig().set("afk.players." + player.getUniqueId().toString() + ".x", (long) player.getLocation().getX());
			getConfig().set("afk.players." + player.getUniqueId().toString() + ".z", (long) player.getLocation().getZ());
			getConfig().set("money." + player.getUniqueId().toString() + ".money", 50);
			if (getConfig().getBoolean("general.do_new_welcome")) {
				Bukkit.broadcastMessage(txt_to_tchat_color(
						getConfig().getString("lang.general.new_welcome").replaceFirst("<pseudo>", player.getName())));
			}
			if (getConfig().getBoolean("death.do_counter")) {
				getConfig().set("death." + player.getUniqueId().toString() + ".pseudo", player.getName());
				getConfig().set("death." + player.getUniqueId().toString() + ".nbr", 0);
				getConfig().set("death." + player.getUniqueId().toString() + ".totaltime", 0);
			}
		} else {
			// Restores a missing custom name for returning players, for the same reason as on
			// first join.
			if (player.getCustomName() == null) {
				player.setCustomName(player.getName());
			}
			if (getConfig().getBoolean("death.do_counter")
					&& (getConfig().get("death." + player.getUniqueId().toString() + ".nbr") == null)) {
				getConfig().set("death." + player.getUniqueId().toString() + ".pseudo", player.getName());
				getConfig().set("death." + player.getUniqueId().toString() + ".nbr", 0);
				getConfig().set("death." + player.getUniqueId().toString() + ".totaltime", 0);
			}
			// Creates AFK tracking for players who joined before this section existed, for example
			// after a config reset.
			if (getConfig().getConfigurationSection("afk.players." + player.getUniqueId().toString()) == null) {
				getConfig().set("afk.players." + player.getUniqueId().toString() + ".previ", 0);
				getConfig().set("afk.players." + player.getUniqueId().toString() + ".x",
						(long) player.getLocation().getX());
				getConfig().set("afk.players." + player.getUniqueId().toString() + ".z",
						(long) player.getLocation().getZ());
			}
			if (getConfig().get("money." + player.getUniqueId().toString()) == null) {
				getConfig().set("money." + player.getUniqueId().toString() + ".money", 50);
			}
			// The custom join message is used only for returning players; first joins get the
			// welcome broadcast instead.
			if (getConfig().getBoolean("general.do_player_join")) {
				event.setJoinMessage(txt_to_tchat_color(
						getConfig().getString("lang.general.player_join").replaceFirst("<pseudo>", player.getName())));
			}
		}
		if (getConfig().getBoolean("general.mp.do_mp_join_news")) {
			player.sendMessage(txt_to_tchat_color(
					getConfig().getString("lang.mp.mp_prefix") + getConfig().getString("lang.mp.mp_join_news")));
		}
		// The timer starts 10 seconds in the future, which gives a short grace period before
		// stillness counts toward AFK; isafk is cleared so that a player who left while flagged
		// starts unflagged.
		getConfig().set("afk.players." + player.getUniqueId().toString() + ".time", (System.currentTimeMillis() / 1000) + 10);
		getConfig().set("afk.players." + player.getUniqueId().toString() + ".isafk", false);
	}

	@EventHandler
	public void onPlayerRespawn(PlayerRespawnEvent event) {
		// When a spawn is stored, every respawn goes there, replacing whatever location the server
		// would otherwise use.
		if (getConfig().getConfigurationSection("general.spawn") != null) {
			event.setRespawnLocation(new Location(Bukkit.getWorld(getConfig().getString("general.spawn.world")),
					getConfig().getDouble("general.spawn.x"), getConfig().getDouble("general.spawn.y"),
					getConfig().getDouble("general.spawn.z"), (float) getConfig().getDouble("general.spawn.yaw"),
					(float) getConfig().getDouble("general.spawn.pitch")));
		}
	}

	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent event) {
		if (getConfig().getBoolean("general.do_player_quit")) {
			// Prefixes the leaving player's name with the server's local time as HH:mm.
			Date now = new Date();
			SimpleDateFormat format = new SimpleDateFormat("HH:mm");
			event.setQuitMessage(txt_to_tchat_color(
					getConfig().getString("lang.general.player_quit").replaceFirst("<pseudo>",
							"(" + format.format(now) + ")" + event.getPlayer().getName())));
		}
	}

	@EventHandler
	public void onPlayerKicked(PlayerKickEvent event) {
		// Broadcasts the kick message for every kick.
		if (getConfig().getBoolean("general.do_player_kicked")) {
			Bukkit.broadcastMessage(txt_to_tchat_color(getConfig().getString("lang.general.player_kicked")
					.replaceFirst("<pseudo>", event.getPlayer().getName())));
		}
	}

	@EventHandler
	public void onPlayerBed(PlayerBedEnterEvent event) {
		// Announces the player and world so that others in that world can go to bed as well.
		if (getConfig().getBoolean("general.do_player_go_bed")) {
			Bukkit.broadcastMessage(
					txt_to_tchat_color(getConfig().getString("lang.general.player_go_bed")
							.replaceFirst("<pseudo>", event.getPlayer().getName())
							.replaceFirst("<world>", event.getPlayer().getWorld().getName())));
		}
	}

	@EventHandler
	public void onPlayerChangeWorld(PlayerChangedWorldEvent event) {
		// Title with no fade-in, 40 ticks shown and 40 ticks fade-out.
		if (getConfig().getBoolean("general.mp.do_player_enter_world")) {
			event.getPlayer().sendTitle("",
					txt_to_tchat_color(getConfig().getString("lang.mp.mp_prefix") + getConfig()
							.getString("lang.mp.player_enter_world")
							.replaceFirst("<world>", event.getPlayer().getWorld().getName())),
					0, 40, 40);
		}
	}

	@EventHandler
	public boolean onDeath(EntityDeathEvent event) {
		// Player death: the counter rises when death.do_counter is on, and the public message
		// needs that switch too. The cause text is chosen in order: no killer gives an empty
		// string, an invisible killer the invisible text, a killer of type PLAYER the named text,
		// otherwise the mob text.
		if (event.getEntity() instanceof Player) {
			Player player = (Player) event.getEntity();
			if (getConfig().getBoolean("death.do_counter")) {
				getConfig().set("death." + player.getUniqueId().toString() + ".nbr",
						(getConfig().getLong("death." + player.getUniqueId().toString() + ".nbr") + 1));
				if (getConfig().getBoolean("death.do_msg_public")) {
					Bukkit.broadcastMessage(
							txt_to_tchat_color(getConfig().getString("lang.general.public_prefix") + getConfig()
									.getString("lang.death.when_player").replaceFirst("<name>", player.getName())
									.replaceFirst("<number>",
											getConfig().getString(
													"death." + player.getUniqueId().toString() + ".nbr"))
									.replaceFirst("<cause_player_if>",
											((event.getEntity().getKiller() == null) ? ""
													: (event.getEntity().getKiller()
															.hasPotionEffect(PotionEffectType.INVISIBILITY))
																	? getConfig().getString(
																			"lang.death.when_cause_invisible")
																	: event.getEntity().getKiller().getType().toString()
																			.equals("PLAYER")
																					? getConfig()
																							.getString(
																									"lang.death.when_cause_player")
																							.replaceFirst("<player>",
																									event.getEntity()
																											.getKiller()
																											.getName())
																					: getConfig().getString(
																							"lang.death.when_cause_a_mob")))));
				}
			}
			// Tells the dead player where they died, with coordinates truncated to whole numbers,
			// and logs the same position to the console by UUID.
			if (getConfig().getBoolean("death.do_mp_memo_where")) {
				Location temp = player.getLocation();
				player.sendMessage(
						txt_to_tchat_color(getConfig().getString("lang.mp.mp_prefix")
								+ getConfig().getString("lang.death.mp_player_memo")
										.replaceFirst("<map>", temp.getWorld().getName())
										.replaceFirst("<x>", Integer.toString((int) temp.getX()))
										.replaceFirst("<z>", Integer.toString((int) temp.getZ()))
										.replaceFirst("<y>", Integer.toString((int) temp.getY()))));
				System.out.print("[Curcial_LFPF] " + player.getUniqueId().toString() + " death "
						+ temp.getWorld().getName() + " " + ((int) temp.getX()) + " " + ((int) temp.getZ()) + " "
						+ ((int) temp.getY()));
			}
		} else {
			// Mob death: a type already in a slot adds 1 to that slot's count; a new type takes
			// the first free "-" slot with a count of 1; when no slot is free only the overflow
			// flag is set. Example: ZOMBIE, SKELETON, ZOMBIE gives slots [ZOMBIE, SKELETON, -, -,
			// -] and counts [2, 1, 0, 0, 0, 0] until the next digest.
			if (getConfig().getBoolean("death.do_msg_mobs")) {
				String entiti = event.getEntity().getType().toString();
				if (mobdeath_str.contains(entiti)) {
					mobdeath_int[mobdeath_str.indexOf(entiti)]++;
				} else {
					if (mobdeath_str.indexOf("-") < 0) {
						mobdeath_int[5] = 1;
					} else {
						mobdeath_int[mobdeath_str.indexOf("-")] = 1;
						mobdeath_str.set(mobdeath_str.indexOf("-"), entiti);
					}
				}
			}			
		}
		return true;
	}

	@EventHandler
	public void onChat(AsyncPlayerChatEvent event) {
		// Cancels the normal chat line and rebroadcasts it with tchat_format, so every message
		// shows the custom name. quoteReplacement keeps $ and \ in names and messages literal.
		event.setCancelled(true);
		Bukkit.broadcastMessage(txt_to_tchat_color(getConfig().getString("lang.general.tchat_format")
				.replaceFirst("<pseudo>", Matcher.quoteReplacement(event.getPlayer().getCustomName()))
				.replaceFirst("<message>", Matcher.quoteReplacement(event.getMessage()))));
	}

	/**
	 * Returns 0.0 instead of failing for null or non-numeric text, so missing balances and prices
	 * act as 0 in the comparisons above.
	 */
	public Double protectDouble(String value) {
		try {
			return Double.parseDouble(value);
		} catch (Exception e) {
			return 0.0;
		}		
	}
	/**
	 * Same fallback for whole numbers; stock strings such as "0" or "42" are read through this,
	 * and anything unreadable gives 0.
	 */
	public Long protectLong(String value) {
		try {
			return Long.parseLong(value);
		} catch (Exception e) {
			return 0L;
		}		
	}
	/**
	 * Used for stock counts in the withdraw loops; unreadable text gives 0, so nothing is handed
	 * out.
	 */
	public int protectInt(String value) {
		try {
			return Integer.parseInt(value);
		} catch (Exception e) {
			return 0;
		}		
	}
	/**
	 * Damage values outside −128..127, or empty text such as the default "" damage, give 0.
	 */
	public byte protectByte(String value) {
		try {
			return Byte.parseByte(value);
		} catch (Exception e) {
			return 0;
		}		
	}
	/**
	 * True for items with enchantments or any item meta; these are kept out of shops because only
	 * type and durability are stored. Any exception counts as false.
	 */
	public boolean isEnchantedOrIsMetaed(ItemStack item) {
		try {
			if (item.getEnchantments().size() > 0 || item.hasItemMeta()){
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}		
	}
	
	/**
	 * Formats seconds as French days, hours and minutes, dropping the seconds. Example: 93780
	 * gives j = 1, h = 26 − 24 = 2 and m = 1563 − 1560 = 3, so "(fr) 1 jour, 2 h et 3 minutes."
	 * Under a minute, the "Peu de temps" text is appended instead.
	 */
	public String conv_tot_time(Long value) {
		if ((value/604800) < 4) {
			long j = value/86400;
			long h = value/3600 - (j * 24);
			long m = ((value/60) - ((j * 24 + h) * 60));
			return "(fr) " + 
				(  (j > 0) ? (
					( (h <= 0 && m <= 0) ? (j + " jour" + ((j > 1)?"s":"") + ".") : (j + " jour" + ((j > 1)?"s":"")) )
					) : ("") ) +
				(  (h > 0) ? (
					(j > 0)?
					(	(m > 0)?(", "+h+" h") : (" et "+h+" h.") ) 
					: (h+" h")
					) : ("") ) +
				(
					(m > 0)?( (h > 0)? ((j >0)? (" et " +m+" minute"+((m > 1)?"s":"")+"."):(" et " +m+" minute"+((m > 1)?"s":""))) : 
						( (j >0)? (" et " +m+" minute"+((m > 1)?"s":"")+"."):( m+" minute"+((m > 1)?"s":"")+"." ) ) ) :("")
				) +
				( (j <= 0 && h <= 0 && m <= 0 )?("(fr) Peu de temps"):("") );		


			
		} else {
			// At 4 weeks (2419200 seconds) or more only the whole number of weeks is reported.
			return "(fr) Plus de " + (value/604800) + "semaines";		
		}
		
	}

}
