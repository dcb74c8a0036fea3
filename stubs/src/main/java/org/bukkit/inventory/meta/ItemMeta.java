// Stand-in for the Bukkit server API.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.persistence.PersistentDataContainer;

public class ItemMeta {
    private String displayName;
    private List<String> lore;
    private boolean unbreakable;
    private final Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private final Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private final PersistentDataContainer data;

    public ItemMeta() { data = new PersistentDataContainer(); }

    public ItemMeta(ItemMeta o) {
        displayName = o.displayName;
        lore = o.lore == null ? null : new ArrayList<>(o.lore);
        unbreakable = o.unbreakable;
        flags.addAll(o.flags);
        enchants.putAll(o.enchants);
        data = new PersistentDataContainer(o.data);
    }

    public String getDisplayName() { return displayName; }
    public void setDisplayName(String name) { displayName = name; }
    public void setLore(List<String> lore) { this.lore = lore == null ? null : new ArrayList<>(lore); }
    public void setUnbreakable(boolean unbreakable) { this.unbreakable = unbreakable; }
    public void addItemFlags(ItemFlag... itemFlags) { flags.addAll(List.of(itemFlags)); }
    /**
     * Any level is stored, as if ignoreLevelRestriction were always true, while Bukkit returns
     * false for an out-of-range level when the flag is false.
     */
    public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) { return !Objects.equals(enchants.put(Objects.requireNonNull(enchantment), level), level); }
    public PersistentDataContainer getPersistentDataContainer() { return data; }

    @Override public String toString() {
        return "name=" + displayName + " lore=" + lore + " enchants=" + enchants + " unbreakable=" + unbreakable + " flags=" + flags + " data=" + data;
    }
}
