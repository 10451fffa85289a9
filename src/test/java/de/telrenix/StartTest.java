/*
 * Starts the plugin in an empty server folder and checks that it creates its five data files with
 * default settings. It also checks that /vfall answers with help, that the wand's left click sets
 * Pos1, and that disable finishes its reset.
 */
package de.telrenix;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

class StartTest extends PluginTest {

    @Test
    void enablesInAFreshServerFolderAndAnswers() throws Exception {
        start();
        Path data = folder.resolve("plugins/TelreNix");
        // start() writes only config.yml, so the plugin must create the other four files itself.
        for (String file : List.of("config.yml", "arenas.yml", "stats.yml", "messages.yml", "saves.yml")) {
            assertTrue(Files.exists(data.resolve(file)), file);
        }
        String config = Files.readString(data.resolve("config.yml"));
        // Defaults are added to the config.yml that start() wrote.
        assertTrue(config.contains("MinPlayers: 2") && config.contains("BeforeGameCD: 15") && config.contains("PostWinDelay: 4"), config);
        String stats = Files.readString(data.resolve("stats.yml"));
        assertTrue(stats.contains("EnableMySQL: false") && stats.contains("HOST: localhost") && stats.contains("USERNAME: root"), stats);
        assertTrue(Files.readString(data.resolve("messages.yml")).contains("WinMessage"));

        run("join Admin op", "Admin /vfall", "Admin /vfall wand", "click Admin left 1 64 1");
        assertTrue(out().contains("Admin: --- TelreNix Hilfe ---"));
        assertTrue(out().contains("Admin: VelocityFall » Pos1 gesetzt."));

        host.disable();
        assertTrue(out().contains("DisableReset abgeschlossen"));
    }
}
