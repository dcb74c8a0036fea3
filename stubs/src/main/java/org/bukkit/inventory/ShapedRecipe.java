// Stand-in for the Bukkit server API.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;

public class ShapedRecipe {
    private final NamespacedKey key;
    private final ItemStack result;
    private String[] shape;
    private final Map<Character, Material> ingredients = new LinkedHashMap<>();

    public ShapedRecipe(NamespacedKey key, ItemStack result) { this.key = key; this.result = result; }
    public NamespacedKey getKey() { return key; }
    public ShapedRecipe shape(String... shape) { this.shape = shape; return this; }
    /**
     * Unlike Bukkit, a symbol absent from the shape is not rejected.
     */
    public ShapedRecipe setIngredient(char key, Material ingredient) { ingredients.put(key, ingredient); return this; }
    @Override public String toString() { return key + " [" + String.join("|", shape) + "] " + ingredients + " -> " + result.getItemMeta().getDisplayName(); }
}
