package de.telrenix.manager;

import de.telrenix.TelreNix;

import java.io.File;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Owns messages.yml in the plugin data folder and keeps its loaded YAML (WinMessage, LoseMessage).
 */
public class Messages {

    private final TelreNix plugin;
    private YamlConfiguration messagesConfig;
    private File messagesFile;

    public Messages(TelreNix plugin) {
        this.plugin = plugin;
        messagesFile = new File(plugin.getDataFolder(), "messages.yml");
        // The bundled messages are copied only when the file is missing, so edited texts stay.
        if (!messagesFile.exists()) plugin.saveResource("messages.yml", false);
        loadMessages();
    }

    /**
     * Replaces the cached configuration, dropping unsaved changes in memory.
     */
    public void loadMessages() {
        messagesConfig = YamlConfiguration.loadConfiguration(messagesFile);
    }

    public YamlConfiguration getMessagesConfig() {
        return messagesConfig;
    }
}
