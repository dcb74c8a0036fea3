// Stand-in for the Bukkit server API.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private final Material type;
    /**
     * The amount is fixed at construction, and Bukkit's setAmount is absent.
     */
    private final int amount;
    private ItemMeta meta;

    public ItemStack(Material type) { this(type, 1); }
    public ItemStack(Material type, int amount) { this.type = type; this.amount = amount; this.meta = type == Material.AIR ? null : new ItemMeta(); }
    public Material getType() { return type; }
    public ItemMeta getItemMeta() { return meta == null ? null : new ItemMeta(meta); }
    public boolean setItemMeta(ItemMeta meta) { this.meta = new ItemMeta(meta); return true; }
    @Override public String toString() { return amount + " " + type + (meta == null ? "" : " " + meta); }
}
