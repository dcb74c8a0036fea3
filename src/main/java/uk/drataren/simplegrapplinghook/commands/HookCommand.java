/*
 * Handles the hook command: with no arguments anyone gets the plugin version, otherwise the sender
 * needs the admin permission to give a named hook to an online player or to reload config and
 * recipes. Tab completion offers subcommands, then hook names, then player names, in the same
 * argument order that execute reads.
 */
package uk.drataren.simplegrapplinghook.commands;

import com.google.common.collect.Lists;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import uk.drataren.simplegrapplinghook.RecipeLoader;
import uk.drataren.simplegrapplinghook.SimpleGrapplingHook;
import uk.drataren.simplegrapplinghook.Utils;

public class HookCommand extends AbsCommand {

    public HookCommand() {
        super("hook");
    }

    @Override
    public void execute(CommandSender sender, String label, String[] args) {
        // The version reply comes before the permission check, so senders without admin rights can
        // still use the bare command.
        if (args.length == 0) {
            sender.sendMessage(Utils.convert("&f&o") + SimpleGrapplingHook.getInstance().getDescription().getVersion());
            return;
        }
        if (!sender.hasPermission("simplegrapplinghook.admin")) {
            sender.sendMessage(Utils.getConfigMessage("not-enough-permissions"));
            return;
        }
        if (args[0].equalsIgnoreCase("give")) {
            // At least three arguments are needed: args[1] is the hook name and args[2] the player
            // name; any further arguments are ignored.
            if (args.length > 2) {
                Player p = null;
                try {
                    p = Bukkit.getPlayer(args[2]);
                } catch (Exception e) {
                    sender.sendMessage(Utils.getConfigMessage("player-is-offline"));
                    return;
                }
                // Bukkit returns null rather than throwing when no such player is online
                if (p == null) {
                    sender.sendMessage(Utils.getConfigMessage("player-is-offline"));
                    return;
                }
                if (Utils.getHooks().contains(args[1])) {
                    Utils.giveHook(args[1], p);
                } else {
                    sender.sendMessage(Utils.getConfigMessage("invalid-hook-name"));
                }
            } else {
                sender.sendMessage(Utils.getConfigMessage("args"));
            }
        } else if (args[0].equalsIgnoreCase("reload")) {
            // Recipes are unloaded before reloadConfig and loaded again after it, so each step
            // sees the config from its own side of the reload.
            RecipeLoader recipeLoader = new RecipeLoader(SimpleGrapplingHook.getInstance());
            recipeLoader.unloadRecipes();
            SimpleGrapplingHook.getInstance().reloadConfig();
            recipeLoader.loadRecipes();
            sender.sendMessage(Utils.getConfigMessage("config-reloaded"));
        } else {
            sender.sendMessage(Utils.getConfigMessage("unknown-subcommand"));
        }
    }

    @Override
    public List<String> complete(CommandSender sender, String[] args) {
        // One argument means the first word is still being typed, so only the subcommands are
        // offered.
        if (args.length == 1) {
            return Lists.newArrayList("give", "reload");
        } else if (args[0].equalsIgnoreCase("give")) {
            if (args.length == 2) {
                return Lists.newArrayList(Utils.getHooks());
            } else if (args.length > 2) {
                return Lists.newArrayList(Utils.getNames());
            }
        }
        // Any other subcommand or position gets no suggestions.
        return Lists.newArrayList();
    }
}
