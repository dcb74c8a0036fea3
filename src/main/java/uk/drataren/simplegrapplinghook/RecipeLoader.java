/*
 * Adds and removes crafting recipes for the configured hooks. Both methods build the key from this
 * plugin and the hook name, so unloadRecipes removes what loadRecipes added for the hooks that are
 * still listed.
 */
package uk.drataren.simplegrapplinghook;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ShapedRecipe;

public class RecipeLoader {

    private final SimpleGrapplingHook plugin;

    public RecipeLoader(SimpleGrapplingHook plugin) {
        this.plugin = plugin;
    }

    /**
     * Adds a shaped recipe, keyed by the hook's name, for each hook with a RECIPE in config.
     * Ingredients are X=MATERIAL entries, e.g. "S=STRING".
     */
    public void loadRecipes() {
        for (Object hook : Utils.getHooks()) {
            String hookName = hook.toString();
            if (!plugin.getConfig().isSet("hooks." + hookName + ".RECIPE")) continue;
            ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(plugin, hookName), Utils.getHook(hookName));
            recipe.shape(plugin.getConfig().getStringList("hooks." + hookName + ".RECIPE.SHAPE").toArray(new String[0]));
            for (Object ingredient : Utils.getHookList(hookName, "RECIPE.INGREDIENTS")) {
                String[] values = ingredient.toString().split("=");
                // Only the first character of the left side becomes the key, as in "S=STRING". A
                // missing '=' leaves values with one entry, so values[1] throws, and an unknown
                // material name makes Material.valueOf throw.
                recipe.setIngredient(values[0].charAt(0), Material.valueOf(values[1]));
            }
            Bukkit.addRecipe(recipe);
        }
    }

    public void unloadRecipes() {
        for (Object hook : Utils.getHooks()) {
            Bukkit.removeRecipe(new NamespacedKey(plugin, hook.toString()));
        }
    }
}
