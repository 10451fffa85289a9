// Stand-in for the Bukkit server API: a copy of a block's state.
package org.bukkit.block;

/**
 * Has no methods here, unlike Bukkit's, which offers getType, getLocation and update.
 */
public class BlockState {
}
