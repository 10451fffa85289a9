// Stand-in for the Bukkit server API: an event; one that a listener cancels keeps its flag.
package org.bukkit.event;

/**
 * Every event can be cancelled here; in Bukkit only Cancellable events can.
 */
public abstract class Event {

    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
