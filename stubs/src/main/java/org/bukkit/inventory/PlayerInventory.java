// Stand-in for the Bukkit server API. Slot 0 is the one held in the main hand.
package org.bukkit.inventory;

import org.bukkit.Material;

public class PlayerInventory {
    private final ItemStack[] slots = new ItemStack[36];

    public ItemStack getItemInMainHand() { return slots[0] == null ? new ItemStack(Material.AIR) : slots[0]; }
    public void setItemInMainHand(ItemStack item) { slots[0] = item; }

    public void addItem(ItemStack item) {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == null || slots[i].getType() == Material.AIR) { slots[i] = item; return; }
        }
    }
}
