// Stand-in for the Bukkit server API: the block at one place of a world; a sign block keeps its
// four lines here.
package org.bukkit.block;

import java.util.Arrays;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block {

    private final World world;
    private final int x;
    private final int y;
    private final int z;
    private Material type = Material.AIR;
    final String[] lines = {"", "", "", ""};

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Material getType() {
        return type;
    }

    public void setType(Material type) {
        this.type = type;
        Arrays.fill(lines, "");
    }

    public World getWorld() {
        return world;
    }

    public Location getLocation() {
        return new Location(world, x, y, z, 0f, 0f);
    }

    /** A sign block answers a Sign with a copy of its lines. */
    public BlockState getState() {
        // Only OAK_SIGN gives a Sign here; Bukkit does so for every sign type.
        return type == Material.OAK_SIGN ? new Sign(this) : new BlockState();
    }
}
