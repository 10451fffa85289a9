/*
 * Admits a player to an arena's lobby after checking membership, arena config, capacity and round
 * state. It then registers him in the shared player map, ingame set and count, and prepares him in
 * adventure mode. Reaching MinPlayers hands over to GameManager's countdown, and each join
 * refreshes the sign and every board in the arena.
 */
package de.telrenix.manager;

import de.telrenix.TelreNix;
import de.telrenix.utils.ScoreboardHelper;

import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class JoinManager {

    private final TelreNix plugin;

    public JoinManager(TelreNix plugin) {
        this.plugin = plugin;
    }

    public void joinPlayer(Player player, String arenaName) {
        ConcurrentHashMap<Player, String> playerArena = plugin.getPlayerArenaMap();
        // Checks run in this order, and each refusal returns before any state changes. A player
        // already mapped to any arena is refused.
        if (playerArena.containsKey(player)) { player.sendMessage(TelreNix.prefix + "§cBereits in Arena!"); return; }

        FileConfiguration arenaConfig = plugin.getArenaManager().getArenaConfig();
        if (!arenaConfig.contains("Arenas." + arenaName)) { player.sendMessage(TelreNix.prefix + "§cArena nicht gefunden!"); return; }

        Location lobby = arenaConfig.getLocation("Arenas." + arenaName + ".Lobby");
        if (lobby == null) { player.sendMessage(TelreNix.prefix + "§cLobby nicht gesetzt!"); return; }

        // Capacity compares the stored count with Max (default 12). That count is incremented here
        // and overwritten when the countdown starts the round.
        int max = arenaConfig.getInt("Arenas." + arenaName + ".Max", 12);
        int current = plugin.getArenaPlayersCountMap().getOrDefault(arenaName, 0);
        if (current >= max) { player.sendMessage(TelreNix.prefix + "§cArena voll!"); return; }
        // A running round takes nobody new: he could not play, yet would count as alive.
        if (plugin.getGameStartedMap().getOrDefault(arenaName, false)) { player.sendMessage(TelreNix.prefix + "§cSpiel läuft bereits!"); return; }

        // Join successful
        playerArena.put(player, arenaName);
        plugin.ingamePlayers.add(player);
        plugin.getArenaPlayersCountMap().put(arenaName, current + 1);

        player.teleport(lobby);
        player.setGameMode(GameMode.ADVENTURE);
        player.setAllowFlight(false);
        player.setFlying(false);
        player.getInventory().clear();
        player.setHealth(20);
        player.setFoodLevel(20);
        player.sendMessage(TelreNix.prefix + "§aBeigetreten: §e" + arenaName);

        // Scoreboard für Joiner
        ScoreboardHelper.updateBoard(player, arenaName, false);

        // Countdown Management
        int min = plugin.getConfig().getInt("MinPlayers", 2);
        // The started check always passes here, since a running round returned above, and
        // startArenaCountdown returns at once if a countdown is already running. With MinPlayers
        // 2, the first join gives 1 < 2 and announces that 1 more player is needed; the second
        // join starts the countdown.
        if (current + 1 >= min && !plugin.getGameStartedMap().getOrDefault(arenaName, false)) {
            GameManager.startArenaCountdown(arenaName);
        } else {
            broadcast(arenaName, "§7Noch " + (min - (current + 1)) + " Spieler benötigt...");
        }

        plugin.getSignManager().updateSign(arenaName);
        // Gesamte Arena aktualisieren, beinhaltet neuen Spieler
        ScoreboardHelper.updateAllInArena(arenaName, false);
    }

    public void join(Player player, String arenaName) {
        // Same behaviour as joinPlayer.
        joinPlayer(player, arenaName);
    }

    private void broadcast(String arena, String msg) {
        plugin.getPlayerArenaMap().forEach((p, assignedArena) -> {
            if (arena.equals(assignedArena)) p.sendMessage(TelreNix.prefix + msg);
        });
    }
}
