/*
 * Handles clicks with the setup tool. A click counts only when it comes from the main hand with a
 * golden axe whose display name contains the text. The player must also hold the admin permission.
 * A left click on a block stores it as the first corner, a right click as the second, through the
 * arena manager.
 */
package de.telrenix.listeners;

import de.telrenix.TelreNix;

import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

/**
 * Lets admins mark arena corners with a golden axe named TelreNix.
 */
public class SetupListener implements Listener {

    private final TelreNix plugin;

    public SetupListener(TelreNix plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent e) {
        // Verhindere doppelte Verarbeitung (beide Hände)
        if (e.getHand() == EquipmentSlot.OFF_HAND) return;

        ItemStack item = e.getItem();
        if (item == null || item.getType() != Material.GOLDEN_AXE) return;

        // Namens-Check nur, wenn Item Meta existiert
        if (!item.hasItemMeta() || !item.getItemMeta().getDisplayName().contains("TelreNix")) return;

        if (!e.getPlayer().hasPermission("telrenix.admin")) return;
        // Cancelled only after the permission check, so players without it keep the axe's normal
        // behaviour.
        e.setCancelled(true);

        // Clicks in the air are cancelled but set nothing.
        if (e.getClickedBlock() == null) return;

        if (e.getAction() == Action.LEFT_CLICK_BLOCK) {
            plugin.getArenaManager().setPos1(e.getPlayer(), e.getClickedBlock().getLocation());
            e.getPlayer().sendMessage(TelreNix.prefix + "§ePos1 gesetzt.");
        } else if (e.getAction() == Action.RIGHT_CLICK_BLOCK) {
            plugin.getArenaManager().setPos2(e.getPlayer(), e.getClickedBlock().getLocation());
            e.getPlayer().sendMessage(TelreNix.prefix + "§ePos2 gesetzt.");
        }
    }
}
