/*
 * Runs a shutdown cleanup in three steps: restores recorded arena blocks to their stored
 * materials, moves players listed as in an arena to the arena lobby or their world spawn with
 * their state reset, then clears every online player's scoreboard. Its state comes from maps held
 * by the plugin object, which are emptied here once processed. Each step catches errors per entry
 * so one bad block or player does not stop the rest; the outer catch logs anything else, though it
 * then skips the remaining steps.
 */
package de.telrenix.manager;

import de.telrenix.TelreNix;
import de.telrenix.utils.ScoreboardHelper;

import java.util.Map;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class DisableReset {

    private final TelreNix plugin;

    public DisableReset(TelreNix plugin) {
        this.plugin = plugin;
    }

    public void disableReset() {
        plugin.getLogger().info("DisableReset gestartet – Räume Arenas auf...");
        try {
            resetAllArenas();
            teleportAllPlayersToSpawn();
            clearAllScoreboards();
        } catch (Exception e) {
            plugin.getLogger().severe("Fehler beim DisableReset: " + e.getMessage());
            e.printStackTrace();
        }
        plugin.getLogger().info("DisableReset abgeschlossen – Plugin heruntergefahren.");
    }

    /** Setzt alle Arena-Bloecke auf ihren urspruenglichen Zustand zurueck */
    private void resetAllArenas() {
        // An empty map returns early and also skips the clear and count log below.
        if (plugin.getArenaBlocksMap().isEmpty()) {
            plugin.getLogger().info("Keine Blöcke zum Zurücksetzen gefunden.");
            return;
        }
        int resetCount = 0;
        for (Map.Entry<Block, String> entry : plugin.getArenaBlocksMap().entrySet()) {
            try {
                Block block = entry.getKey();
                String materialName = entry.getValue();
                // Values must be exact Material constant names; an unknown name throws, so that
                // block is logged and skipped, not counted.
                Material material = Material.valueOf(materialName);
                block.setType(material);
                resetCount++;
            } catch (Exception e) {
                plugin.getLogger().warning("Fehler beim Block-Reset: " + e.getMessage());
            }
        }
        // Cleared after the loop, so blocks that failed to restore are dropped as well.
        plugin.getArenaBlocksMap().clear();
        plugin.getLogger().info(resetCount + " Blöcke zurückgesetzt.");
    }

    /** Teleportiert alle Spieler sicher aus den Arenen */
    private void teleportAllPlayersToSpawn() {
        if (plugin.getPlayerArenaMap().isEmpty()) {
            plugin.getLogger().info("Keine Spieler in Arenas gefunden.");
            return;
        }
        int teleportCount = 0;
        for (Map.Entry<Player, String> entry : plugin.getPlayerArenaMap().entrySet()) {
            try {
                Player player = entry.getKey();
                String arenaName = entry.getValue();
                // Null or offline players are skipped silently yet still removed by the clear
                // below.
                if (player != null && player.isOnline()) {
                    // Lobby Spawn der Arena verwenden, sonst Weltspawn
                    Location lobby = plugin.getArenaManager().getArenaConfig()
                            .getLocation("Arenas." + arenaName + ".Lobby");
                    // The lobby is read from ArenaManager's in-memory arenas configuration under
                    // Arenas.<name>.Lobby.
                    if (lobby != null) {
                        player.teleport(lobby);
                    } else if (player.getWorld() != null) {
                        player.teleport(player.getWorld().getSpawnLocation());
                    }

                    // reset movement / state
                    player.setGameMode(GameMode.SURVIVAL);
                    player.setAllowFlight(false);
                    player.setFlying(false);
                    player.getInventory().clear();
                    player.getInventory().setArmorContents(null);
                    // Health and food are set to the vanilla full value of 20.
                    player.setHealth(20);
                    player.setFoodLevel(20);
                    player.resetTitle();
                    player.sendMessage(TelreNix.prefix + "§eServer wird heruntergefahren – Du wurdest aus der Arena teleportiert.");
                    teleportCount++;
                }
            } catch (Exception e) {
                plugin.getLogger().warning("Fehler beim Spieler-Teleport: " + e.getMessage());
            }
        }
        plugin.getPlayerArenaMap().clear();
        // ingamePlayers is a separate plugin collection, emptied alongside the arena map.
        plugin.ingamePlayers.clear();
        plugin.getLogger().info(teleportCount + " Spieler aus Arenas teleportiert.");
    }

    /** Entfernt alle Scoreboards */
    private void clearAllScoreboards() {
        int cleared = 0;
        // Walks every online player rather than the arena map, which the previous step already
        // emptied.
        for (Player player : plugin.getServer().getOnlinePlayers()) {
            try {
                ScoreboardHelper.clearBoard(player);
                cleared++;
            } catch (Exception e) {
                // The failure is logged by name without the exception message, and that player is
                // not counted.
                plugin.getLogger().warning("Fehler beim Scoreboard-Clear für " + player.getName());
            }
        }
        plugin.getLogger().info(cleared + " Scoreboards entfernt.");
    }
}
