// Stand-in for the Bukkit server API: a world of blocks, air where nothing was set.
package org.bukkit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Firework;

public class World {

    private final String name;
    private final Map<List<Integer>, Block> blocks = new HashMap<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Location getSpawnLocation() {
        return new Location(this, 0.5, 65, 0.5, 0f, 0f);
    }

    /** One block object stands for each place, so blocks at the same place are equal. */
    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(List.of(x, y, z), key -> new Block(this, x, y, z));
    }

    /** Fireworks are the only entities the plug-in spawns; the output shows where they go off. */
    public <T extends Entity> T spawn(Location location, Class<T> type) {
        Bukkit.getServer().print("* Feuerwerk bei " + location);
        return type.cast(new Firework(location));
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        // Sounds are not shown on the output.
    }
}
