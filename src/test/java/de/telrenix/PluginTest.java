package de.telrenix;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/**
 * Runs the plug-in in the stand-in host on a fresh server folder and drives it by console lines.
 */
abstract class PluginTest {

    /** Arena a1: a 3x3 floor at y 64, lobby at y 70, spawn on the floor, YLose 40, Max 3 and a join sign. */
    static final String[] ARENA = {"join Admin op", "Admin /vfall wand", "fill 10 64 10 12 64 12 WHITE_TERRACOTTA",
        "click Admin left 10 64 10", "click Admin right 12 64 12", "Admin /vfall savearea a1", "Admin /vfall create a1",
        "move Admin 0 70 0", "Admin /vfall setlobby a1", "move Admin 11 65 11", "Admin /vfall setspawn a1",
        "move Admin 11 40 11", "Admin /vfall setlose a1", "Admin /vfall setmax a1 3", "sign Admin 5 65 5 [VF]|a1"};

    /**
     * A fresh folder per test, so no files carry over from another test.
     */
    @TempDir
    Path folder;
    final ByteArrayOutputStream output = new ByteArrayOutputStream();
    Host host;

    /** Writes these config.yml lines (the update check goes to a closed local port unless they say otherwise) and starts. */
    void start(String... config) throws Exception {
        Path data = Files.createDirectories(folder.resolve("plugins/TelreNix"));
        Files.writeString(data.resolve("config.yml"), "UpdateCheckUrl: http://127.0.0.1:1/\n" + String.join("\n", config));
        launch();
    }

    /**
     * Unlike start, this leaves config.yml as it is, so calling it after host.disable restarts on
     * the saved files.
     */
    void launch() throws Exception {
        host = new Host(folder.toFile(), new PrintStream(output, true, StandardCharsets.UTF_8));
        host.tickMillis = 0;
        host.enable();
    }

    void run(String... lines) {
        for (String line : lines) host.line(line);
    }

    /** Builds arena a1, lets the players join it and waits until the round has begun. */
    void round(String... players) {
        run(ARENA);
        for (String player : players) run("join " + player, player + " /vfall join a1");
        // Every caller starts with BeforeGameCD: 1, which this short wait relies on.
        run("wait 21");
    }

    String out() {
        return output.toString(StandardCharsets.UTF_8);
    }

    int count(String text) {
        // The limit -1 keeps trailing empty pieces, so a match at the very end still counts: "ab
        // ab" split on "ab" gives 3 pieces, count 2.
        return out().split(java.util.regex.Pattern.quote(text), -1).length - 1;
    }

    static String uuid(String player) {
        return Bukkit.getServer().getPlayers().get(player).getUniqueId().toString();
    }
}
