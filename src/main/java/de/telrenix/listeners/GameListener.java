/*
 * Handles in-game players who quit, and shields them from damage and hunger. On quit, a player in
 * an arena is removed from the in-game set, the arena map and the spectators map, and their
 * scoreboard is cleared. If they were still playing, the arena count drops and the winner check
 * runs a tick later. Damage and food events are cancelled for any player in the in-game set.
 */
package de.telrenix.listeners;

import de.telrenix.TelreNix;
import de.telrenix.manager.GameManager;
import de.telrenix.utils.ScoreboardHelper;

import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class GameListener implements Listener {

    private final TelreNix plugin;

    public GameListener(TelreNix plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        Player p = e.getPlayer();
        String arena = plugin.getPlayerArenaMap().get(p);

        // Players not mapped to an arena are ignored.
        if (arena == null) return;

        if (plugin.ingamePlayers.contains(p)) {
            plugin.ingamePlayers.remove(p);
            plugin.getPlayerArenaMap().remove(p);
            plugin.spectators.remove(p);
            ScoreboardHelper.clearBoard(p);
            // A player who already fell out was counted then; his quit changes neither the count
            // nor the winner.
            if (p.getGameMode() == GameMode.SPECTATOR) return;

            // Atomares Dekrementieren
            ConcurrentHashMap<String, Integer> countMap = plugin.getArenaPlayersCountMap();
            // Clamped at zero: a count of 2 becomes 1, and a missing entry becomes 0.
            countMap.compute(arena, (k, v) -> Math.max(0, (v == null ? 0 : v) - 1));

            // Gewinner-Check einen Tick später
            Bukkit.getScheduler().runTaskLater(plugin, () -> {
                GameManager.checkForWinner(arena);
            }, 1L);
        }
    }

    @EventHandler
    public void onDamage(EntityDamageEvent e) {
        if (e.getEntity() instanceof Player p) {
            if (plugin.ingamePlayers.contains(p)) {
                // Cancels every kind of damage, including falls, so that falling is handled only
                // by the floor checks.
                e.setCancelled(true);
            }
        }
    }

    @EventHandler
    public void onFood(FoodLevelChangeEvent e) {
        if (e.getEntity() instanceof Player p) {
            if (plugin.ingamePlayers.contains(p)) {
                e.setCancelled(true);
                // Sets the food level to full, so the player never needs to eat.
                p.setFoodLevel(20);
            }
        }
    }
}
