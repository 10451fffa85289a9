// Stand-in for the Bukkit server API: a player's scoreboard, with its objectives.
package org.bukkit.scoreboard;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Scoreboard {

    private final List<Objective> objectives = new ArrayList<>();

    public Objective registerNewObjective(String name, String criteria, String displayName) {
        // Name and criteria are ignored; Bukkit rejects a duplicate name.
        Objective objective = new Objective(displayName);
        objectives.add(objective);
        return objective;
    }

    /** The sidebar as a player sees it: the title, then the entries from the highest score down. */
    public List<String> getSidebar() {
        List<String> lines = new ArrayList<>();
        for (Objective objective : objectives) {
            if (objective.getDisplaySlot() != DisplaySlot.SIDEBAR) continue;
            lines.add(objective.getDisplayName());
            objective.scores.entrySet().stream()
                    .sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
                    .forEach(entry -> lines.add(entry.getKey()));
        }
        return lines;
    }
}
