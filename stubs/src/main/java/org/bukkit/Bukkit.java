// Stand-in for the Bukkit server API. Static access to the one running server.
package org.bukkit;

import java.util.Collection;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    static Server server;

    public static Server getServer() { return server; }
    public static PluginManager getPluginManager() { return server.getPluginManager(); }
    public static BukkitScheduler getScheduler() { return server; }
    public static Collection<Player> getOnlinePlayers() { return server.getOnlinePlayers(); }
    public static Player getPlayer(String name) { return server.players.get(name); }
    public static CommandSender getConsoleSender() { return server.console; }
    public static boolean addRecipe(ShapedRecipe recipe) { return server.recipes.putIfAbsent(recipe.getKey(), recipe) == null; }
    public static boolean removeRecipe(NamespacedKey key) { return server.recipes.remove(key) != null; }
    /**
     * Fixed false here, and the next two lines give fixed strings; Bukkit reports the running
     * server's real values.
     */
    public static boolean getOnlineMode() { return false; }
    public static String getVersion() { return "stand-in"; }
    public static String getName() { return "stand-in"; }
}
