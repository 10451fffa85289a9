/*
 * Static setup that makes sure the plugin data folder and its YAML files exist before anything
 * loads them. Each listed file is copied from the plugin's bundled resource when one exists,
 * otherwise created empty; files already on disk are left untouched.
 */
package de.telrenix.manager;

import de.telrenix.TelreNix;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ConfigManager {

    public static void initializeFiles(TelreNix plugin) {
        if (!plugin.getDataFolder().exists()) plugin.getDataFolder().mkdirs();

        plugin.saveDefaultConfig();
        createIfMissing(plugin, "arenas.yml");
        createIfMissing(plugin, "stats.yml");
        createIfMissing(plugin, "messages.yml");
        createIfMissing(plugin, "saves.yml");
    }

    private static void createIfMissing(TelreNix plugin, String filename) {
        File file = new File(plugin.getDataFolder(), filename);
        if (file.exists()) return;

        // The stream is opened only to test whether the resource is bundled and is closed by
        // try-with-resources.
        try (InputStream resource = plugin.getResource(filename)) {
            if (resource != null) {
                plugin.saveResource(filename, false);
            } else {
                file.createNewFile();
            }
        } catch (IOException e) {
            plugin.getLogger().severe("Konnte " + filename + " nicht erstellen: " + e.getMessage());
        }
    }
}
