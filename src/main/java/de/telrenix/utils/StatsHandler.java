/*
 * Keeps per-UUID counters for wins, losses and games played: each add raises one counter by one,
 * each get reads it, and reset removes all of a UUID's data. Every call rechecks the EnableMySQL
 * flag and, for YAML, reloads stats.yml from disk, so nothing is cached between calls. With MySQL
 * enabled but no live connection, adds and resets do nothing while reads fall back to stats.yml.
 */
package de.telrenix.utils;

import de.telrenix.TelreNix;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Stats live either in the TelreNixStats table or in stats.yml under uuid.column, chosen by
 * the EnableMySQL flag in the stats config.
 */
public class StatsHandler {

    /**
     * Column names are fixed here, and addStat and getStat are private, so only these three names
     * are joined into the SQL text.
     */
    public static void addWin(String uuid) { addStat(uuid, "WINS"); }
    public static void addLose(String uuid) { addStat(uuid, "LOSE"); }
    public static void addPlayed(String uuid) { addStat(uuid, "PLAYED"); }

    private static void addStat(String uuid, String column) {
        TelreNix plugin = TelreNix.getInstance();
        if (plugin == null) return;
        
        if (plugin.getStats().getStatsConfig().getBoolean("EnableMySQL", false)) {
            if (plugin.getMySQLConnector() != null && plugin.getMySQLConnector().isConnected()) {
                // Insert-or-increment in one statement: the first win for a UUID inserts a row
                // with WINS = 1, and later ones hit the duplicate key and add 1.
                plugin.getMySQLConnector().executeUpdate(
                        "INSERT INTO TelreNixStats (UUID, " + column + ") VALUES (?, 1) ON DUPLICATE KEY UPDATE " + column + " = " + column + " + 1",
                        uuid);
            }
        } else {
            File file = new File(plugin.getDataFolder(), "stats.yml");
            YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);
            // Read-modify-write of the whole file: a UUID with WINS at 2 is saved back as 3, and a
            // missing key counts from 0.
            cfg.set(uuid + "." + column, cfg.getInt(uuid + "." + column, 0) + 1);
            try {
                cfg.save(file);
            } catch (IOException e) {
                plugin.getLogger().warning("Konnte stats.yml nicht speichern: " + e.getMessage());
            }
        }
    }

    public static int getWins(String uuid) { return getStat(uuid, "WINS"); }
    public static int getLoses(String uuid) { return getStat(uuid, "LOSE"); }
    public static int getPlayed(String uuid) { return getStat(uuid, "PLAYED"); }

    private static int getStat(String uuid, String column) {
        TelreNix plugin = TelreNix.getInstance();
        if (plugin == null) return 0;
        
        if (plugin.getStats().getStatsConfig().getBoolean("EnableMySQL", false)
                && plugin.getMySQLConnector() != null && plugin.getMySQLConnector().isConnected()) {
            Integer result = plugin.getMySQLConnector().executeQuerySingleInt(
                    "SELECT " + column + " FROM TelreNixStats WHERE UUID = ?",
                    column, uuid);
            // A UUID with no row yields null and is reported as 0.
            return result != null ? result : 0;
        }
        // Ohne aktive MySQL-Verbindung aus stats.yml lesen
        File file = new File(plugin.getDataFolder(), "stats.yml");
        return YamlConfiguration.loadConfiguration(file).getInt(uuid + "." + column, 0);
    }

    public static void resetStats(String uuid) {
        TelreNix plugin = TelreNix.getInstance();
        if (plugin == null) return;
        
        if (plugin.getStats().getStatsConfig().getBoolean("EnableMySQL", false)) {
            if (plugin.getMySQLConnector() != null && plugin.getMySQLConnector().isConnected()) {
                plugin.getMySQLConnector().executeUpdate("DELETE FROM TelreNixStats WHERE UUID = ?", uuid);
            }
        } else {
            File file = new File(plugin.getDataFolder(), "stats.yml");
            YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);
            // Setting the UUID key to null drops its whole section, clearing WINS, LOSE and PLAYED
            // together.
            cfg.set(uuid, null);
            try {
                cfg.save(file);
            } catch (IOException e) {
                plugin.getLogger().warning("Konnte stats.yml nicht speichern: " + e.getMessage());
            }
        }
    }
}
