/*
 * Writes an arena's status onto its configured sign: a title, the arena name, INGAME or LOBBY from
 * the started flag, and the stored player count against Max.
 */
package de.telrenix.manager;

import de.telrenix.TelreNix;

import org.bukkit.Location;
import org.bukkit.block.Sign;
import org.bukkit.configuration.file.FileConfiguration;

public class SignManager {

    private final TelreNix plugin;

    public SignManager(TelreNix plugin) {
        this.plugin = plugin;
    }

    public void updateSign(String arenaName) {
        try {
            // Hole Arena config
            FileConfiguration arenaConfig = plugin.getArenaManager().getArenaConfig();

            // SignLoc aus der Config holen
            Location signLoc = arenaConfig.getLocation("Arenas." + arenaName + ".SignLoc");
            if (signLoc == null) {
                // Keine Sign-Location -> nix tun
                return;
            }

            // Returns quietly when no SignLoc is set or the block there is not a sign, so arenas
            // without a sign can call this at any time.
            if (!(signLoc.getBlock().getState() instanceof Sign)) {
                // Kein Schild an dieser Position
                return;
            }

            Sign sign = (Sign) signLoc.getBlock().getState();
            int count = plugin.getArenaPlayersCountMap().getOrDefault(arenaName, 0);
            // Arenas without a Max entry default to 12 players, as in JoinManager.
            int max = arenaConfig.getInt("Arenas." + arenaName + ".Max", 12);

            sign.setLine(0, "§8§l- §cTelreNix §8§l-");
            sign.setLine(1, "§b" + arenaName);
            sign.setLine(2, plugin.getGameStartedMap().getOrDefault(arenaName, false)
                    ? "§cINGAME" : "§aLOBBY");
            sign.setLine(3, "§8" + count + "§7/§8" + max);
            // update(true, false) forces the write even if the block type changed and applies no
            // physics.
            sign.update(true, false);
        } catch (Exception e) {
            // Exceptions are logged with the arena name and not rethrown, so callers in the game
            // flow go on.
            plugin.getLogger().warning("Sign Update fehlgeschlagen für Arena " + arenaName + ": " + e.getMessage());
        }
    }
}
