// Stand-in for the Bukkit server API: a player's 36 slots, the first the item in hand, and armour.
package org.bukkit.inventory;

import java.util.Arrays;

public class PlayerInventory {

    private final ItemStack[] contents = new ItemStack[36];
    private ItemStack[] armor = new ItemStack[4];

    /** Each item goes into the first free slot; what finds none is dropped. */
    public void addItem(ItemStack... items) {
        for (ItemStack item : items) {
            for (int i = 0; i < contents.length; i++) {
                if (contents[i] == null) {
                    contents[i] = item;
                    break;
                }
            }
        }
    }

    public void clear() {
        Arrays.fill(contents, null);
        armor = new ItemStack[4];
    }

    /** Null empties the armour slots. */
    public void setArmorContents(ItemStack[] items) {
        armor = items == null ? new ItemStack[4] : items.clone();
    }

    /**
     * Always slot 0, null if empty; Bukkit uses the held slot and gives AIR when empty.
     */
    public ItemStack getItemInMainHand() {
        return contents[0];
    }

    public ItemStack[] getContents() {
        return contents.clone();
    }
}
