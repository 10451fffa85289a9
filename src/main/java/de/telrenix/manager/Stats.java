/*
 * Ensures stats.yml exists in the plugin data folder and holds it loaded as YAML; a new file is
 * seeded with MySQL connection keys. The constructor creates the file before loading, so the first
 * load reads the seeded values. loadStats reloads from disk and replaces the held config.
 */
package de.telrenix.manager;

import de.telrenix.TelreNix;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.YamlConfiguration;

public class Stats {

    private final TelreNix plugin;
    private YamlConfiguration statsConfig;
    private File statsFile;

    public Stats(TelreNix plugin) {
        this.plugin = plugin;
        createStatsFile();
        loadStats();
    }

    private void createStatsFile() {
        if (!plugin.getDataFolder().exists()) plugin.getDataFolder().mkdirs();

        statsFile = new File(plugin.getDataFolder(), "stats.yml");
        if (!statsFile.exists()) {
            try {
                // Defaults are written only when the file did not exist, so existing values are
                // never overwritten. An IOException is logged, and the constructor still goes on
                // to load.
                statsFile.createNewFile();
                YamlConfiguration defaultStats = YamlConfiguration.loadConfiguration(statsFile);
                defaultStats.set("EnableMySQL", false);
                defaultStats.set("MySQL.HOST", "localhost");
                defaultStats.set("MySQL.PORT", "3306");
                defaultStats.set("MySQL.DATABASE", "minecraft");
                defaultStats.set("MySQL.USERNAME", "root");
                defaultStats.set("MySQL.PASSWORD", "");
                defaultStats.save(statsFile);
            } catch (IOException e) {
                plugin.getLogger().severe("Fehler bei stats.yml: " + e.getMessage());
            }
        }
    }

    public void loadStats() {
        statsConfig = YamlConfiguration.loadConfiguration(statsFile);
    }

    public YamlConfiguration getStatsConfig() {
        // Returns the config from the latest load; this class writes nothing back to disk after
        // the initial seeding.
        return statsConfig;
    }
}
