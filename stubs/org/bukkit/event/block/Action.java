// Stand-in for the Bukkit server API: how a player clicks.
package org.bukkit.event.block;

/**
 * Lacks Bukkit's LEFT_CLICK_AIR, RIGHT_CLICK_AIR and PHYSICAL.
 */
public enum Action {
    LEFT_CLICK_BLOCK, RIGHT_CLICK_BLOCK
}
