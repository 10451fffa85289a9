// Stand-in for the Bukkit server API: the order in which handlers run, the first one first.
package org.bukkit.event;

/**
 * Only two of Bukkit's six priorities; their order is the same.
 */
public enum EventPriority {
    NORMAL, HIGHEST
}
