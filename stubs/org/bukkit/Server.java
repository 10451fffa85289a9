// Stand-in for the Bukkit server API: the server's state (one world, the online players, the
// plug-in manager, the scheduler) and its output, where all that players are shown is printed.
package org.bukkit;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

public class Server {

    private final PrintStream out;
    /**
     * Only this one world exists here, so getWorld answers null for any other name.
     */
    private final World world = new World("world");
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ScoreboardManager scoreboardManager = new ScoreboardManager();

    public Server(PrintStream out) {
        this.out = out;
    }

    /** Prints one line on the server's output, colour codes stripped. */
    public void print(String line) {
        out.println(ChatColor.stripColor(line));
    }

    public Collection<Player> getOnlinePlayers() {
        return new ArrayList<>(players.values());
    }

    /** The online players by name, for the host that connects and disconnects them. */
    public Map<String, Player> getPlayers() {
        return players;
    }

    public World getWorld(String name) {
        return world.getName().equals(name) ? world : null;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public ScoreboardManager getScoreboardManager() {
        return scoreboardManager;
    }
}
