// Stand-in for the Bukkit server API: a titled list of scores.
package org.bukkit.scoreboard;

import java.util.HashMap;
import java.util.Map;

public class Objective {

    private final String displayName;
    private DisplaySlot displaySlot;
    final Map<String, Integer> scores = new HashMap<>();

    Objective(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public DisplaySlot getDisplaySlot() {
        return displaySlot;
    }

    /**
     * Only records the slot, whereas Bukkit shows one objective per slot.
     */
    public void setDisplaySlot(DisplaySlot displaySlot) {
        this.displaySlot = displaySlot;
    }

    public Score getScore(String entry) {
        return new Score(this, entry);
    }
}
