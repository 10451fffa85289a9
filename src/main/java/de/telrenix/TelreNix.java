/*
 * Bootstraps the plugin. On enable it saves and reads the main config into the static prefix and
 * noperms strings, then builds the managers and loads configs, messages and stats. It opens MySQL
 * and creates the stats table only when the stats config asks for it. It then registers the
 * command and six listeners, including this class, and starts an update check. The singleton
 * instance and the public maps and lists hold game state shared by commands and listeners, and the
 * static getters reach it through that instance. The update callback fills latestVersionFound,
 * which onJoin later reads to notify admins. On disable the reset runs before the database
 * connection closes.
 */
package de.telrenix;

import de.telrenix.commands.VelocityCommand;
import de.telrenix.listeners.FloorListener;
import de.telrenix.listeners.FloorLoseListener;
import de.telrenix.listeners.GameListener;
import de.telrenix.listeners.SetupListener;
import de.telrenix.listeners.SignListener;
import de.telrenix.manager.ArenaManager;
import de.telrenix.manager.ConfigManager;
import de.telrenix.manager.Configs;
import de.telrenix.manager.DisableReset;
import de.telrenix.manager.JoinManager;
import de.telrenix.manager.Messages;
import de.telrenix.manager.MySQLConnector;
import de.telrenix.manager.SignManager;
import de.telrenix.manager.Stats;
import de.telrenix.utils.UpdateChecker;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.chat.hover.content.Content;
import net.md_5.bungee.api.chat.hover.content.Text;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class TelreNix extends JavaPlugin implements Listener {

    /**
     * Set as the very first step of onEnable. While it is null, getArena returns null and the list
     * getters return an empty list. Being volatile makes that write visible to other threads.
     */
    private static volatile TelreNix instance;

    public static TelreNix getInstance() {
        return instance;
    }

    /**
     * Both strings are filled in onEnable from the main config, with '&' color codes already
     * translated.
     */
    public static String prefix;
    public static String noperms;

    /* ====================================================================================================================================== */

    public ArrayList<Player> ingamePlayers = new ArrayList<>();

    /**
     * Player count per arena name. The leave command lowers it only for players who are not in
     * spectator mode, and never below 0.
     */
    public ConcurrentHashMap<String, Integer> arenaPlayersCount = new ConcurrentHashMap<>();

    /**
     * Records which arena each player is in. getArena and getArenaPlayers read it, and the leave
     * command removes the entry.
     */
    public ConcurrentHashMap<Player, String> playerArena = new ConcurrentHashMap<>();

    public ArrayList<String> ingameArenas = new ArrayList<>();

    public ConcurrentHashMap<String, Boolean> cdstarted = new ConcurrentHashMap<>();

    public ConcurrentHashMap<String, Integer> arenaCountdown = new ConcurrentHashMap<>();

    public ConcurrentHashMap<Block, String> arenaBlocks = new ConcurrentHashMap<>();

    public ConcurrentHashMap<String, Boolean> gameStarted = new ConcurrentHashMap<>();

    public ArrayList<Player> cooldown = new ArrayList<>();

    /**
     * Maps a player to the arena name he is spectating. getArenaSpectators filters it by arena,
     * and leave removes the player.
     */
    public ConcurrentHashMap<Player, String> spectators = new ConcurrentHashMap<>();

    public ConcurrentHashMap<Player, Integer> checkint = new ConcurrentHashMap<>();

    /* ====================================================================================================================================== */

    private ArenaManager arenaManager;
    private JoinManager joinManager;
    private SignManager signManager;
    private MySQLConnector mysqlConnector;
    private Configs configs;
    private Messages messages;
    private Stats stats;
    private DisableReset disableReset;
    private FloorLoseListener floorLoseListener;

    // ========== AUTO UPDATE-CHECKER ==========

    /** Wird gefüllt, sobald SpigotMC eine Version meldet **/
    private String latestVersionFound; 

    /**
     * Handed to UpdateChecker to identify the resource whose latest version is fetched.
     */
    private final int RESOURCE_ID = 132255; 
    
    // Ersetze dies, falls deine URL anders ist
    private final String releaseUrl = "https://www.spigotmc.org/resources/132255";

    /* ====================================================================================================================================== */

    @Override
    public void onEnable() {
        // Assigned before anything else, so getInstance and the static getters return this plugin
        // rather than null during the setup below.
        instance = this;

        /* Config laden */
        saveDefaultConfig();
        // copyDefaults plus saveConfig writes any keys present in the bundled default but missing
        // from an existing config file back to disk.
        getConfig().options().copyDefaults(true);
        saveConfig();

        // The second argument is used only when the key is absent. Each '&' code is turned into
        // the section-sign color code, e.g. "&6" becomes "§6".
        prefix = ChatColor.translateAlternateColorCodes('&', getConfig().getString("Prefix", "&6Velocity&fFall &8» "));
        noperms = ChatColor.translateAlternateColorCodes('&', getConfig().getString("NoPermission", "&cKeine Rechte!"));

        /* Files erstellen + Manager starten */
        ConfigManager.initializeFiles(this);
        arenaManager = new ArenaManager(this);
        joinManager = new JoinManager(this);
        signManager = new SignManager(this);
        configs = new Configs(this);
        messages = new Messages(this);
        stats = new Stats(this);
        disableReset = new DisableReset(this);
        // The managers are built first and then load their files. Stats must be loaded before the
        // check below, because the MySQL switch is read from the stats config.
        configs.createConfigs();
        messages.loadMessages();
        stats.loadStats();

        // An absent EnableMySQL key counts as false, so mysqlConnector then stays null.
        if (stats.getStatsConfig().getBoolean("EnableMySQL", false)) {
            setupMySQL();
        }

        /* Command & Listener registrieren */
        getCommand("telrenix").setExecutor(new VelocityCommand(this));
        // Registering this class is what makes onJoin receive join events.
        Bukkit.getPluginManager().registerEvents(this, this);
        Bukkit.getPluginManager().registerEvents(new FloorListener(this), this);
        // The assignment inside the call keeps this listener instance reachable through
        // getFloorLoseListener.
        Bukkit.getPluginManager().registerEvents(floorLoseListener = new FloorLoseListener(this), this);
        Bukkit.getPluginManager().registerEvents(new GameListener(this), this);
        Bukkit.getPluginManager().registerEvents(new SetupListener(this), this);
        Bukkit.getPluginManager().registerEvents(new SignListener(this), this);

        /* Update-Check starten */
        checkForUpdates();

        getLogger().info("TelreNix aktiviert – Version " + getDescription().getVersion());
    }

    /* ================= AUTO-UPDATE SYSTEM ================= */

    private void checkForUpdates() {
        // Prüfe auf neue Versionen
        new UpdateChecker(this, RESOURCE_ID).getLatestVersion(version -> {
            // Stored even when it equals the running version, because onJoin repeats the
            // comparison itself. Any string that differs when case is ignored, older as well as
            // newer, counts as an update.
            this.latestVersionFound = version;

            // Wenn die neue Version nicht gleich der aktuellen ist
            if (!this.getDescription().getVersion().equalsIgnoreCase(version)) {
                getLogger().warning("====================================================");
                getLogger().warning("[TelreNix] Eine neue Version ist verfügbar: v" + version);
                getLogger().warning("[TelreNix] Download: " + releaseUrl);
                getLogger().warning("====================================================");
            }
        });
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();

        // Nachricht NUR für Admins (wenn Update verfügbar ist)
        if ((player.hasPermission("telrenix.admin") || player.isOp()) && latestVersionFound != null) {
            // Wenn die gefundene neue Version nicht die aktuelle Version ist
            if (!this.getDescription().getVersion().equalsIgnoreCase(latestVersionFound)) {
                player.sendMessage(" ");
                player.sendMessage(prefix + "§eEine neue Version (§b" + latestVersionFound + "§e) ist verfügbar!");
                
                // The prefix sits in the parent component and the link is added as an extra. Only
                // "[KLICK HIER]" then carries the click and hover actions.
                TextComponent message = new TextComponent(prefix + "§eDownload: ");
                TextComponent link = new TextComponent("§6§l[KLICK HIER]");
                link.setClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL, releaseUrl));
                link.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new Content[]{ new Text("§7Öffnet die Spigot-Seite") }));
                
                message.addExtra(link);
                player.spigot().sendMessage(message);
                player.sendMessage(" ");
            }
        }
    }

    /* ================= MYSQL ================= */

    private void setupMySQL() {
        // Each connection setting comes from the stats config under MySQL.* and falls back to its
        // default when missing.
        YamlConfiguration cfg = stats.getStatsConfig();
        String host = cfg.getString("MySQL.HOST", "localhost");
        String port = cfg.getString("MySQL.PORT", "3306");
        String db = cfg.getString("MySQL.DATABASE", "minecraft");
        String user = cfg.getString("MySQL.USERNAME", "root");
        String password = cfg.getString("MySQL.PASSWORD", "");

        mysqlConnector = new MySQLConnector(this, host, port, db, user, password);

        // One row per player UUID, with counters starting at 0. IF NOT EXISTS leaves an existing
        // table and its rows untouched on every later enable.
        String createTable = "CREATE TABLE IF NOT EXISTS TelreNixStats (" +
                "UUID varchar(36) PRIMARY KEY, " +
                "PLAYED int DEFAULT 0, " +
                "LOSE int DEFAULT 0, " +
                "WINS int DEFAULT 0);";
        mysqlConnector.executeUpdate(createTable);
    }

    /* ================= OnDisable & Reset ================= */

    @Override
    public void onDisable() {
        // disableReset is null if onEnable stopped before creating it, and mysqlConnector is null
        // when MySQL is off. The reset runs before the connection is closed.
        if (disableReset != null) {
            disableReset.disableReset();
        }
        if (mysqlConnector != null) {
            mysqlConnector.close();
        }
        getLogger().info("TelreNix deaktiviert");
    }

    /* ================= GETTERS ================= */

    public static String getArena(Player p) {
        // Returns null both when the player is in no arena and before the plugin is enabled.
        return instance != null ? instance.playerArena.get(p) : null;
    }

    /**
     * Builds a fresh list on each call by scanning all of playerArena, so changing the list does
     * not touch the map. Fallen players are included, because they remain in playerArena. A null
     * arena throws as soon as the map holds an entry.
     */
    public static ArrayList<Player> getArenaPlayers(String arena) {
        ArrayList<Player> list = new ArrayList<>();
        if (instance == null) return list;
        instance.playerArena.forEach((player, a) -> {
            if (arena.equals(a)) list.add(player);
        });
        return list;
    }

    public static ArrayList<Player> getArenaSpectators(String arena) {
        ArrayList<Player> list = new ArrayList<>();
        if (instance == null) return list;
        // Fallen players stay in playerArena as well; this map holds only those who fell out.
        instance.spectators.forEach((player, a) -> {
            if (arena.equals(a)) list.add(player);
        });
        return list;
    }

    public ArenaManager getArenaManager() {
        return arenaManager;
    }

    public JoinManager getJoinManager() {
        return joinManager;
    }

    public SignManager getSignManager() {
        return signManager;
    }

    public MySQLConnector getMySQLConnector() {
        return mysqlConnector;
    }

    public Configs getConfigs() {
        return configs;
    }

    public Messages getMessages() {
        return messages;
    }

    public Stats getStats() {
        return stats;
    }

    public FloorLoseListener getFloorLoseListener() {
        return floorLoseListener;
    }

    /**
     * These getters return the live maps, not copies, so callers such as the leave command change
     * the shared state directly.
     */
    public ConcurrentHashMap<Player, String> getPlayerArenaMap() {
        return playerArena;
    }

    public ConcurrentHashMap<String, Integer> getArenaPlayersCountMap() {
        return arenaPlayersCount;
    }

    public ConcurrentHashMap<String, Boolean> getGameStartedMap() {
        return gameStarted;
    }

    public ConcurrentHashMap<Block, String> getArenaBlocksMap() {
        return arenaBlocks;
    }

}
