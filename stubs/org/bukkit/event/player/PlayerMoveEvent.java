// Stand-in for the Bukkit server API: a player has moved; the player stands at the new place already.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Cancelling does not move the player back here, unlike Bukkit.
 */
public class PlayerMoveEvent extends PlayerEvent {

    public PlayerMoveEvent(Player player) {
        super(player);
    }
}
