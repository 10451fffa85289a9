/*
 * Handles the command for players only. With no arguments it prints help; "join" and "leave" are
 * open to every player, and every other action needs telrenix.admin. Leave takes the player out of
 * the plugin's shared collections, adjusts the arena count and winner check, and resets the
 * player's location, mode, inventory and scoreboard. It then refreshes the arena sign. Admin
 * actions either write settings under Arenas.<name> into the ArenaManager config and save it, hand
 * out the setup wand, or force a countdown through GameManager.
 */
package de.telrenix.commands;

import de.telrenix.TelreNix;
import de.telrenix.manager.ArenaManager;
import de.telrenix.manager.GameManager;
import de.telrenix.utils.ScoreboardHelper;

import java.util.Arrays;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class VelocityCommand implements CommandExecutor {

    private final TelreNix plugin;

    public VelocityCommand(TelreNix plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // The sender is turned away here because every action below casts it to Player.
        if (!(sender instanceof Player)) {
            sender.sendMessage("Nur Spieler können diesen Befehl nutzen.");
            return true;
        }

        Player p = (Player) sender;
        if (args.length == 0) {
            sendHelp(p);
            return true;
        }

        // Lower-cased so that "JOIN" and "join" match. The arena name in args[1] keeps its case.
        String action = args[0].toLowerCase();

        // --- Spieler-Befehle ---
        if (action.equals("join")) {
            // Join needs exactly two arguments, while the admin actions below only need a minimum
            // and ignore extra ones.
            if (args.length != 2) { p.sendMessage("§c/vfall join <Arena>"); return true; }
            plugin.getJoinManager().join(p, args[1]);
            return true;
        }
        if (action.equals("leave")) {
            // The arena is looked up before any removal, since removing the map entry makes
            // getArena return null.
            String arena = TelreNix.getArena(p);
            if (arena == null) {
                p.sendMessage(TelreNix.prefix + "§cDu bist in keiner Arena!");
                return true;
            }
            // The player is out of all three collections before checkForWinner runs.
            plugin.getPlayerArenaMap().remove(p);
            plugin.ingamePlayers.remove(p);
            plugin.spectators.remove(p);
            // A player who already fell out was counted then; his leave changes neither the count
            // nor the winner.
            // The count is clamped at 0, so a missing entry or a count that is already 0 ends up
            // at 0 rather than going negative. For example, a null count becomes max(0, -1), which
            // is 0.
            if (p.getGameMode() != GameMode.SPECTATOR) {
                plugin.getArenaPlayersCountMap().compute(arena, (k, v) -> Math.max(0, (v == null ? 0 : v) - 1));
                GameManager.checkForWinner(arena);
            }

            // This reset also applies to spectators. The player is sent to the spawn of his
            // current world, set to survival, and loses flight and all items.
            p.teleport(p.getWorld().getSpawnLocation());
            p.setGameMode(GameMode.SURVIVAL);
            p.setAllowFlight(false);
            p.setFlying(false);
            p.getInventory().clear();
            ScoreboardHelper.clearBoard(p);
            p.sendMessage(TelreNix.prefix + "§eArena verlassen.");
            // The sign refresh runs after the count change.
            plugin.getSignManager().updateSign(arena);
            return true;
        }

        // --- Admin-Befehle ---
        if (!p.hasPermission("telrenix.admin")) {
            p.sendMessage(TelreNix.prefix + "§cKeine Rechte.");
            return true;
        }

        ArenaManager am = plugin.getArenaManager();
        // Each setter case sets values on cfg and then calls saveArenas.
        FileConfiguration cfg = am.getArenaConfig();

        switch (action) {
            case "wand":
                ItemStack wand = new ItemStack(Material.GOLDEN_AXE);
                ItemMeta meta = wand.getItemMeta();
                if (meta != null) {
                    meta.setDisplayName(ChatColor.GOLD + "TelreNix Setup Wand");
                    meta.setLore(Arrays.asList(
                            ChatColor.GRAY + "Linksklick: Pos1 setzen",
                            ChatColor.GRAY + "Rechtsklick: Pos2 setzen"
                    ));
                    wand.setItemMeta(meta);
                }
                p.getInventory().addItem(wand);
                p.sendMessage(TelreNix.prefix + "§aSetup-Wand erhalten!");
                break;

            case "savearea":
                if (args.length < 2) { p.sendMessage("§c/vfall savearea <Arena>"); return true; }
                am.saveArea(p, args[1]);
                break;

            case "create":
                if (args.length < 2) { p.sendMessage("§c/vfall create <Arena>"); return true; }
                // The raw name becomes part of the config path, so "Arenas.<name>" is where every
                // later setter writes.
                cfg.set("Arenas." + args[1] + ".Name", args[1]);
                am.saveArenas();
                p.sendMessage(TelreNix.prefix + "§aArena " + args[1] + " erstellt.");
                break;

            case "setlobby":
                if (args.length < 2) { p.sendMessage("§c/vfall setlobby <Arena>"); return true; }
                // The whole Location is stored, including world, position and facing, as a
                // serialized object.
                cfg.set("Arenas." + args[1] + ".Lobby", p.getLocation());
                am.saveArenas();
                p.sendMessage(TelreNix.prefix + "§aLobby für " + args[1] + " gesetzt.");
                break;

            case "setspawn":
                if (args.length < 2) { p.sendMessage("§c/vfall setspawn <Arena>"); return true; }
                cfg.set("Arenas." + args[1] + ".Spawn", p.getLocation());
                am.saveArenas();
                p.sendMessage(TelreNix.prefix + "§aSpawn für " + args[1] + " gesetzt.");
                break;

            case "setlose":
                if (args.length < 2) { p.sendMessage("§c/vfall setlose <Arena>"); return true; }
                // Only the height is kept, e.g. a player standing at y = 42.5 saves 42.5 as YLose.
                cfg.set("Arenas." + args[1] + ".YLose", p.getLocation().getY());
                am.saveArenas();
                p.sendMessage(TelreNix.prefix + "§aYLose für " + args[1] + " gesetzt.");
                break;

            case "setmax":
                if (args.length < 3) { p.sendMessage("§c/vfall setmax <Arena> <Zahl>"); return true; }
                try {
                    // Any integer parses, including 0 and negatives. A non-number such as "ten"
                    // lands in the catch, and nothing is saved.
                    int max = Integer.parseInt(args[2]);
                    cfg.set("Arenas." + args[1] + ".Max", max);
                    am.saveArenas();
                    p.sendMessage(TelreNix.prefix + "§aMax-Spieler für " + args[1] + " auf " + args[2] + " gesetzt.");
                } catch (NumberFormatException e) {
                    p.sendMessage("§cUngültige Zahl.");
                }
                break;

            case "start":
                // Erzwingt den Start
                if (args.length < 2) { p.sendMessage("§c/vfall start <Arena>"); return true; }
                p.sendMessage(TelreNix.prefix + "§6Start erzwungen für " + args[1]);
                GameManager.startCountdown(args[1]);
                break;

            default:
                sendHelp(p);
                break;
        }

        return true;
    }

    /**
     * Admin lines appear only with telrenix.admin, the same permission onCommand checks before the
     * admin actions.
     */
    private void sendHelp(Player p) {
        p.sendMessage("§7--- §6TelreNix Hilfe §7---");
        p.sendMessage("§e/vfall join <Arena> §7- Arena betreten");
        p.sendMessage("§e/vfall leave §7- Arena verlassen");
        if (p.hasPermission("telrenix.admin")) {
            p.sendMessage("§6Admin-Befehle:");
            p.sendMessage("§6/vfall wand §7- Setup-Wand holen");
            p.sendMessage("§6/vfall create <n> §7- Arena erstellen");
            p.sendMessage("§6/vfall savearea <n> §7- Bereich speichern");
            p.sendMessage("§6/vfall setlobby <n> §7- Lobby setzen");
            p.sendMessage("§6/vfall setspawn <n> §7- Spawn setzen");
            p.sendMessage("§6/vfall setlose <n> §7- Verlust-Höhe setzen");
            p.sendMessage("§6/vfall setmax <n> <Zahl> §7- Max-Spieler setzen");
            p.sendMessage("§6/vfall start <n> §7- Spiel sofort starten");
        }
    }
}
