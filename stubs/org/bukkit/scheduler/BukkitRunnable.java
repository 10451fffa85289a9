// Stand-in for the Bukkit server API: a task that can schedule and cancel itself.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {

    private BukkitScheduler.Task task;

    public void runTaskTimer(Plugin plugin, long delay, long period) {
        task = Bukkit.getScheduler().schedule(this, delay, period);
    }

    public void cancel() {
        // Unscheduled, this throws NullPointerException; Bukkit throws IllegalStateException.
        task.cancel();
    }
}
