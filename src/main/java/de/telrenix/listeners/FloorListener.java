/*
 * Makes arena floor blocks decay under players during a started game. A repeating task looks at
 * the block under each in-game player in adventure or survival mode. If that block lies in the
 * player's arena region, the task schedules one change for it half a second later. blocksInProcess
 * holds blocks that are waiting for their change, so a block gets only one pending change at a
 * time. updateBlock moves terracotta from white to yellow, orange, red and then air, and plays a
 * sound at each step.
 */
package de.telrenix.listeners;

import de.telrenix.TelreNix;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.scheduler.BukkitRunnable;

public class FloorListener implements Listener {

    private final TelreNix plugin;
    /**
     * Concurrent set of blocks with a scheduled change; each block is removed after its change
     * runs or once it is found to lie outside the region.
     */
    private final Set<Block> blocksInProcess = ConcurrentHashMap.newKeySet();

    public FloorListener(TelreNix plugin) {
        this.plugin = plugin;
        startBlockChecker();
    }

    private void startBlockChecker() {
        new BukkitRunnable() {
            @Override
            public void run() {
                for (Player p : Bukkit.getOnlinePlayers()) {
                    // Nur Spieler, die im Spiel sind
                    if (!plugin.ingamePlayers.contains(p)) continue;

                    String arena = plugin.getPlayerArenaMap().get(p);
                    if (arena == null || !plugin.getGameStartedMap().getOrDefault(arena, false)) continue;

                    // Check GameMode
                    if (p.getGameMode() == GameMode.SPECTATOR) continue;
                    if (p.getGameMode() != GameMode.ADVENTURE && p.getGameMode() != GameMode.SURVIVAL) continue;

                    // Going down 0.1 picks the block the player stands on, not the block their
                    // feet are in.
                    Block b = p.getLocation().subtract(0, 0.1, 0).getBlock();

                    if (b.getType() == Material.AIR) continue;
                    // add returns false if the block already has a pending change, so a player
                    // standing still does not speed up its decay.
                    if (!blocksInProcess.add(b)) continue;

                    if (!plugin.getArenaManager().isInArenaRegion(arena, b.getLocation())) {
                        // Release the block at once, since no delayed task will remove it.
                        blocksInProcess.remove(b);
                        continue;
                    }

                    // 10 ticks after the check; the block's type is read again inside updateBlock,
                    // so it may have changed meanwhile.
                    Bukkit.getScheduler().runTaskLater(plugin, () -> {
                        updateBlock(b);
                        blocksInProcess.remove(b);
                    }, 10);
                }
            }
        }.runTaskTimer(plugin, 0, 2);
    }

    private void updateBlock(Block b) {
        Material current = b.getType();
        Material next = switch (current) {
            case WHITE_TERRACOTTA -> Material.YELLOW_TERRACOTTA;
            case YELLOW_TERRACOTTA -> Material.ORANGE_TERRACOTTA;
            case ORANGE_TERRACOTTA -> Material.RED_TERRACOTTA;
            case RED_TERRACOTTA -> Material.AIR;
            // Any other material, including air, stays unchanged and is not recorded.
            default -> null;
        };

        if (next != null) {
            // putIfAbsent keeps the first material seen, so a block that went white to yellow to
            // orange stays recorded as WHITE_TERRACOTTA.
            plugin.getArenaBlocksMap().putIfAbsent(b, current.name());
            b.setType(next);

            if (next == Material.AIR) {
                b.getWorld().playSound(b.getLocation(), Sound.BLOCK_NYLIUM_BREAK, 1f, 1f);
            } else {
                b.getWorld().playSound(b.getLocation(), Sound.BLOCK_NOTE_BLOCK_CHIME, 0.5f, 2f);
            }
        }
    }
}
