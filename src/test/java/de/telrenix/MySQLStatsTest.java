/*
 * Checks that stats go to MySQL instead of stats.yml when stats.yml turns MySQL on. startWithMySQL
 * writes that file before start(), so the plugin reads it on enable. One test counts plays and
 * losses through StatsHandler against a live database and then resets them. It also checks that
 * nothing reached stats.yml and that the connection is closed after disable. The other test gives
 * a wrong password and expects the failure to be logged while the plugin still enables.
 */
package de.telrenix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.telrenix.utils.StatsHandler;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/**
 * Needs the MariaDB server that .ci/run starts on 127.0.0.1 with database and user telrenix_test/telrenix.
 */
class MySQLStatsTest extends PluginTest {

    void startWithMySQL(String password) throws Exception {
        Path data = Files.createDirectories(folder.resolve("plugins/TelreNix"));
        // The port is quoted so YAML keeps it a string. The password is pasted in between single
        // quotes as it is, so it must not contain one.
        Files.writeString(data.resolve("stats.yml"), "EnableMySQL: true\nMySQL:\n  HOST: 127.0.0.1\n  PORT: '3306'\n"
                + "  DATABASE: telrenix_test\n  USERNAME: telrenix\n  PASSWORD: '" + password + "'\n");
        start();
    }

    @Test
    void statsGoToTheDatabase() throws Exception {
        startWithMySQL("telrenix");
        assertTrue(out().contains("MySQL verbunden."));
        // A random UUID keeps rows left in the shared database by earlier runs from changing the
        // counts.
        String uuid = UUID.randomUUID().toString();
        StatsHandler.addPlayed(uuid);
        StatsHandler.addPlayed(uuid);
        StatsHandler.addLose(uuid);
        assertEquals(2, StatsHandler.getPlayed(uuid));
        assertEquals(1, StatsHandler.getLoses(uuid));
        assertEquals(0, StatsHandler.getWins(uuid));
        // The UUID must be absent from stats.yml, which shows the writes went to MySQL only.
        assertFalse(Files.readString(folder.resolve("plugins/TelreNix/stats.yml")).contains(uuid));
        StatsHandler.resetStats(uuid);
        assertEquals(0, StatsHandler.getPlayed(uuid));
        host.disable();
        // After disable the connector reports no open connection.
        assertFalse(TelreNix.getInstance().getMySQLConnector().isConnected());
    }

    @Test
    void wrongPasswordIsLoggedAndThePluginEnables() throws Exception {
        startWithMySQL("falsch");
        assertTrue(out().contains("MySQL-Verbindung fehlgeschlagen"));
        assertTrue(out().contains("TelreNix aktiviert"));
    }
}
