// Stand-in for the Bukkit server API: the game modes the plug-in uses.
package org.bukkit;

public enum GameMode {
    SURVIVAL, ADVENTURE, SPECTATOR
}
