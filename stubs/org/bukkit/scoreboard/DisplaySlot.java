// Stand-in for the Bukkit server API: where an objective is shown.
package org.bukkit.scoreboard;

public enum DisplaySlot {
    /**
     * Only the sidebar; Bukkit has more slots.
     */
    SIDEBAR
}
