package fr.fenvelix.crucial;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.bspfsystems.yamlconfiguration.file.FileConfiguration;
import org.bspfsystems.yamlconfiguration.file.YamlConfiguration;
import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each test drives the plug-in as the start does: the stand-in server loads it from plugin.yml and reads console lines. */
class MainTest {
	/**
	 * JUnit gives each test a new empty directory, so players.txt, config.yml and backups never
	 * leak between tests.
	 */
	@TempDir
	File dir;
	/**
	 * Receives every printed line; run clears it, so after a run it holds only that batch, which
	 * some tests read directly.
	 */
	final List<String> out = new ArrayList<>();
	Server server;

	@BeforeEach
	void start() throws Exception {
		// Building the server also points the static Bukkit accessor at it and enables the
		// plug-in, so a second Server in one test replaces the first as far as Bukkit calls go.
		server = new Server(dir, out::add);
	}

	/** Runs console lines and returns what the server printed meanwhile, a line each. */
	String run(String... lines) {
		// Clearing first is what lets has and the equality checks ignore output from earlier
		// batches; an empty batch returns "".
		out.clear();
		for (String line : lines) {
			server.console(line);
		}
		return String.join("\n", out);
	}

	static void has(String output, String... parts) {
		for (String part : parts) {
			// The message supplier runs only on failure and shows the whole output to locate the
			// missing fragment.
			assertTrue(output.contains(part), () -> "no «" + part + "» in:\n" + output);
		}
	}

	FileConfiguration config() {
		return server.plugin.getConfig();
	}

	Player player(String name) {
		// Matches the exact name, case and all, among every player the server has seen, online or
		// not; an unknown name makes get() throw NoSuchElementException.
		return (Player) List.of(Bukkit.getOfflinePlayers()).stream().filter(p -> p.getName().equals(name)).findFirst().get();
	}

	double money(String name) {
		// Balances live under money.<uuid>.money; an absent entry reads as 0.0.
		return config().getDouble("money." + player(name).getUniqueId() + ".money");
	}

	File folder() {
		// The server builds the data folder as plugins/ plus the name in plugin.yml, so this path
		// follows that name.
		return new File(dir, "plugins/Crucial_LFPF");
	}

	// ---------------------------------------------------------------- life cycle

	@Test
	void enableWritesDefaultsAndBacksUpDisableStoresTheLoop() throws Exception {
		// The ticks let scheduled work run before stop calls onDisable, whose saved file is then
		// read back from disk rather than from memory.
		run("tick 100");
		server.stop();
		FileConfiguration saved = YamlConfiguration.loadConfiguration(new File(folder(), "config.yml"));
		assertEquals("&7[MP] &3", saved.getString("lang.mp.mp_prefix"));
		assertEquals(5, saved.getLong("general.loop1h"));
		server = new Server(dir, out::add);
		// The filter takes saveconfig followed by exactly fourteen digits, and the second start
		// must leave just one such file.
		assertEquals(1, folder().list((d, name) -> name.matches("saveconfig\\d{14}\\.yml")).length);
	}

	// ---------------------------------------------------------------- /lfpf

	@Test
	void lfpfAloneOrUnknownListsTheCommands() {
		run("/lfpf", "/lfpf what");
		// Both a bare /lfpf and an unknown subcommand must print this same command list.
		String list = "[console] §7[MP] §3config | time | sethome|home|delhome|homes | death | afk | money | spawn";
		assertEquals(List.of(list, list), out);
	}

	@Test
	void configSavesWithBackupAndLoadsFromDiskForConsoleOrPermission() throws Exception {
		has(run("/lfpf config save"), "[console] §7[MP] §3config sauvée");
		assertEquals(1, folder().list((d, name) -> name.startsWith("saveconfig")).length);
		Path file = new File(folder(), "config.yml").toPath();
		// Rewriting the message on disk means the reply to load can only come from the file just
		// read.
		Files.writeString(file, Files.readString(file).replace("config chargée", "relue"));
		has(run("/lfpf config load"), "[console] §7[MP] §3relue");
		// Without the permission alice is refused; once granted, config with no argument gives its
		// usage and an unknown argument the invalid-argument error.
		has(run("join alice", "alice /lfpf config save", "perm alice crucial_lfpf.config", "alice /lfpf config",
				"alice /lfpf config x"), "[alice] §7[MP] §3§4Erreur,  vous n'avez pas la permission",
				"[alice] §7[MP] §3/lfpf config [save|load]", "[alice] §7[MP] §3§4Erreur, au moins un argument invalide");
	}

	@Test
	void timeShowsSetsAddsBacksAndLoops() {
		run("join alice", "op alice");
		// Each reply shows the new time: set 1000, add 500 gives 1500, back 200 gives 1300.
		has(run("alice /lfpf time set 1000", "alice /lfpf time add 500", "alice /lfpf time back 200", "alice /lfpf time"),
				"Total:1000 Heure:1000", "Total:1500 Heure:1500", "Total:1300 Heure:1300", "Heure : 1300 (1300) /time");
		// Without a loop full time would reach 1300 + 620 = 1920; finding 100 shows the loop sent
		// it back to its start once past 1500.
		has(run("alice /lfpf time loop 100 1500", "tick 620"), "loop start for world");
		assertEquals(100, Bukkit.getWorld("world").getFullTime());
		has(run("alice /lfpf time loop none"), "loop stop for world");
		assertNull(config().get("time.loops.world.end"));
		// bob holds only the use permission, so he sees the time but his set and loop are ignored
		// and full time stays at 100.
		has(run("join bob", "perm bob crucial_lfpf.time.use", "bob /lfpf time set 5", "bob /lfpf time loop 5"),
				"[bob] §7[MP] §3Heure : ");
		assertEquals(100, Bukkit.getWorld("world").getFullTime());
	}

	@Test
	void homesAreSetTeleportedToListedAndDeleted() {
		run("join alice", "perm alice crucial_lfpf.home", "alice move 10 70 20");
		// A sethome without a name stores the home as principal, which the list shows next to
		// base.
		has(run("alice /lfpf sethome base", "alice /lfpf sethome", "alice move 0 64 0", "alice /lfpf home base",
				"alice /lfpf homes"), "Home base défini", "Téléportation vers le home base",
				"Liste des homes : base, principal");
		// The home at z 20 is restored after moving to 0 64 0.
		assertEquals(20, player("alice").getLocation().getZ());
		has(run("alice /lfpf delhome base", "alice /lfpf home base", "alice /lfpf delhome"), "Home supprimé",
				"§4Erreur, ce home n'existe pas", "§4Erreur, il faut préciser son nom");
	}

	@Test
	void moneyShowsPaysByPartOfTheNameAndGoesPublic() {
		run("join alice", "join bob");
		// "BO" finds bob regardless of case; from 50 each, alice ends at 50 - 20 = 30 and bob at
		// 70.
		has(run("alice /lfpf money pay BO 20", "alice /lfpf money", "bob /lfpf money public"),
				"[alice] §7[MP] §320.0 envoyé à bob", "Vous avez 30.0Kubz", "[broadcast] §3[LFPF] bob §7= 70.0Kubz");
	}

	@Test
	void afkAllowanceIsSeenPricedBoughtAndShown() {
		run("join alice", "join bob");
		// Five minutes cost 25, so alice goes from 50 to 25; an unknown name gives player not
		// found.
		has(run("alice /lfpf afk seen BOB", "alice /lfpf afk cost 5", "alice /lfpf afk buy 5", "alice /lfpf afk money",
				"alice /lfpf afk seen nobody"), "[alice] §7[MP] §3bob (fr) est absent depuis", "5 Min more = 25Kubz",
				"Vous avez acheté 5 minutes", "Vous avez 5 minutes d'afk autorisé", "(fr) joueur non trouvé");
		assertEquals(25, money("alice"));
	}

	@Test
	void nicknamesForOneselfAndForAnother() {
		run("join alice", "join bob", "perm alice crucial_lfpf.nick.me");
		// From the console the new name comes first and the target second; the $ in it must
		// survive as typed.
		has(run("alice /lfpf nick Zorro", "alice chat hi", "/lfpf nick Rob$ BOB"), "[alice] §7[MP] §3Pseudo modifié",
				"[broadcast] Zorro§7: §fhi", "[console] §7[MP] §3Pseudo de bob modifié en Rob$");
		assertEquals("Rob$", player("bob").getCustomName());
		// none restores each player's real name as custom name, for another player or for oneself.
		has(run("/lfpf nick none bob", "alice /lfpf nick none"), "Retour au pseudo d'origine");
		assertEquals("bob", player("bob").getCustomName());
		assertEquals("alice", player("alice").getCustomName());
	}

	@Test
	void deathNotifsSendTheMobSummaryToThoseWhoTurnedThemOn() {
		run("join alice", "join bob");
		// Two zombie deaths are merged into 2x, and the ticks give the periodic summary time to be
		// sent to alice, who turned notifications on.
		has(run("alice /lfpf death notifs", "mob zombie", "mob zombie", "mob enderman", "tick 620"),
				"Notifs de morts activées", "[alice] §7[MP] §3mobs DCD: 2x zombie, 1x (notrad)ENDERMAN, ");
		// bob never turned them on, so no summary line is addressed to him.
		assertFalse(run("mob cow", "tick 600").contains("[bob]"));
		has(run("alice /lfpf death notifs", "mob cow", "tick 600"), "Notifs de morts désactivées");
		// The second notifs toggles them off, so the batch that follows carries no summary at all.
		assertFalse(String.join("", out).contains("mobs DCD"));
	}

	@Test
	void spawnIsSetTeleportedToAndDeleted() {
		run("join alice", "perm alice crucial_lfpf.spawn.*", "alice move 5 70 5", "alice /lfpf spawn set",
				"alice move 0 64 0", "alice /lfpf spawn");
		assertEquals(5, player("alice").getLocation().getX());
		has(run("alice /lfpf spawn del", "alice /lfpf spawn x", "alice /lfpf spawn a b"), "§4Erreur, au moins un argument",
				"[alice] §7[MP] §3set | del");
		assertNull(config().get("general.spawn"));
	}

	// ---------------------------------------------------------------- events

	@Test
	void shopIsMadeStockedSoldToBoughtFromEmptiedAndBrokenByItsOwner() {
		// Sign lines are split on |: [shop], empty, prices "1 2", empty; the owner's left click
		// while holding stone stocks the shop with those 10.
		run("join alice", "join bob", "alice hold stone 10", "alice sign 1 64 1 [shop]||1 2|", "alice left 1 64 1");
		has(run("look 1 64 1"), "§9[Shop] §f10 | alice | §aS §01.0 §4B §02.0 | STONE:0");
		// bob's right click buys one stone at 2.0, and an enchanted stack is refused as not
		// sellable.
		has(run("bob right 1 64 1", "bob hold stone 3 0 sharpness", "bob left 1 64 1"), "(fr) Cet objet n'est pas vendable.");
		run("bob hold stone 3", "bob left 1 64 1");
		// bob sells 3 at 1.0: 50 - 2 + 3 = 51, alice 50 + 2 - 3 = 49, stock 10 - 1 + 3 = 12.
		assertEquals(51, money("bob"));
		assertEquals(49, money("alice"));
		// The owner's right click takes the 12 stone back into her inventory.
		has(run("look 1 64 1", "alice right 1 64 1", "alice inv"), "§9[Shop] §f12 |", "(fr) Shop récupéré",
				"[alice inv] 12 STONE:0");
		run("alice hold dirt 5", "alice left 1 64 1", "alice break 1 64 1");
		// Dirt does not match the shop's stone, so alice keeps her 5; breaking the sign clears its
		// lines and its config entry.
		has(run("alice inv", "look 1 64 1"), "[alice inv] 5 DIRT:0", "[sign 1 64 1]  |  |  | ");
		assertNull(config().get("shop.world.1_64_1"));
	}

	@Test
	void infiniteShopIsSetByAnOperatorAndSellsAndBuysWithoutStock() {
		// An operator sneaking and left-clicking with bread in hand makes the infinite shop, which
		// shows 999'999 stock and no owner.
		run("join alice", "op alice", "join bob", "alice sign 2 64 2 [infshop]||0.25 0.5|", "alice sneak",
				"alice hold bread 1", "alice left 2 64 2");
		has(run("look 2 64 2"), "§9[InfShop] §f999'999 |  | §aS §00.25 §4B §00.5 | BREAD:0");
		run("alice sneak", "alice left 2 64 2");
		// Sneak toggled off, alice's left click sells her one bread at 0.25: 50.25.
		assertEquals(50.25, money("alice"));
		run("bob sneak", "bob right 2 64 2", "bob sneak", "bob hold bread 10", "bob left 2 64 2");
		// bob's sneaking right click buys 64 bread at 0.5 (32), then selling 10 at 0.25 returns
		// 2.5.
		assertEquals(50 - 32 + 2.5, money("bob"));
		has(run("bob hold bread 1 0 unbreaking", "bob left 2 64 2"), "(fr) Cet objet n'est pas vendable.");
		// The refused enchanted bread leaves the balance unchanged.
		assertEquals(50 - 32 + 2.5, money("bob"));
		// Another player cannot break it and the sign stays; the creator's break removes it from
		// config.
		has(run("bob break 2 64 2", "look 2 64 2"), "(fr) ça ne t'appartient pas", "§9[InfShop]");
		run("alice break 2 64 2");
		assertNull(config().get("shop.world.2_64_2"));
	}

	@Test
	void joinWelcomesNewPlayersAtTheSpawnAndGreetsReturningOnes() {
		run("join alice", "perm alice crucial_lfpf.spawn.*", "alice move 5 70 5", "alice /lfpf spawn set");
		// bob's first join gets the welcome broadcast and message, is placed at the set spawn, and
		// starts with 50 and a death count of 0.
		has(run("join bob"), "[broadcast] §aBienvenue sur §6MineEco §abob!", "[bob] §7[MP] §3§3plein de trucs à dire");
		assertEquals(5, player("bob").getLocation().getX());
		assertEquals(50, money("bob"));
		assertEquals(0, config().getInt("death." + player("bob").getUniqueId() + ".nbr"));
		// A returning player gets the arrival message instead of the welcome.
		has(run("quit bob", "join bob"), "[join] §3Arrivée de bob");
	}

	@Test
	void respawnIsAtTheSetSpawn() {
		run("join alice", "op alice", "alice move 5 70 5", "alice /lfpf spawn set", "alice move 0 64 0", "alice respawn");
		// The respawn location is the spawn set at y 70, not the server default at y 64.
		assertEquals(70, player("alice").getLocation().getY());
	}

	@Test
	void quitMessageHasTheHour() {
		run("join alice");
		// The quit message must be exactly "Départ de" followed by the hour as (hh:mm) and the
		// name.
		assertTrue(run("quit alice").matches("\\[quit\\] §7Départ de \\(\\d\\d:\\d\\d\\)alice"), String.join("\n", out));
	}

	@Test
	void kickIsBroadcast() {
		run("join alice");
		has(run("kick alice"), "[broadcast] §3alice à été kické correctement");
	}

	@Test
	void bedIsBroadcast() {
		run("join alice");
		has(run("alice bed"), "[broadcast] §3alice est au lit, faites pareil en monde 'world' !");
	}

	@Test
	void worldChangeShowsATitle() {
		run("join alice");
		has(run("alice world nether"), "[alice title] §7[MP] §3§bVous entrez en monde 'nether'");
	}

	@Test
	void deathsAreCountedWithTheirCauseAndRemembered() {
		run("join alice", "join bob", "bob invisible");
		// While bob is invisible the death names no killer; the first invisible toggles it on, the
		// second off.
		has(run("alice die bob"), "[alice] §7[MP] §3Memo : mort en world à 0 (64) 0",
				"[broadcast] §3[LFPF] alice vient de déceder à cause d''une chose invisible, 1 morts au total");
		// Deaths are counted per player: 2 with bob named, 3 after a death with no killer.
		has(run("bob invisible", "alice die bob", "alice die"), "alice vient de déceder à cause de bob, 2 morts",
				"alice vient de déceder, 3 morts au total");
	}

	@Test
	void chatIsRebroadcastWithTheNickname() {
		run("join alice");
		// $1 and \ are special in regex replacement strings, so getting them back unchanged shows
		// the message is inserted literally.
		assertEquals("[broadcast] alice§7: §fa $1 \\ b", run("alice chat a $1 \\ b"));
	}

	// ---------------------------------------------------------------- the once-a-second task

	@Test
	void afkIsDetectedCountedAndKickedOnceTheAllowanceIsUsed() {
		// The nickname with $ must appear as typed in the AFK broadcasts.
		run("join alice", "/lfpf nick Al$ alice");
		// Negative limits make AFK detection and kicking apply without waiting out the usual
		// delay.
		config().set("afk.limit_see", -100);
		config().set("afk.limit_kick", -100);
		has(run("tick 320"), "[broadcast] Al$§7 est maintenant AFK");
		has(run("alice move 5 64 5", "tick 300"), "[broadcast] Al$§7 n'est plus AFK");
		// Leaving AFK records 15 as alice's total time.
		assertEquals(15, config().getLong("death." + player("alice").getUniqueId() + ".totaltime"));
		// An allowance of 30 bought minutes gives the countdown seen next: 15, then 0, then the
		// kick.
		config().set("afk.players." + player("alice").getUniqueId() + ".previ", 30);
		has(run("tick 600"), "est maintenant AFK", "[alice title] §7[MP] §3Kick dans 15");
		has(run("tick 300"), "[alice title] §7[MP] §3Kick dans 0");
		has(run("tick 300"), "[kick] alice: Vous avez été AFK assez longtemps. Bizoux");
		assertTrue(Bukkit.getOnlinePlayers().isEmpty());
	}

	@Test
	void nightIsSkippedWhenSomeoneSleepsAndAllAreAfk() {
		run("join alice", "op alice", "alice /lfpf time set 13000", "alice bed", "tick 620");
		// One sleeper who is not AFK does not skip the night: 13000 + 620 = 13620.
		assertEquals(13620, Bukkit.getWorld("world").getFullTime());
		config().set("afk.limit_see", -100);
		// Once AFK counts at once, the only player is both asleep and AFK, and time jumps to the
		// next day at 24000.
		run("tick 600");
		assertEquals(24000, Bukkit.getWorld("world").getFullTime());
	}

	@Test
	void everyFiveMinutesARandomPlayerEarnsTen() {
		run("join alice");
		// 6020 ticks cover more than five minutes, and alice, the only player, wins: 50 + 10 = 60.
		has(run("tick 6020"), "[alice] §7[MP] §3Vous avez gagné 10Kubz");
		assertEquals(60, money("alice"));
	}

	// ---------------------------------------------------------------- rules and error paths

	@Test
	void shopPricesAreRefusedWhenBothNegativeOrSellingAboveBuying() {
		// Sign 1 has both prices negative, sign 2 sells at 3 above buying at 2, sign 3 gives one
		// price, and sign 4 has a negative sell price, which turns into __ on an otherwise valid
		// shop.
		run("join alice", "alice sign 1 64 1 [shop]||-1 -2|", "alice sign 2 64 2 [shop]||3 2|", "alice sign 3 64 3 [shop]||3|",
				"alice sign 4 64 4 [shop]||-1 2|");
		has(run("look 1 64 1", "look 2 64 2", "look 3 64 3", "look 4 64 4"), "[sign 1 64 1] §4Shop |  | §4need $Out < = $In",
				"[sign 2 64 2] §4Shop |  | §4need $Out < = $In", "[sign 3 64 3] §4Shop |  | §4$Out < = $In",
				"[sign 4 64 4] §9[Shop] §f0 | alice | §aS §0__ §4B §02.0");
		// A refused shop is not stored in config.
		assertNull(config().get("shop.world.2_64_2"));
	}

	@Test
	void shopRefusesSalesAndPurchasesItCannotPayOrServeAndOthersBreakingIt() {
		run("join alice", "join bob", "alice hold stone 1", "alice sign 1 64 1 [shop]||60 70|", "alice left 1 64 1");
		// The shop sells at 60, more than alice's 50, so bob's sale is refused; dirt is the wrong
		// item.
		has(run("bob hold stone 1", "bob left 1 64 1", "bob hold dirt 1", "bob left 1 64 1"),
				"(fr) Le marchand n'aura pas assez de fonds", "(fr) Mauvais objet");
		// Sneaking asks for more than the one stone in stock; a single purchase at 70 is more than
		// bob's 50.
		has(run("bob sneak", "bob right 1 64 1", "bob sneak", "bob right 1 64 1"), "(fr) §cStock insuffisant.",
				"(fr) Vous n'aurez pas assez de fonds");
		has(run("bob break 1 64 1", "look 1 64 1"), "(fr) ça ne t'appartient pas", "§9[Shop] §f1 | alice");
		// Every refused step leaves both balances at 50.
		assertEquals(50, money("alice"));
		assertEquals(50, money("bob"));
	}

	@Test
	void homeLimitRefusesNewNamesButNotExistingOnes() {
		run("join alice", "perm alice crucial_lfpf.home");
		// Three homes reach the limit, so a fourth name is refused while an existing one can still
		// be overwritten.
		run("alice /lfpf sethome a", "alice /lfpf sethome b", "alice /lfpf sethome c");
		has(run("alice /lfpf sethome d"), "§4Erreur, nombre de home maximum atteint");
		has(run("alice /lfpf sethome a"), "Home a défini");
	}

	@Test
	void paymentsAboveTheBalanceOrToNobodyAreCancelled() {
		run("join alice", "join bob");
		// 80 is above the balance of 50, zed matches nobody, and a missing amount prints the
		// usage.
		has(run("alice /lfpf money pay bob 80", "alice /lfpf money pay zed 5", "alice /lfpf money pay bob"),
				"§4Pseudo ou argent non trouvé. Transaction annulée.", "/lfpf money pay player money");
		assertEquals(50, money("bob"));
	}

	@Test
	void paymentGoesToTheNameThatHoldsTheTextEarliest() {
		// "bob" sits at position 2 in MrBob and at 0 in bobby, so bobby is paid although MrBob
		// joined first.
		run("join alice", "join MrBob", "join bobby", "alice /lfpf money pay bob 5");
		assertEquals(55, money("bobby"));
		assertEquals(50, money("MrBob"));
	}

	@Test
	void afkPurchaseNeedsTheMoney() {
		run("join alice");
		has(run("alice /lfpf afk buy 8"), "Vous n'avez pas assez d'argent");
		// The refused purchase leaves alice's allowance at 0.
		assertEquals(0, config().getLong("afk.players." + player("alice").getUniqueId() + ".previ"));
	}

	@Test
	void nicknameForAnotherNeedsItsPermissionAndAnOnlinePlayer() {
		run("join alice", "join bob", "perm alice crucial_lfpf.nick.me");
		// alice has nick.me only, so renaming bob is refused; the console gets player not found
		// for nobody and the usage when no target is given.
		has(run("alice /lfpf nick Zed bob", "/lfpf nick Zed nobody", "/lfpf nick Zed"),
				"[alice] §7[MP] §3§4Erreur,  vous n'avez pas la permission", "[console] §7[MP] §3Joueur non trouvé",
				"[console] §7[MP] §3/lfpf nick");
		assertEquals("bob", player("bob").getCustomName());
	}

	@Test
	void consoleIsToldPlayerCommandsAreForPlayers() {
		run("/lfpf time", "/lfpf sethome", "/lfpf home", "/lfpf delhome", "/lfpf homes", "/lfpf money", "/lfpf afk",
				"/lfpf death", "/lfpf spawn");
		// Each of the nine player-only commands must print the same error exactly once.
		assertEquals(9, out.stream().filter("[console] §7[MP] §3§4Erreur, commande pour joueur"::equals).count());
	}

	@Test
	void durationsReadInMinutesHoursDaysOrWeeks() {
		// The plug-in is cast to Main to call conv_tot_time directly with seconds.
		Main main = (Main) server.plugin;
		// 90 s is 1 minute, seconds dropped; 7500 = 2 h 5 min; 93780 = 86400 + 7200 + 180.
		assertEquals("(fr) 1 minute.", main.conv_tot_time(90L));
		assertEquals("(fr) 2 h et 5 minutes", main.conv_tot_time(7500L));
		assertEquals("(fr) 1 jour, 2 h et 3 minutes.", main.conv_tot_time(93780L));
		// 172800 is two whole days; 3024000 = 5 × 604800, five weeks.
		assertEquals("(fr) 2 jours.", main.conv_tot_time(172800L));
		assertEquals("(fr) Plus de 5semaines", main.conv_tot_time(3024000L));
	}
}
