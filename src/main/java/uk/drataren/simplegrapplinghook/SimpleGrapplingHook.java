/*
 * Plugin entry point: enabling stores the instance the other classes reach through getInstance and
 * registers the Towny-aware listener when Towny is loaded, the plain one otherwise. It then
 * creates the command, writes the default config if absent, loads recipes and starts bStats
 * metrics. Disabling removes the recipes.
 */
package uk.drataren.simplegrapplinghook;

import org.bstats.bukkit.Metrics;
import org.bukkit.Bukkit;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

import uk.drataren.simplegrapplinghook.commands.HookCommand;

public final class SimpleGrapplingHook extends JavaPlugin {

    private final TextUtils t = new TextUtils();

    RecipeLoader recipeLoader = new RecipeLoader(this);

    private static SimpleGrapplingHook instance;

    public void registerEvents(Listener listener, Plugin plugin) {
        Bukkit.getPluginManager().registerEvents(listener, plugin);
    }

    @Override
    public void onEnable() {
        // Set first, since the listeners and Utils reach the plugin through getInstance.
        instance = this;
        t.console(t.colorize(t.prefix + "&r[Towny] &6Trying to register..."));
        if (Bukkit.getServer().getPluginManager().getPlugin("Towny") != null) {
            t.console(t.colorize(t.prefix + "&r[Towny] &aSuccessfully!"));
            registerEvents(new EventListenerTOWNY(), this);
        } else {
            t.console(t.colorize(t.prefix + "&r[Towny] &cPlugin not found"));
            registerEvents(new EventListener(), this);
        }
        new HookCommand();
        saveDefaultConfig();
        recipeLoader.loadRecipes();
        new Metrics(this, 17362);

    }


    public static SimpleGrapplingHook getInstance() {
        return instance;
    }


    @Override
    public void onDisable() {
        recipeLoader.unloadRecipes();
    }
}
