/*
 * Checks the admin side of arenas: help and permission answers, the setup wand and its mistakes,
 * and saving an arena to arenas.yml and reading it back after a restart. It also covers join signs
 * and joining by command, with its refusals. Each test starts the plugin, feeds console lines and
 * checks the output or the arena config held by the ArenaManager.
 */
package de.telrenix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.configuration.file.FileConfiguration;
import org.junit.jupiter.api.Test;

class SetupTest extends PluginTest {

    @Test
    void helpAndRights() throws Exception {
        start();
        // The console is refused, and an unknown subcommand gives an op the admin help. /telrenix
        // gives a non-op the player help only, and create is refused for want of rights.
        run("join Op op", "join Bob", "console /vfall", "Op /vfall unbekannt", "Bob /telrenix", "Bob /vfall create a1");
        assertTrue(out().contains("Konsole: Nur Spieler können diesen Befehl nutzen."));
        assertTrue(out().contains("Op: Admin-Befehle:"));
        assertTrue(out().contains("Bob: /vfall join <Arena> - Arena betreten"));
        assertFalse(out().contains("Bob: Admin-Befehle:"));
        assertTrue(out().contains("Bob: VelocityFall » Keine Rechte."));
        // The refused create left no Arenas section behind.
        assertNull(TelreNix.getInstance().getArenaManager().getArenaConfig().get("Arenas"));
    }

    @Test
    void arenaSetupIsKeptOverARestart() throws Exception {
        start();
        // savearea with no wand points set and setmax with a word both fail and save nothing.
        run("join Admin op", "Admin /vfall wand", "look Admin", "Admin /vfall savearea a1", "Admin /vfall setmax a1 viele");
        assertTrue(out().contains("Items [GOLDEN_AXE \"TelreNix Setup Wand\"]"));
        assertTrue(out().contains("Admin: VelocityFall » Beide Punkte müssen gesetzt sein!"));
        assertTrue(out().contains("Admin: Ungültige Zahl."));
        assertNull(TelreNix.getInstance().getArenaManager().getArenaConfig().get("Arenas"));

        run(ARENA);
        // launch() runs a new host on the same folder without rewriting config.yml, so the saved
        // arenas.yml is read again.
        host.disable();
        launch();
        FileConfiguration arenas = TelreNix.getInstance().getArenaManager().getArenaConfig();
        assertEquals("a1", arenas.getString("Arenas.a1.Name", null));
        assertEquals("world", arenas.getString("Arenas.a1.World", null));
        assertEquals(10, arenas.getLocation("Arenas.a1.Pos1").getX());
        assertEquals(12, arenas.getLocation("Arenas.a1.Pos2").getZ());
        assertEquals(64, arenas.getDouble("Arenas.a1.MinY", 0));
        assertEquals(70, arenas.getLocation("Arenas.a1.Lobby").getY());
        assertEquals(11, arenas.getLocation("Arenas.a1.Spawn").getX());
        assertEquals(40, arenas.getDouble("Arenas.a1.YLose", 0));
        assertEquals(3, arenas.getInt("Arenas.a1.Max", 0));
    }

    @Test
    void joinSign() throws Exception {
        start("BeforeGameCD: 1");
        run(ARENA);
        // The [TelreNix] sign names an unknown arena and becomes an error sign. The [VF] sign
        // placed by ARENA became a live join sign, and its place was saved as SignLoc.
        run("sign Admin 6 65 5 [TelreNix]|a9", "block 6 65 5", "block 5 65 5");
        assertTrue(out().contains("OAK_SIGN [FEHLER | Arena nicht | gefunden! | ]"));
        assertTrue(out().contains("OAK_SIGN [- TelreNix - | a1 | LOBBY | 0 / 3]"));
        assertEquals(5, TelreNix.getInstance().getArenaManager().getArenaConfig().getLocation("Arenas.a1.SignLoc").getX());

        run("join Alice", "click Alice right 5 65 5", "block 5 65 5");
        assertTrue(out().contains("Alice: VelocityFall » Beigetreten: a1"));
        assertTrue(out().contains("[- TelreNix - | a1 | LOBBY | 1/3]"));
        // Bob is the second player, which reaches the default MinPlayers of 2, so after wait 21
        // the round is running.
        run("join Bob", "click Bob right 5 65 5", "wait 21", "block 5 65 5");
        assertTrue(out().contains("[- TelreNix - | a1 | INGAME | 2/3]"));
    }

    @Test
    void joinByCommand() throws Exception {
        // MinPlayers 3 makes each join report how many players are still missing.
        start("MinPlayers: 3");
        run(ARENA);
        // a9 does not exist and a2 has no lobby, so only the a1 join teleports Admin to the lobby
        // at 0 70 0.
        run("Admin /vfall create a2", "Admin /vfall join a9", "Admin /vfall join a2", "Admin /vfall join a1", "look Admin");
        assertTrue(out().contains("Admin: VelocityFall » Arena nicht gefunden!"));
        assertTrue(out().contains("Admin: VelocityFall » Lobby nicht gesetzt!"));
        assertTrue(out().contains("Admin: Teleport nach world 0.0 70.0 0.0"));
        assertTrue(out().contains("Admin: VelocityFall » Noch 2 Spieler benötigt..."));
        // Joining sets ADVENTURE mode, no flight, full health and hunger, and clears the
        // inventory, removing the wand Admin held.
        assertTrue(out().contains("Admin steht bei world 0.0 70.0 0.0, ADVENTURE, Flug false/false, Leben 20.0, Hunger 20, Items []"));
        assertTrue(out().contains("Admin |   👥 Spieler: 1/3"));

        // Admin's second join is refused. Dora would be a fourth player over Max 3, so she finds
        // the arena full.
        run("Admin /vfall join a1", "join Bob", "Bob /vfall join a1", "join Carl", "Carl /vfall join a1", "join Dora", "Dora /vfall join a1");
        assertTrue(out().contains("Admin: VelocityFall » Bereits in Arena!"));
        assertTrue(out().contains("Bob: VelocityFall » Noch 1 Spieler benötigt..."));
        assertTrue(out().contains("Dora: VelocityFall » Arena voll!"));
    }
}
