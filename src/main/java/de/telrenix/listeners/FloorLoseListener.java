/*
 * Puts in-game players out of the round when they fall below their arena. Each move event compares
 * the player's height with the arena's minimum Y. A player is out if they are more than five
 * blocks below it, or below it and outside the region. markPlayerAsLost does the work once per
 * player. It uses the alreadyLost set to do so, switches the player to spectator, lowers the
 * arena's player count and refreshes the scoreboards and the sign. After each loss the arena's
 * winner check runs.
 */
package de.telrenix.listeners;

import de.telrenix.TelreNix;
import de.telrenix.manager.GameManager;
import de.telrenix.utils.ScoreboardHelper;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

public class FloorLoseListener implements Listener {

    private final TelreNix plugin;
    /**
     * Players already handled this round; they stay in it until clearLostPlayers runs.
     */
    private final Set<Player> alreadyLost = ConcurrentHashMap.newKeySet();

    public FloorLoseListener(TelreNix plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent e) {
        Player p = e.getPlayer();
        if (!plugin.ingamePlayers.contains(p)) return;

        String arena = TelreNix.getArena(p);
        if (arena == null) return;

        // Spieler wurde bereits als rausgefallen verarbeitet
        if (alreadyLost.contains(p)) return;

        Location loc = p.getLocation();
        // With minY 50, a player below 45 is out even inside the region; between 45 and 50 only
        // when outside it.
        double minY = plugin.getArenaManager().getMinY(arena);
        double buffer = 5.0; // 5 Blöcke Puffer

        // Sofort raus, wenn der Spieler weit unter den Arena-Boden gefallen ist
        if (loc.getY() < minY - buffer) {
            markPlayerAsLost(p, arena);
            // Check triggern
            GameManager.checkForWinner(arena);
            return;
        }

        // Standard Logik: Fall durch den Arena-Boden
        boolean inRegion = plugin.getArenaManager().isInArenaRegion(arena, loc);
        // A player inside the region is still on the floor area, even slightly under minY.
        if (!inRegion && loc.getY() < minY) {
            markPlayerAsLost(p, arena);
            GameManager.checkForWinner(arena);
        }
    }

    /**
     * Zentrale Methode um einen Spieler als "rausgeflogen" zu markieren.
     * Verhindert Doppel-Updates.
     */
    private void markPlayerAsLost(Player p, String arena) {
        // add is the single check-and-set, so two events in quick succession cannot both run the
        // steps below.
        if (!alreadyLost.add(p)) {
            // Spieler ist bereits in der Lose-Liste, abbrechen
            return;
        }

        // The decrement below never goes under zero: 3 becomes 2, and a missing or 0 entry stays
        // 0.
        ConcurrentHashMap<String, Integer> arenaPlayersCountMap = plugin.getArenaPlayersCountMap();
        String loseMsg = plugin.getMessages().getMessagesConfig().getString("LoseMessage", "&cDu bist rausgefallen!");
        p.sendMessage(TelreNix.prefix + ChatColor.translateAlternateColorCodes('&', loseMsg));

        p.setGameMode(GameMode.SPECTATOR);
        // The player is put in spectator mode and listed in the spectators map before the count
        // drops.
        plugin.spectators.put(p, arena);

        // Atomares Dekrementieren - verhindert Race Conditions
        arenaPlayersCountMap.compute(arena, (k, v) -> Math.max(0, (v == null ? 0 : v) - 1));

        // Each refresh sits in its own try block, so a failing scoreboard does not stop the sign
        // update; the player is already counted out either way.
        try {
            ScoreboardHelper.clearBoard(p);
        } catch (Exception ex) {
            plugin.getLogger().warning("Scoreboard Clear fehlgeschlagen: " + ex.getMessage());
        }

        try {
            ScoreboardHelper.updateAllInArena(arena, true);
        } catch (Exception ex) {
            plugin.getLogger().warning("Scoreboard Update fehlgeschlagen: " + ex.getMessage());
        }

        try {
            plugin.getSignManager().updateSign(arena);
        } catch (Exception ex) {
            plugin.getLogger().warning("Sign Update fehlgeschlagen: " + ex.getMessage());
        }
    }

    /**
     * Setzt Lose-Tracking zurück
     */
    public void clearLostPlayers() {
        alreadyLost.clear();
    }

    /**
     * Gibt eine Kopie der rausgeflogenen Spieler zurück
     */
    public Set<Player> getAlreadyLost() {
        // Returns a snapshot copy, so callers cannot change the tracking set.
        return new HashSet<>(alreadyLost);
    }
}
