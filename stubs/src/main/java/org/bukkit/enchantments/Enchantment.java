// Stand-in for the Bukkit server API.
package org.bukkit.enchantments;

public enum Enchantment {
    LURE, LUCK;

    public static Enchantment getByName(String name) {
        for (Enchantment e : values()) if (e.name().equals(name)) return e;
        return null;
    }
}
