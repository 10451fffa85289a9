/*
 * Builds a per-player sidebar scoreboard for an arena from config title and line templates, with
 * built-in lines when the configured list is empty. updateBoard makes a fresh board on each call,
 * fills placeholders, translates color codes, trims and deduplicates the lines, and then sets the
 * board on the player. updateAllInArena runs updateBoard for each player whose mapped arena
 * matches, and clearBoard swaps in an empty board.
 */
package de.telrenix.utils;

import de.telrenix.TelreNix;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;

public class ScoreboardHelper {

    // Verwendet Config-Inhalte
    public static void updateBoard(Player player, String arenaName, boolean isIngame) {
        try {
            TelreNix plugin = TelreNix.getInstance();
            if (plugin == null) return;
            
            // A new board is built on each call instead of editing the current one, so lines from
            // an earlier update vanish with the old board and the objective name never clashes.
            Scoreboard board = Bukkit.getScoreboardManager().getNewScoreboard();

            // --- Titel aus der Config holen ---
            String titlePath = isIngame ? "InGameScoreBoardTitle" : "LobbyScoreBoardTitle";
            String rawTitle = plugin.getConfig().getString(titlePath, "&6&lVELOCITY FALL"); // Standardtitel mit &
            String title = ChatColor.translateAlternateColorCodes('&', rawTitle);
            
            // The test uses the length without color codes, but the cut counts the translated
            // codes too: a title with 40 visible characters keeps its first 32 raw characters,
            // codes included.
            if (ChatColor.stripColor(title).length() > 32) {
                title = title.substring(0, Math.min(title.length(), 32));
            }

            Objective objective = board.registerNewObjective("vfall", "dummy", title);
            objective.setDisplaySlot(DisplaySlot.SIDEBAR);

            // --- Zeilen aus der Config holen ---
            String listPath = isIngame ? "InGameScoreBoard" : "LobbyScoreBoard";
            List<String> configLines = plugin.getConfig().getStringList(listPath);

            // Fallback, falls die Liste in der Config leer ist
            if (configLines == null || configLines.isEmpty()) {
                configLines = getDefaultLines(isIngame);
            }

            // Without an arena name the maximum stays 0, which makes getPlayerCountColor pick
            // gray; a named arena with no Max entry gets 12.
            int currentPlayers = plugin.getArenaPlayersCountMap().getOrDefault(arenaName, 0);
            int maxPlayers = 0;
            if (arenaName != null) {
                maxPlayers = plugin.getArenaManager().getArenaConfig().getInt("Arenas." + arenaName + ".Max", 12);
            }
            
            // These colors stay in & form because placeholders are replaced before the translation
            // step in the loop, so inserted codes get translated along with the line's own.
            String statusColor = isIngame ? "&c" : "&a";
            String statusText = isIngame ? "IM SPIEL" : "LOBBY";
            String playerColor = getPlayerCountColor(currentPlayers, maxPlayers);
            
            List<String> processedLines = new ArrayList<>();

            // Dynamischer Counter für den Score (von oben nach unten)
            int scoreValue = configLines.size();

            for (String rawLine : configLines) {
                // 1. Platzhalter ersetzen
                String line = rawLine
                        .replace("%arena%", arenaName != null ? arenaName : "???")
                        .replace("%players%", String.valueOf(currentPlayers))
                        .replace("%max%", String.valueOf(maxPlayers))
                        .replace("%player%", player.getName())
                        .replace("%status%", statusText)
                        .replace("%status_color%", statusColor)
                        .replace("%player_color%", playerColor);

                // 2. Farb-Codes übersetzen
                line = ChatColor.translateAlternateColorCodes('&', line);
                
                // 3. Länge kürzen (Minecraft Limit ~40 Zeichen)
                if (line.length() > 40) {
                    // The 40-character limit counts translated color codes as well as visible
                    // text.
                    line = line.substring(0, 40);
                }
                
                // 4. KRITISCH: Duplikate vermeiden, da Scoreboard-Zeilen einzigartig sein müssen
                while (processedLines.contains(line)) {
                    line += ChatColor.RESET; // Resetcode anhängen, um Unsichtbarkeit zu gewährleisten
                }
                processedLines.add(line);

                Score score = objective.getScore(line);
                score.setScore(scoreValue--); // Setzt den Score und dekrementiert ihn

            }

            // The board is applied only after all lines are set, so if anything above throws, the
            // player keeps the old board and only a warning is logged.
            player.setScoreboard(board);
        } catch (Exception e) {
            TelreNix plugin = TelreNix.getInstance();
            if (plugin != null) {
                plugin.getLogger().warning("Scoreboard Update fehlgeschlagen: " + e.getMessage());
            }
        }
    }
    
    // Hilfsmethode für Spielerfarbe
    private static String getPlayerCountColor(int current, int max) {
        // Max 0 means no arena is known; otherwise the filled share picks the color, e.g. 10 of 12
        // (0.83) gives red, 6 of 12 (0.5) yellow, 5 of 12 (0.42) green.
        if (max == 0) return "&7";
        
        double percentage = (double) current / max;
        if (percentage >= 0.8) return "&c";      // Rot bei 80%+
        if (percentage >= 0.5) return "&e";      // Gelb bei 50%+
        return "&a";                             // Grün unter 50%
    }
    
    public static void updateAllInArena(String arenaName, boolean isIngame) {
        try {
            TelreNix plugin = TelreNix.getInstance();
            if (plugin == null) return;

            // Verwende Map.forEach um nur relevante Spieler zu updaten
            plugin.getPlayerArenaMap().forEach((p, a) -> {
                if (arenaName.equals(a)) {
                    updateBoard(p, arenaName, isIngame);
                }
            });
        } catch (Exception e) {
            TelreNix plugin = TelreNix.getInstance();
            if (plugin != null) {
                plugin.getLogger().warning("Scoreboard Batch-Update fehlgeschlagen: " + e.getMessage());
            }
        }
    }

    public static void clearBoard(Player player) {
        try {
            if (player != null && player.isOnline()) {
                // Any error here is dropped without logging.
                player.setScoreboard(Bukkit.getScoreboardManager().getNewScoreboard());
            }
        } catch (Exception e) {
        }
    }
    
    /**
     * The repeated separator and blank lines depend on the duplicate handling in updateBoard to
     * all be shown.
     */
    private static List<String> getDefaultLines(boolean isIngame) {
        List<String> lines = new ArrayList<>();
        
        if (isIngame) {
            lines.add("&8&m--------------------");
            lines.add(" ");
            lines.add("  &6⚔ &eArena&8: &f%arena%");
            lines.add("  &c❤ &eÜbrig&8: %player_color%%players%");
            lines.add(" ");
            lines.add("  &a✓ &7Überlebe so lange");
            lines.add("    &7wie möglich!");
            lines.add(" ");
            lines.add("&8&m--------------------");
        } else {
            lines.add("&8&m--------------------");
            lines.add(" ");
            lines.add("  &6⚔ &eArena&8: &f%arena%");
            lines.add("  &b👥 &eSpieler&8: %player_color%%players%&8/&7%max%");
            lines.add(" ");
            lines.add("  &7Warte auf Spieler...");
            lines.add(" ");
            lines.add("&8&m--------------------");
        }
        
        return lines;
    }
}
