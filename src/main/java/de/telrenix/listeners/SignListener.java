/*
 * Turns placed signs into arena join signs and joins players who click them. onSignChange accepts
 * a first line of [TelreNix] or [VF], case-insensitive, from an admin. The second line must name
 * an arena that exists in the arena config. The sign is then rewritten with a coloured header, the
 * arena name, a lobby state and a count out of the maximum, and its location is saved to the
 * config. onSignClick sees these signs by their header, joins the player and refreshes the sign.
 */
package de.telrenix.listeners;

import de.telrenix.TelreNix;

import org.bukkit.ChatColor;
import org.bukkit.block.Sign;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;

public class SignListener implements Listener {

    private final TelreNix plugin;

    public SignListener(TelreNix plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onSignChange(SignChangeEvent e) {
        String line0 = e.getLine(0);
        if (line0 == null) return;

        if (line0.equalsIgnoreCase("[TelreNix]") || line0.equalsIgnoreCase("[VF]")) {
            // Without the permission the typed text is left unchanged.
            if (!e.getPlayer().hasPermission("telrenix.admin")) return;

            String arenaName = e.getLine(1);

            if (arenaName == null || arenaName.trim().isEmpty()) {
                return;
            }

            FileConfiguration arenaConfig = plugin.getArenaManager().getArenaConfig();

            // An unknown name overwrites the first three lines with an error, and nothing is
            // saved.
            if (!arenaConfig.contains("Arenas." + arenaName)) {
                e.setLine(0, "§4§lFEHLER");
                e.setLine(1, "§cArena nicht");
                e.setLine(2, "§cgefunden!");
                return;
            }

            // The header keeps the word TelreNix, which onSignClick needs to recognise the
            // sign.
            e.setLine(0, "§8§l- §cTelreNix §8§l-");
            e.setLine(1, "§b" + arenaName);
            e.setLine(2, "§aLOBBY");

            int count = plugin.getArenaPlayersCountMap().getOrDefault(arenaName, 0);
            // The maximum comes from the config and defaults to 12, so a new sign might read 0 /
            // 12.
            int max = arenaConfig.getInt("Arenas." + arenaName + ".Max", 12);

            e.setLine(3, "§8" + count + " §7/ §8" + max);

            // The sign's location is stored under the arena's key and written out straight away.
            arenaConfig.set("Arenas." + arenaName + ".SignLoc", e.getBlock().getLocation());
            plugin.getArenaManager().saveArenas();

            e.getPlayer().sendMessage(TelreNix.prefix + "§aSchild erstellt!");
        }
    }

    /**
     * Runs at HIGHEST priority and cancels the event, which stops the sign's default interaction.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onSignClick(PlayerInteractEvent e) {
        if (e.getAction() != Action.RIGHT_CLICK_BLOCK || e.getClickedBlock() == null) return;

        // Nur Schilder verarbeiten
        if (!(e.getClickedBlock().getState() instanceof Sign sign)) return;

        // Any sign whose first line contains TelreNix matches, not only signs made above.
        if (!sign.getLine(0).contains("TelreNix")) return;

        // Standard-Interaktion mit dem Schild abbrechen
        e.setCancelled(true);

        // Colour codes are stripped, so "§bArena1" becomes Arena1 for the join lookup.
        String arenaName = ChatColor.stripColor(sign.getLine(1));

        if (arenaName == null || arenaName.trim().isEmpty()) return;

        plugin.getJoinManager().join(e.getPlayer(), arenaName);
        // Runs after the join so the sign shows the new player count.
        plugin.getSignManager().updateSign(arenaName);
    }
}
