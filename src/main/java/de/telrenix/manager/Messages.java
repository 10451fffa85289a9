package de.telrenix.manager;

import de.telrenix.TelreNix;

import java.io.File;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Owns messages.yml in the plugin data folder and keeps its loaded YAML (WinMessage, LoseMessage).
 */
public class Messages {

    private YamlConfiguration messagesConfig;
    private final File messagesFile;

    public Messages(TelreNix plugin) {
        // ConfigManager has copied the bundled messages.yml by now, unless the file was there.
        messagesFile = new File(plugin.getDataFolder(), "messages.yml");
        // Loading here means getMessagesConfig never returns null.
        loadMessages();
    }

    /**
     * Replaces the cached configuration, dropping unsaved changes in memory.
     */
    public void loadMessages() {
        // A missing or broken file gives an empty configuration here, not an exception, so lookups
        // fall back to their defaults.
        messagesConfig = YamlConfiguration.loadConfiguration(messagesFile);
    }

    public YamlConfiguration getMessagesConfig() {
        return messagesConfig;
    }
}
