/*
 * Plays whole rounds of arena a1 in the test host and checks what players, the sign and stats
 * show. The cases are the countdown, the floor decaying under a player, falling out, winning, the
 * reset after a round, leaving, quitting, blocked damage and hunger, stats in stats.yml, and a
 * shutdown mid-round. Most tests set BeforeGameCD to 1, and many use round(), which builds the
 * arena, joins the players and waits 21 ticks for the round to begin. Each test then drives
 * further ticks, moves and commands by console lines and reads the captured output.
 */
package de.telrenix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.telrenix.utils.StatsHandler;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.junit.jupiter.api.Test;

class RoundTest extends PluginTest {

    @Test
    void countdownStartsTheRoundOnce() throws Exception {
        // Three players join and wait 130 runs well past a 6 countdown. Each countdown and start
        // line is then counted exactly once, which shows neither the countdown nor the start
        // repeated.
        start("BeforeGameCD: 6");
        run(ARENA);
        for (String player : List.of("Alice", "Bob", "Carl")) run("join " + player, player + " /vfall join a1");
        run("wait 130", "look Alice", "block 5 65 5");
        assertEquals(1, count("Alice: VelocityFall » Spiel startet in 5..."));
        assertEquals(1, count("Alice: VelocityFall » DAS SPIEL BEGINNT!"));
        // Each player is teleported once to the spawn at 11 65 11.
        assertEquals(1, count("Alice: Teleport nach world 11.0 65.0 11.0"));
        assertTrue(out().contains("Alice steht bei world 11.0 65.0 11.0, ADVENTURE"));
        assertTrue(out().contains("Alice |   ❤ Übrig: 3"));
        // The join sign at 5 65 5 now shows INGAME with 3 of Max 3.
        assertTrue(out().contains("[- TelreNix - | a1 | INGAME | 3/3]"));
        // PLAYED rises once per player for the round, not once per countdown step.
        for (String player : List.of("Alice", "Bob", "Carl")) assertEquals(1, StatsHandler.getPlayed(uuid(player)));
    }

    @Test
    void countdownByHandAndStopWhenEveryoneLeft() throws Exception {
        start("BeforeGameCD: 1");
        run(ARENA);
        // Both leave before the 1-second countdown ends, and wait 40 shows the round never begins
        // once the arena is empty.
        run("join Alice", "join Bob", "Alice /vfall join a1", "Bob /vfall join a1", "Alice /vfall leave", "Bob /vfall leave", "wait 40");
        assertFalse(out().contains("DAS SPIEL BEGINNT!"));
        // Alice alone is below the default MinPlayers of 2, so only the forced start lets this
        // round begin.
        run("Alice /vfall join a1", "Admin /vfall start a1", "wait 21");
        assertTrue(out().contains("Admin: VelocityFall » Start erzwungen für a1"));
        assertTrue(out().contains("Alice: VelocityFall » DAS SPIEL BEGINNT!"));
    }

    @Test
    void floorDecaysUnderAPlayer() throws Exception {
        start("BeforeGameCD: 1");
        round("Alice", "Bob");
        List<String> steps = new ArrayList<>();
        // Samples the block under the spawn each tick for 60 ticks and records a type only when it
        // changes, so steps ends up as the decay sequence.
        for (int tick = 0; tick < 60; tick++) {
            Material type = Bukkit.getWorld("world").getBlockAt(11, 64, 11).getType();
            if (steps.isEmpty() || !steps.get(steps.size() - 1).equals(type.name())) steps.add(type.name());
            // For the first ten ticks of the round the block must stay white; the decay may start
            // only after that.
            assertTrue(tick > 9 || type == Material.WHITE_TERRACOTTA);
            run("wait 1");
        }
        // Each colour stage shows up, in this order and with no step back, before the block
        // becomes air.
        assertEquals(List.of("WHITE_TERRACOTTA", "YELLOW_TERRACOTTA", "ORANGE_TERRACOTTA", "RED_TERRACOTTA", "AIR"), steps);
        // The arena blocks map still holds the block's first type even after it has turned to air.
        assertEquals("WHITE_TERRACOTTA", TelreNix.getInstance().getArenaBlocksMap().get(Bukkit.getWorld("world").getBlockAt(11, 64, 11)));
    }

    @Test
    void fallingOutWinnerAndReset() throws Exception {
        start("BeforeGameCD: 1");
        round("Alice", "Bob", "Carl");
        // Moving Bob to y 50, below the floor at 64, counts as falling out. Dan's join during the
        // running round is refused.
        run("wait 30", "move Bob 11 50 11", "join Dan", "Dan /vfall join a1", "look Bob", "look Alice", "block 5 65 5");
        assertTrue(out().contains("Bob: VelocityFall » Du bist rausgefallen!"));
        assertTrue(out().contains("Dan: VelocityFall » Spiel läuft bereits!"));
        assertTrue(out().contains("Bob steht bei world 11.0 50.0 11.0, SPECTATOR"));
        assertTrue(out().contains("Alice |   ❤ Übrig: 2"));
        assertTrue(out().contains("[- TelreNix - | a1 | INGAME | 2/3]"));
        // Bob is the only spectator of a1.
        assertEquals(List.of(Bukkit.getServer().getPlayers().get("Bob")), TelreNix.getArenaSpectators("a1"));
        // Two players are still standing, so there is no winner yet.
        assertFalse(out().contains("gewonnen"));

        // Carl dropping below the floor leaves Alice as the last one standing, and the round ends
        // at once.
        run("move Carl 11 63 11");
        assertTrue(out().contains("Alice: VelocityFall » Du hast gewonnen!"));
        assertTrue(out().contains("Alice: Titel SIEG! / Du hast gewonnen!"));
        assertTrue(out().contains("Carl: Titel NIEDERLAGE / Alice hat gewonnen!"));
        assertTrue(out().contains("Bob: Teleport nach world 11.0 40.0 11.0"));
        assertEquals(1, StatsHandler.getWins(uuid("Alice")));
        // Both losers get a loss, Bob the spectator included.
        assertEquals(1, StatsHandler.getLoses(uuid("Bob")));
        assertEquals(1, StatsHandler.getLoses(uuid("Carl")));

        // Wait 200 runs past the default PostWinDelay of 4 and the reset that follows. The lines
        // below check for fireworks, the restored floor, Bob back in the lobby in SURVIVAL and the
        // sign back to LOBBY 0/3.
        run("wait 200", "block 11 64 11", "block 5 65 5", "look Bob");
        // Five fireworks go off at 11 66 11, above the spawn.
        assertEquals(5, count("* Feuerwerk bei world 11.0 66.0 11.0"));
        assertTrue(out().contains("Block world 11.0 64.0 11.0: WHITE_TERRACOTTA"));
        assertTrue(out().contains("Bob: Teleport nach world 0.0 70.0 0.0"));
        assertTrue(out().contains("Bob steht bei world 0.0 70.0 0.0, SURVIVAL"));
        assertTrue(out().contains("[- TelreNix - | a1 | LOBBY | 0/3]"));
        // A second join message shows the reset cleared Bob's membership in the arena.
        run("Bob /vfall join a1");
        assertEquals(2, count("Bob: VelocityFall » Beigetreten: a1"));
    }

    @Test
    void leaveAndQuitLetTheOtherWin() throws Exception {
        start("BeforeGameCD: 1");
        // Leaving while in no arena only gets an error message.
        run("join Alice", "Alice /vfall leave");
        assertTrue(out().contains("Alice: VelocityFall » Du bist in keiner Arena!"));
        round("Alice", "Bob");
        // Bob leaving mid-round leaves Alice alone, so she wins.
        run("Bob /vfall leave");
        assertTrue(out().contains("Bob: VelocityFall » Arena verlassen."));
        assertTrue(out().contains("Alice: VelocityFall » Du hast gewonnen!"));

        // Wait 200 first lets the first round's reset finish. In the second round Bob quitting the
        // server ends the round the same way, one tick later.
        run("wait 200", "Alice /vfall join a1", "Bob /vfall join a1", "wait 21", "quit Bob", "wait 1");
        assertEquals(2, count("Alice: VelocityFall » Du hast gewonnen!"));
    }

    @Test
    void onlyTheLastStandingEndTheRound() throws Exception {
        start("BeforeGameCD: 1");
        run(ARENA);
        // Max is raised to 4 before the joins. Bob leaves during the countdown, which goes on, so
        // Alice starts the round alone.
        run("Admin /vfall setmax a1 4", "join Alice", "join Bob", "Alice /vfall join a1", "Bob /vfall join a1", "Bob /vfall leave");
        // Alice falls out as the only player, and the round ends with her back in the lobby but
        // with no winner.
        run("wait 21", "move Alice 11 50 11", "look Alice", "block 5 65 5");
        assertTrue(out().contains("Alice: VelocityFall » DAS SPIEL BEGINNT!"));
        assertTrue(out().contains("Alice steht bei world 0.0 70.0 0.0, SURVIVAL"));
        assertTrue(out().contains("[- TelreNix - | a1 | LOBBY | 0/4]"));

        run("join Carl", "join Dan");
        for (String player : List.of("Alice", "Bob", "Carl", "Dan")) run(player + " /vfall join a1");
        // Bob and Carl fall out and then quit or leave, while Alice and Dan are still standing, so
        // no one may win.
        run("wait 21", "move Bob 11 50 11", "quit Bob", "wait 1", "move Carl 11 50 11", "Carl /vfall leave", "wait 1");
        assertEquals(2, count("Alice: VelocityFall » DAS SPIEL BEGINNT!"));
        // No win message appears anywhere in the output of either round.
        assertFalse(out().contains("gewonnen"));
        assertEquals(0, StatsHandler.getWins(uuid("Alice")));
    }

    @Test
    void noDamageOrHungerInARound() throws Exception {
        start("BeforeGameCD: 1");
        round("Alice", "Bob");
        // Damage and hunger are cancelled for players in the round. Admin, who joined no arena,
        // still takes damage, going from 20 to 19.
        run("damage Alice", "hunger Alice", "damage Admin");
        assertTrue(out().contains("Alice: Schaden abgebrochen"));
        assertTrue(out().contains("Alice: Hunger abgebrochen, Hunger 20"));
        assertTrue(out().contains("Admin: Schaden genommen, Leben 19.0"));
    }

    @Test
    void statsInStatsYml() throws Exception {
        // Without MySQL turned on, which is the default, the counters go to stats.yml.
        start();
        String uuid = "c0ffee00-0000-0000-0000-000000000001";
        StatsHandler.addPlayed(uuid);
        StatsHandler.addPlayed(uuid);
        StatsHandler.addWin(uuid);
        assertEquals(2, StatsHandler.getPlayed(uuid));
        assertEquals(1, StatsHandler.getWins(uuid));
        assertEquals(0, StatsHandler.getLoses(uuid));
        // The file is written at once, with the UUID as a section that holds PLAYED and WINS.
        assertTrue(Files.readString(folder.resolve("plugins/TelreNix/stats.yml")).contains(uuid + ":\n  PLAYED: 2\n  WINS: 1"));
        StatsHandler.resetStats(uuid);
        assertEquals(0, StatsHandler.getPlayed(uuid));
        // A reset removes the UUID's whole section rather than writing zeros.
        assertFalse(Files.readString(folder.resolve("plugins/TelreNix/stats.yml")).contains(uuid));
    }

    @Test
    void stopDuringARoundRestoresAndSendsToTheLobby() throws Exception {
        start("BeforeGameCD: 1");
        round("Alice", "Bob");
        // After 60 ticks the block under the spawn has decayed to air.
        run("wait 60", "block 11 64 11");
        assertTrue(out().contains("Block world 11.0 64.0 11.0: AIR"));
        host.disable();
        assertTrue(out().contains("Alice: VelocityFall » Server wird heruntergefahren – Du wurdest aus der Arena teleportiert."));
        // Clearing the output makes the checks below see only what was printed after the disable.
        output.reset();
        run("block 11 64 11", "look Alice");
        assertTrue(out().contains("Block world 11.0 64.0 11.0: WHITE_TERRACOTTA"));
        assertTrue(out().contains("Alice steht bei world 0.0 70.0 0.0, SURVIVAL"));
        // No line of the form "Alice | " appears, the form of the lines Alice was shown during the
        // round.
        assertFalse(out().contains("Alice | "));
    }
}
