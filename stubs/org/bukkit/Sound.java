// Stand-in for the Bukkit server API: the sounds the plug-in plays.
package org.bukkit;

/**
 * Only the sounds the plug-in plays; Bukkit's enum holds many more.
 */
public enum Sound {
    BLOCK_NOTE_BLOCK_CHIME, BLOCK_NYLIUM_BREAK, ENTITY_FIREWORK_ROCKET_LAUNCH, ENTITY_GENERIC_EXPLODE,
    ENTITY_VILLAGER_NO, UI_TOAST_CHALLENGE_COMPLETE
}
