/*
 * Base for the plugin's commands. The server's onCommand and onTabComplete calls are forwarded to
 * the abstract execute and complete, without the Command object, so subclasses see only the
 * sender, label and arguments.
 */
package uk.drataren.simplegrapplinghook.commands;

import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;

import uk.drataren.simplegrapplinghook.SimpleGrapplingHook;

/**
 * A command that plugin.yml declares; creating one hands it to the server as that command's
 * executor and tab completer.
 */
public abstract class AbsCommand implements CommandExecutor, TabCompleter {

    public AbsCommand(String name) {
        // getCommand gives null for a name that plugin.yml does not declare for this plugin, and
        // setExecutor then throws.
        PluginCommand command = SimpleGrapplingHook.getInstance().getCommand(name);
        command.setExecutor(this);
        command.setTabCompleter(this);
    }

    public abstract void execute(CommandSender sender, String label, String[] args);

    public abstract List<String> complete(CommandSender sender, String[] args);

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        execute(sender, label, args);
        // Returning true tells Bukkit the command was handled, so Bukkit never prints the
        // plugin.yml usage text itself.
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        return complete(sender, args);
    }
}
