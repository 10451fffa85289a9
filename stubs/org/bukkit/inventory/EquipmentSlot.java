// Stand-in for the Bukkit server API: the hands a player clicks with.
package org.bukkit.inventory;

public enum EquipmentSlot {
    HAND, OFF_HAND
}
