// Stand-in for the Bukkit server API: runs tasks on server ticks, and others on a thread of their own.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

    /** A task waiting for its tick; one without a period runs once. */
    public static final class Task {

        private final Runnable runnable;
        private final long period;
        private long next;
        private boolean cancelled;

        private Task(Runnable runnable, long next, long period) {
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }

        public void cancel() {
            cancelled = true;
        }
    }

    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;

    public void runTaskLater(Plugin plugin, Runnable task, long delay) {
        // Returns nothing, unlike Bukkit, which gives back the BukkitTask.
        schedule(task, delay, 0);
    }

    public void runTaskAsynchronously(Plugin plugin, Runnable task) {
        // An untracked thread; Bukkit's async task can be cancelled.
        new Thread(task).start();
    }

    /** A delay below one tick waits for the next tick. */
    public Task schedule(Runnable runnable, long delay, long period) {
        Task task = new Task(runnable, currentTick + Math.max(1, delay), period);
        tasks.add(task);
        return task;
    }

    /** One server tick: each task whose tick has come runs, in the order it was scheduled. */
    public void tick() {
        currentTick++;
        for (Task task : new ArrayList<>(tasks)) {
            if (task.cancelled || task.next > currentTick) continue;
            try {
                task.runnable.run();
            } catch (RuntimeException e) {
                Bukkit.getServer().print("Task failed: " + e);
            }
            if (task.period > 0) task.next += task.period;
            else task.cancelled = true;
        }
        tasks.removeIf(task -> task.cancelled);
    }
}
