// Stand-in for the Bukkit server API: the materials the plug-in uses, and a sign to join by.
package org.bukkit;

public enum Material {
    AIR, GOLDEN_AXE, OAK_SIGN, WHITE_TERRACOTTA, YELLOW_TERRACOTTA, ORANGE_TERRACOTTA, RED_TERRACOTTA
}
