// Stand-in for the Bukkit server API: a player writes a sign; the lines as the listeners leave
// them stand on the sign afterwards.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;

/**
 * Extends PlayerEvent here; in Bukkit it is a BlockEvent.
 */
public class SignChangeEvent extends PlayerEvent {

    private final Block block;
    private final String[] lines;

    public SignChangeEvent(Block block, Player player, String[] lines) {
        super(player);
        this.block = block;
        this.lines = lines;
    }

    public Block getBlock() {
        return block;
    }

    public String getLine(int index) {
        return lines[index];
    }

    public void setLine(int index, String line) {
        lines[index] = line;
    }
}
