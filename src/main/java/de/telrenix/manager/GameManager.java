/*
 * Runs the lifecycle of one round per arena name through static methods that share the plugin's
 * maps: player-to-arena, started flags, player counts, countdown flags and recorded blocks. A join
 * calls startArenaCountdown, whose once-per-second task starts the round and stores the number of
 * players. checkForWinner reads that stored count, crowns the last non-spectator, records stats
 * and schedules the fireworks. When the fireworks end, or when the count is zero,
 * performSafeResetAndLobbyTeleport restores blocks, clears the arena's entries and sends everyone
 * to the lobby. All scheduled steps are BukkitRunnable tasks run by the server scheduler.
 */
package de.telrenix.manager;

import de.telrenix.TelreNix;
import de.telrenix.utils.ScoreboardHelper;
import de.telrenix.utils.StatsHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Static entry points for one TelreNix round per arena name: lobby countdown, winner
 * detection, victory effects and the reset back to the lobby. Arena state lives in the plugin's
 * shared maps keyed by arena name.
 */
public class GameManager {

    public static void startArenaCountdown(String arenaName) {
        TelreNix plugin = TelreNix.getInstance();
        if (plugin == null) return;

        // A running game must not get a second countdown; this flag is only cleared again by the
        // reset at the round's end.
        if (plugin.getGameStartedMap().getOrDefault(arenaName, false)) return;
        // cdstarted marks a running countdown, so a join after MinPlayers does not start a second one.
        if (plugin.cdstarted.putIfAbsent(arenaName, true) != null) return;

        // Runs immediately and then every 20 ticks, so timeLeft counts seconds. With the default
        // 15, the first run sees 15 and runs eleven to fifteen announce 5 down to 1. The round
        // starts on the sixteenth run, 15 seconds after the first.
        new BukkitRunnable() {
            int timeLeft = plugin.getConfig().getInt("BeforeGameCD", 15);

            @Override
            public void run() {
                // Spieleranzahl holen
                int playerCount = (int) plugin.getPlayerArenaMap().values().stream()
                        .filter(arenaName::equals)
                        .count();

                // The countdown is aborted only when no player is mapped to the arena; dropping
                // below MinPlayers does not stop it. Clearing cdstarted lets a later join start a
                // fresh countdown.
                if (playerCount < 1) { plugin.cdstarted.remove(arenaName); cancel(); return; }

                if (timeLeft <= 5 && timeLeft > 0) {
                    GameManager.broadcast(arenaName, "§aSpiel startet in §e" + timeLeft + "...");
                }

                if (timeLeft <= 0) {
                    // Once the started flag is set, further countdown calls and joins are refused.
                    // The count is overwritten with the players actually mapped, and
                    // checkForWinner later reads it as the number still in the round.
                    plugin.getGameStartedMap().put(arenaName, true);
                    plugin.getArenaPlayersCountMap().put(arenaName, playerCount);
                    plugin.getSignManager().updateSign(arenaName);

                    GameManager.broadcast(arenaName, "§6§lDAS SPIEL BEGINNT!");

                    // Teleport aller Spieler zum Spawn
                    Location spawn = plugin.getArenaManager().getArenaConfig()
                            .getLocation("Arenas." + arenaName + ".Spawn");

                    // Each mapped player gets a played stat, the spawn teleport when a Spawn is
                    // configured, adventure mode and no flight. A failing scoreboard update is
                    // only logged, so the remaining players are still handled.
                    plugin.getPlayerArenaMap().forEach((p, assignedArena) -> {
                        if (arenaName.equals(assignedArena)) {
                            StatsHandler.addPlayed(p.getUniqueId().toString());
                            // Teleport
                            if (spawn != null) p.teleport(spawn);
                            p.setGameMode(GameMode.ADVENTURE);
                            p.setAllowFlight(false);
                            p.playSound(p.getLocation(), Sound.ENTITY_GENERIC_EXPLODE, 1f, 1f);

                            // Scoreboard Update für den Spieler
                            try {
                                ScoreboardHelper.updateBoard(p, arenaName, true);
                            } catch (Exception ex) {
                                plugin.getLogger().warning("Scoreboard Update fehlgeschlagen: " + ex.getMessage());
                            }
                        }
                    });

                    // Clearing cdstarted and cancelling end the timer; the decrement below still
                    // runs once, but nothing reads it afterwards.
                    plugin.cdstarted.remove(arenaName);
                    cancel();
                }
                timeLeft--;
            }
        }.runTaskTimer(plugin, 0L, 20L);
    }

    public static void startCountdown(String arenaName) {
        // Delegates unchanged, so both names start the same guarded countdown.
        startArenaCountdown(arenaName);
    }

    /**
     * Decides the round only from the stored player count: zero resets the arena with no winner
     * and an empty loser list, any value other than one returns, and exactly one goes on to look
     * for the winner.
     */
    public static void checkForWinner(String arenaName) {
        TelreNix plugin = TelreNix.getInstance();
        if (plugin == null) return;

        // Outside a running round (e.g. a leave during the countdown) nobody can win.
        if (!plugin.getGameStartedMap().getOrDefault(arenaName, false)) return;

        // Zählt, wie viele Spieler noch lebendig sind (basierend auf den Mappings)
        int remaining = plugin.getArenaPlayersCountMap().getOrDefault(arenaName, 0);
        // With nobody left the round ends without a winner and the arena is reset.
        if (remaining == 0) { performSafeResetAndLobbyTeleport(arenaName, null, new ArrayList<>()); return; }
        if (remaining != 1) return; // Noch kein Sieger


        // The first mapped non-spectator found wins. The map is a ConcurrentHashMap, so its
        // iteration follows hashing, not join order.
        Player winner;

        // Suche nach dem letzten aktiven Spieler (kein SPECTATOR)
        winner = plugin.getPlayerArenaMap().entrySet().stream()
                .filter(entry -> arenaName.equals(entry.getValue()))
                .map(Map.Entry::getKey)
                .filter(p -> p.getGameMode() != GameMode.SPECTATOR)
                .findFirst()
                .orElse(null);
        
        // Falls back to the plugin's arena player list and takes its first non-null non-spectator.
        if (winner == null) {
            // Fallback, falls in der Map kein Gewinner gefunden wurde
            List<Player> ap = TelreNix.getArenaPlayers(arenaName);
            for (Player p : ap) {
                if (p != null && p.getGameMode() != GameMode.SPECTATOR) { winner = p; break; }
            }
        }
        // With no non-spectator left there is nobody to crown.
        if (winner == null) return;

        // Zu diesem Zeitpunkt ist 'winner' final gesetzt
        final Player finalWinner = winner;

        // Ermittle LoseLocation und Verlierer (ALLE Spectator außer Gewinner)
        Location loseLocation = findLoseLocation(arenaName);
        // Losers are the other mapped players in spectator mode. Non-spectators other than the
        // winner get neither a lose stat nor the defeat handling.
        List<Player> losers = new ArrayList<>();
        // Prüft alle Spieler, die noch in der Arena gelistet sind
        plugin.getPlayerArenaMap().forEach((p, assignedArena) -> {
            if (arenaName.equals(assignedArena) && !p.equals(finalWinner) && p.getGameMode() == GameMode.SPECTATOR) {
                losers.add(p);
            }
        });

        // --- Stats eintragen: Sieger und Verlierer ---
        try {
            StatsHandler.addWin(finalWinner.getUniqueId().toString());
        } catch (Exception ex) {
            plugin.getLogger().warning("Win-Stats konnten nicht gespeichert werden: " + ex.getMessage());
        }
        // Each loser is written in its own try, so one failing write does not skip the rest or
        // stop the victory sequence.
        for (Player loser : losers) {
            try {
                StatsHandler.addLose(loser.getUniqueId().toString());
            } catch (Exception ex) {
                plugin.getLogger().warning("Lose-Stats konnten nicht gespeichert werden: " + ex.getMessage());
            }
        }

        // All winner steps share one try, so if one throws, the steps after it are skipped. The
        // loser handling and the fireworks still follow.
        try {
            // --- Gewinner-Setup ---
            finalWinner.setAllowFlight(true);
            finalWinner.setFlying(true);
            
            // Teleport Gewinner zum Spawn
            Location winnerSafeLoc = plugin.getArenaManager().getArenaConfig().getLocation("Arenas." + arenaName + ".Spawn");
            if (winnerSafeLoc != null) finalWinner.teleport(winnerSafeLoc);
            
            // Prefix und Win-Message
            finalWinner.sendMessage(TelreNix.prefix + ChatColor.translateAlternateColorCodes('&', plugin.getMessages().getMessagesConfig().getString("WinMessage", "&aDu hast gewonnen!")));
            // Title timings are in ticks: 10 to fade in, 70 to stay and 20 to fade out.
            finalWinner.sendTitle(ChatColor.translateAlternateColorCodes('&', "&6&lSIEG!"),
                    ChatColor.translateAlternateColorCodes('&', "&eDu hast gewonnen!"), 10, 70, 20);
            finalWinner.playSound(finalWinner.getLocation(), Sound.UI_TOAST_CHALLENGE_COMPLETE, 1f, 1f);
            // Scoreboard sofort leeren beim Gewinner
            ScoreboardHelper.clearBoard(finalWinner);

        } catch (Exception ex) {
            plugin.getLogger().warning("Gewinner-Setup fehlgeschlagen: " + ex.getMessage());
        }

        // --- Verlierer-Setup ---
        for (Player loser : losers) {
            // Each loser is handled in its own try. Only spectators were collected, so the
            // teleport depends only on a lose location being found.
            try {
                // Teleport Verlierer nur, wenn sie gestorben sind (im Spectator sind)
                if (loseLocation != null && loser.getGameMode() == GameMode.SPECTATOR) {
                    loser.teleport(loseLocation);
                }
                loser.sendTitle(ChatColor.translateAlternateColorCodes('&', "&c&lNIEDERLAGE"),
                        ChatColor.translateAlternateColorCodes('&', "&e" + finalWinner.getName() + " &7hat gewonnen!"), 10, 70, 20);
                loser.playSound(loser.getLocation(), Sound.ENTITY_VILLAGER_NO, 1f, 1f);
                // Scoreboard sofort leeren
                ScoreboardHelper.clearBoard(loser);
            } catch (Exception ex) {
                plugin.getLogger().warning("Verlierer-Setup fehlgeschlagen: " + ex.getMessage());
            }
        }

        // Feuerwerke/Effekte nach einem kurzen Delay
        int delaySeconds = plugin.getConfig().getInt("PostWinDelay", 4);
        // Clamps PostWinDelay to 3 to 5 seconds: 4 stays 4, 10 becomes 5 and 1 becomes 3. At 20
        // ticks per second the default gives 80 ticks.
        delaySeconds = Math.min(5, Math.max(3, delaySeconds)); // Delay auf 3-5 Sekunden begrenzen
        long delayTicks = delaySeconds * 20L;
        
        // Feuerwerke-Effekt Runnable
        new BukkitRunnable() {
            // Counts completed firework runs. The timer starts after delayTicks and repeats every
            // 10 ticks, so five runs fire and the sixth cancels and schedules the reset. With the
            // default delay, fireworks go off 80, 90, 100, 110 and 120 ticks after the win, the
            // timer cancels at 130 and the reset runs at 170.
            int fireworksSpawned = 0;

            @Override
            public void run() {
                if (fireworksSpawned < 5) {
                    try {
                        // Spawne Feuerwerk bei Gewinner-Position
                    spawnFireworks(finalWinner.getLocation().clone().add(0, 1, 0), 1);
                    finalWinner.playSound(finalWinner.getLocation(), Sound.ENTITY_FIREWORK_ROCKET_LAUNCH, 1f, 1f);
                        
                        // Sounds für die Verlierer
                        for (Player loser : losers) {
                            // Losers who went offline since the win are skipped.
                            if (loser != null && loser.isOnline()) {
                                loser.playSound(loser.getLocation(), Sound.ENTITY_FIREWORK_ROCKET_LAUNCH, 1f, 1f);
                            }
                        }
                    } catch (Exception ex) {
                        plugin.getLogger().warning("Feuerwerk-Spawn fehlgeschlagen: " + ex.getMessage());
                    }
                    // Incremented outside the try, so a failed spawn still uses up one of the five
                    // runs.
                    fireworksSpawned++;
                } else {
                    cancel();

                    // Führe den Reset nach 2 Sekunden (40 Ticks) nach der Feuerwerk-Show durch.
                    Bukkit.getScheduler().runTaskLater(plugin, () -> {
                        try {
                            // Blöcke zurücksetzen, Spieler teleportieren, Inventar leeren und Arena-Status zurücksetzen
                            performSafeResetAndLobbyTeleport(arenaName, finalWinner, losers);
                        } catch (Exception ex) {
                            plugin.getLogger().severe("Arena-Reset fehlgeschlagen: " + ex.getMessage());
                        }
                        // Arena aus ingameArenas entfernen und Status aktualisieren
                        try {
                            // Runs even when the reset threw, so the arena leaves ingameArenas
                            // either way.
                            plugin.ingameArenas.remove(arenaName);
                            plugin.getSignManager().updateSign(arenaName);
                        } catch (Exception ex) {
                            // Kein kritischer Fehler
                        }
                    }, 40L); // 40 Ticks Verzögerung für den Reset
                }
            }
        }.runTaskTimer(plugin, delayTicks, 10L);
    }

    // Hilfsfunktion: findet LoseLocation aus Arenas-Config
    private static Location findLoseLocation(String arenaName) {
        // Tries the keys Lose, LoseLocation, LosePoint and SetLose in that order and takes the
        // first stored location. Returns null when none is set and no usable YLose fallback
        // exists.
        TelreNix plugin = TelreNix.getInstance();
        if (plugin == null) return null;
        FileConfiguration arenaConfig = plugin.getArenaManager().getArenaConfig();
        Location loseLocation = arenaConfig.getLocation("Arenas." + arenaName + ".Lose");
        if (loseLocation == null) loseLocation = arenaConfig.getLocation("Arenas." + arenaName + ".LoseLocation");
        if (loseLocation == null) loseLocation = arenaConfig.getLocation("Arenas." + arenaName + ".LosePoint");
        if (loseLocation == null) loseLocation = arenaConfig.getLocation("Arenas." + arenaName + ".SetLose");
        if (loseLocation == null) {
            // A NaN default marks a missing YLose key, since 0.0 would be a valid height.
            Double yLose = arenaConfig.getDouble("Arenas." + arenaName + ".YLose", Double.NaN);
            if (!yLose.isNaN()) {
                Location spawn = arenaConfig.getLocation("Arenas." + arenaName + ".Spawn");
                Location lobby = arenaConfig.getLocation("Arenas." + arenaName + ".Lobby");
                // The height is put into a copy of Spawn, or else of Lobby, keeping that
                // location's X, Z, yaw and pitch. Cloning leaves the configured Location object
                // unchanged.
                if (spawn != null) { loseLocation = spawn.clone(); loseLocation.setY(yLose); }
                else if (lobby != null) { loseLocation = lobby.clone(); loseLocation.setY(yLose); }
                else {
                    Location pos1 = arenaConfig.getLocation("Arenas." + arenaName + ".Pos1");
                    Location pos2 = arenaConfig.getLocation("Arenas." + arenaName + ".Pos2");
                    // Pos1 and Pos2 must both exist in the same world. The result is their X/Z
                    // midpoint at YLose with yaw and pitch 0; for example, Pos1 (0, _, 10) and
                    // Pos2 (20, _, 30) give (10, YLose, 20).
                    if (pos1 != null && pos2 != null && pos1.getWorld() != null && pos1.getWorld().equals(pos2.getWorld())) {
                        double midX = (pos1.getX() + pos2.getX()) / 2.0;
                        double midZ = (pos1.getZ() + pos2.getZ()) / 2.0;
                        loseLocation = new Location(pos1.getWorld(), midX, yLose, midZ, 0f, 0f);
                    }
                }
            }
        }
        return loseLocation;
    }

    // Teleportiert alle Spieler zur Lobby, leert Inventare etc.
    private static void performSafeResetAndLobbyTeleport(String arenaName, Player winner, List<Player> losers) {
        // Called with a null winner and an empty list when the count is zero, otherwise after the
        // fireworks. Players still mapped to the arena are handled in both cases.
        TelreNix plugin = TelreNix.getInstance();
        if (plugin == null) return;

        // 1. Blöcke zurücksetzen
        plugin.getArenaBlocksMap().forEach((block, matName) -> {
            // Material.valueOf throws for a stored name that is not a Material constant. The catch
            // logs it, and the remaining blocks are still restored.
            try { block.setType(Material.valueOf(matName)); } catch (Exception ex) { plugin.getLogger().warning("Block-Reset fehlgeschlagen: " + ex.getMessage()); }
        });
        // The block map is not split by arena, so every recorded block is restored and then the
        // whole map is cleared.
        plugin.getArenaBlocksMap().clear();

        // 2. Status zurücksetzen und Arena-Spieleranzahl entfernen
        plugin.getGameStartedMap().put(arenaName, false);
        // The started flag is kept as false rather than removed. The count entry is removed, so
        // getOrDefault reads 0 for the sign and the next join.
        plugin.getArenaPlayersCountMap().remove(arenaName);

        // 3. Spieler teleportieren und zurücksetzen
        Location lobby = plugin.getArenaManager().getArenaConfig().getLocation("Arenas." + arenaName + ".Lobby");
        // Builds a list without duplicates: winner first, then losers, then anyone else still
        // mapped to the arena, such as non-spectators who were neither winner nor loser.
        List<Player> toHandle = new ArrayList<>();
        if (winner != null) toHandle.add(winner);
        for (Player l : losers) if (l != null && !toHandle.contains(l)) toHandle.add(l);

        // Füge noch verbliebene Spieler in der Arena-Map hinzu
        plugin.getPlayerArenaMap().forEach((p, assignedArena) -> {
            if (arenaName.equals(assignedArena) && !toHandle.contains(p)) {
                toHandle.add(p);
            }
        });

        // Each player is reset in its own try. The map removals sit inside that try, so a player
        // whose reset throws before them stays mapped to the arena.
        for (Player p : toHandle) {
            try {
                // Reset Spieler-Status
                p.setGameMode(GameMode.SURVIVAL);
                p.setAllowFlight(false);
                p.setFlying(false);
                p.getInventory().clear();
                p.getInventory().setArmorContents(null);
                p.setHealth(20.0);
                p.setFoodLevel(20);
                p.resetTitle();
                ScoreboardHelper.clearBoard(p);

                // Teleport zur Lobby/Spawn
                if (lobby != null) {
                    p.teleport(lobby);
                } else {
                    // Without a Lobby the player goes to Spawn, and without that to the spawn of
                    // his current world.
                    Location spawn = plugin.getArenaManager().getArenaConfig().getLocation("Arenas." + arenaName + ".Spawn");
                    if (spawn != null) p.teleport(spawn);
                    else if (p.getWorld() != null) p.teleport(p.getWorld().getSpawnLocation());
                }

                // Mappings bereinigen
                plugin.ingamePlayers.remove(p);
                plugin.spectators.remove(p);
                // Removing here does not disturb the loop, which runs over the separate toHandle
                // list.
                plugin.getPlayerArenaMap().remove(p);

            } catch (Exception ex) {
                plugin.getLogger().warning("Spieler-Reset fehlgeschlagen für " + p.getName() + ": " + ex.getMessage());
            }
        }

        // Verlorene Spieler im FloorLoseListener zurücksetzen
        try {
            // Errors here and in the final sign update are swallowed. The sign is updated last, so
            // it reads LOBBY with a count of 0.
            if (plugin.getFloorLoseListener() != null) {
                 plugin.getFloorLoseListener().clearLostPlayers();
            }
        } catch (Exception ex) {
            // Ignorieren
        }

        // Sign Update
        try { plugin.getSignManager().updateSign(arenaName); } catch (Exception ex) { /* ignore */ }
    }

    // Feuerwerk Helper
    private static void spawnFireworks(Location loc, int count) {
        // Spawns at least one firework even for a count of zero or less. Each further one sits
        // half a block higher; for example, count 3 gives offsets 0, 0.5 and 1.0.
        if (loc == null || loc.getWorld() == null) return;
        for (int i = 0; i < Math.max(1, count); i++) {
            try {
                Firework fw = loc.getWorld().spawn(loc.clone().add(0, i * 0.5, 0), Firework.class);
                FireworkMeta meta = fw.getFireworkMeta();
                
                // Zufällige Farben für Feuerwerk
                Color[] colors = {Color.LIME, Color.YELLOW, Color.ORANGE, Color.RED, Color.AQUA, Color.FUCHSIA};
                // Both colours are drawn independently from the six, so they can be the same.
                Color randomColor1 = colors[(int) (Math.random() * colors.length)];
                Color randomColor2 = colors[(int) (Math.random() * colors.length)];

                FireworkEffect effect = FireworkEffect.builder()
                        .with(FireworkEffect.Type.BALL_LARGE)
                        .withColor(randomColor1, randomColor2)
                        .withFade(Color.WHITE)
                        .trail(true)
                        .flicker(true)
                        .build();
                meta.addEffect(effect);
                meta.setPower(1);
                fw.setFireworkMeta(meta);
            } catch (Throwable t) {
                // Throwable is caught, so even an error from the spawn is only logged and the loop
                // goes on.
                TelreNix.getInstance().getLogger().warning("Firework-Spawn fehlgeschlagen: " + t.getMessage());
            }
        }
    }

    private static void broadcast(String arena, String msg) {
        TelreNix plugin = TelreNix.getInstance();
        if (plugin == null) return;

        // Reaches only players mapped to the arena, each message prefixed with the plugin prefix.
        plugin.getPlayerArenaMap().forEach((p, assignedArena) -> {
            if (arena.equals(assignedArena)) p.sendMessage(TelreNix.prefix + msg);
        });
    }
}
