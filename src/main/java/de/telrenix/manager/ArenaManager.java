/*
 * Keeps per-player two-corner selections in memory and persists named arena regions (both corners,
 * world name and lowest Y) into arenas.yml under "Arenas.<name>.". setPos1 and setPos2 must both
 * be called for a player before saveArenaRegion, which checks the corners, writes them, saves the
 * file and clears that player's selection. isInArenaRegion and getMinY read back from the
 * in-memory configuration, so edits made to the file on disk only show up after reloadArenas.
 */
package de.telrenix.manager;

import de.telrenix.TelreNix;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class ArenaManager {

    private final TelreNix plugin;
    private final File arenaFile;
    /**
     * Every read and write goes through this in-memory copy, and the disk file changes only when
     * saveArenas runs.
     */
    private FileConfiguration arenaConfig;

    /**
     * Pending corners keyed by player UUID; entries stay until saveArenaRegion succeeds, so a
     * rejected save leaves them for another try.
     */
    private final Map<UUID, Location> pos1Map = new HashMap<>();
    private final Map<UUID, Location> pos2Map = new HashMap<>();

    public ArenaManager(TelreNix plugin) {
        this.plugin = plugin;
        this.arenaFile = new File(plugin.getDataFolder(), "arenas.yml");
        // Loading at construction keeps arenaConfig non-null for every other method; a missing
        // file yields an empty configuration.
        reloadArenas();
    }

    /* ---------------- YAML Handling ---------------- */

    public void reloadArenas() {
        this.arenaConfig = YamlConfiguration.loadConfiguration(arenaFile);
    }

    public void saveArenas() {
        // Failures are logged instead of thrown, so callers carry on as normal after a failed
        // write.
        try {
            arenaConfig.save(arenaFile);
        } catch (Exception e) {
            plugin.getLogger().severe("Konnte arenas.yml nicht speichern: " + e.getMessage());
        }
    }

    /* ---------------- Selektion ---------------- */

    public void setPos1(Player player, Location loc) {
        // Overwrites any earlier corner of the same player; no world or range check happens here.
        pos1Map.put(player.getUniqueId(), loc);
    }

    public void setPos2(Player player, Location loc) {
        pos2Map.put(player.getUniqueId(), loc);
    }

    /**
     * Speichert den Arena-Bereich aus Pos1/Pos2 in die arenas.yml.
     */
    public void saveArenaRegion(Player player, String arenaName) {
        UUID uuid = player.getUniqueId();
        // Both corners must exist, otherwise the player is told and nothing is written.
        if (!pos1Map.containsKey(uuid) || !pos2Map.containsKey(uuid)) {
            player.sendMessage(TelreNix.prefix + "§cBeide Punkte müssen gesetzt sein!");
            return;
        }

        Location p1 = pos1Map.get(uuid);
        Location p2 = pos2Map.get(uuid);

        // Rejects when p1 has no world or the worlds differ; equals(null) is false, so a p2
        // without a world is rejected too.
        if (p1.getWorld() == null || !p1.getWorld().equals(p2.getWorld())) {
            player.sendMessage(TelreNix.prefix + "§cBeide Punkte müssen in derselben Welt sein!");
            return;
        }

        // arenaName is used verbatim as a path key, so saving the same name again overwrites the
        // earlier region.
        String base = "Arenas." + arenaName + ".";
        arenaConfig.set(base + "Pos1", p1);
        arenaConfig.set(base + "Pos2", p2);
        arenaConfig.set(base + "World", p1.getWorld().getName());

        // MinY fuer Void-Tode / Detection
        double minY = Math.min(p1.getY(), p2.getY());
        // Example: corners at Y 64 and Y 40 store MinY 40.0.
        arenaConfig.set(base + "MinY", minY);

        saveArenas();
        player.sendMessage(TelreNix.prefix + "§aArena-Bereich §e" + arenaName + " §agespeichert! (MinY = " + minY + ")");
        // The selection is dropped only after the write path, so the next arena needs fresh
        // corners.
        pos1Map.remove(uuid);
        pos2Map.remove(uuid);
    }

    /** Alias fuer saveArenaRegion */
    public void saveArea(Player player, String arenaName) {
        saveArenaRegion(player, arenaName);
    }

    /**
     * Prueft ob eine Location innerhalb des definierten Quaders der Arena liegt.
     */
    public boolean isInArenaRegion(String arenaName, Location loc) {
        if (loc == null || loc.getWorld() == null) return false;

        // Corners come from the saved configuration, not from the pending selection maps.
        String base = "Arenas." + arenaName + ".";
        Location p1 = arenaConfig.getLocation(base + "Pos1");
        Location p2 = arenaConfig.getLocation(base + "Pos2");
        if (p1 == null || p2 == null) return false;

        if (!loc.getWorld().equals(p1.getWorld())) return false;

        // The buffer widens the box on every side; with the default 0.5 and corners at X 10 and
        // 20, X from 9.5 to 20.5 counts as inside.
        double buffer = plugin.getConfig().getDouble("ArenaRegionBuffer", 0.5D);

        double minX = Math.min(p1.getX(), p2.getX()) - buffer;
        double maxX = Math.max(p1.getX(), p2.getX()) + buffer;
        double minY = Math.min(p1.getY(), p2.getY()) - buffer;
        double maxY = Math.max(p1.getY(), p2.getY()) + buffer;
        double minZ = Math.min(p1.getZ(), p2.getZ()) - buffer;
        double maxZ = Math.max(p1.getZ(), p2.getZ()) + buffer;

        // All bounds are inclusive on both ends.
        return loc.getX() >= minX && loc.getX() <= maxX
                && loc.getY() >= minY && loc.getY() <= maxY
                && loc.getZ() >= minZ && loc.getZ() <= maxZ;
    }

    /** MinY der Arena fuer Void-Tod / Detection */
    public double getMinY(String arenaName) {
        // Arenas without a stored MinY fall back to -100.
        return arenaConfig.getDouble("Arenas." + arenaName + ".MinY", -100);
    }

    /* ---------------- Getter ---------------- */

    public FileConfiguration getArenaConfig() {
        // Returns the current instance; a later reloadArenas replaces it, so a reference kept by a
        // caller keeps the older data.
        return arenaConfig;
    }
}
