/*
 * Creates arenas.yml and saves.yml as empty files when absent and loads each into its own
 * YamlConfiguration once, at construction. The constructor order matters: createConfigs assigns
 * the File fields that loadConfigs reads, so loading first would pass null files. Nothing here
 * writes either configuration back; only the saves file is exposed so callers can save it
 * themselves.
 */
package de.telrenix.manager;

import de.telrenix.TelreNix;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.YamlConfiguration;

public class Configs {

    private final TelreNix plugin;
    private YamlConfiguration arenasConfig;
    private YamlConfiguration saveConfig;
    private File arenasFile;
    private File saveFile;

    public Configs(TelreNix plugin) {
        this.plugin = plugin;
        createConfigs();
        loadConfigs();
    }

    /** Erstellt alle benoetigten YAML-Dateien */
    public void createConfigs() {
        // Unlike ConfigManager, these files are never seeded from bundled resources, only created
        // empty.
        if (!plugin.getDataFolder().exists()) plugin.getDataFolder().mkdirs();

        arenasFile = new File(plugin.getDataFolder(), "arenas.yml");
        saveFile = new File(plugin.getDataFolder(), "saves.yml");

        if (!arenasFile.exists()) {
            try { arenasFile.createNewFile(); } catch (IOException e) {
                plugin.getLogger().severe("Fehler bei arenas.yml: " + e.getMessage());
            }
        }

        if (!saveFile.exists()) {
            try { saveFile.createNewFile(); } catch (IOException e) {
                plugin.getLogger().severe("Fehler bei saves.yml: " + e.getMessage());
            }
        }
    }

    /** YAML-Dateien laden */
    private void loadConfigs() {
        arenasConfig = YamlConfiguration.loadConfiguration(arenasFile);
        saveConfig = YamlConfiguration.loadConfiguration(saveFile);
    }

    public YamlConfiguration getArenasConfig() { return arenasConfig; }

    public YamlConfiguration getSaveConfig() { return saveConfig; }

    public File getSaveFile() { return saveFile; }
}
