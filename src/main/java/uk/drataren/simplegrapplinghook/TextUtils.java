/*
 * Holds the chat prefix and three small message helpers. Colour conversion is handed to
 * Utils.convert, console text goes to the server's console sender, and action-bar text goes
 * through the Spigot chat API.
 */
package uk.drataren.simplegrapplinghook;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class TextUtils {

    public final String prefix = "&7[&bSimpleGrapplingHook&7] ";

    public String colorize(String string) {
        return Utils.convert(string);
    }

    public void console(String string) {
        Bukkit.getConsoleSender().sendMessage(string);
    }

    /**
     * Shows the text, & colour codes already converted, on the player's action bar.
     */
    public void sendAction(Player player, String string) {
        player.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(string));
    }
}
