package de.telrenix.utils;

import de.telrenix.TelreNix;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.function.Consumer;

import org.bukkit.Bukkit;

/**
 * Asks the update address from config.yml (UpdateCheckUrl, %id% stands for the resource id) for
 * the newest version, off the main thread.
 */
public class UpdateChecker {

    private final TelreNix plugin;
    private final int resourceId;

    public UpdateChecker(TelreNix plugin, int resourceId) {
        this.plugin = plugin;
        this.resourceId = resourceId;
    }

    /** The consumer gets the version text on the asynchronous thread; a failure is only logged. */
    public void getLatestVersion(Consumer<String> consumer) {
        // The default applies only when the key is absent; an address without %id% is used as it
        // stands.
        String url = plugin.getConfig().getString("UpdateCheckUrl", "https://api.spigotmc.org/legacy/update.php?resource=%id%")
                .replace("%id%", String.valueOf(resourceId));
        // Network access stays off the main thread, so the consumer must not touch server state
        // directly.
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            try (InputStream in = new URL(url).openStream(); Scanner scanner = new Scanner(in)) {
                // Only the first whitespace-separated word is passed on; an empty reply never
                // calls the consumer.
                if (scanner.hasNext()) consumer.accept(scanner.next());
            } catch (IOException e) {
                plugin.getLogger().info("Update-Check fehlgeschlagen: " + e.getMessage());
            }
        });
    }
}
