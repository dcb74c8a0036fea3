// Stand-in for the Bukkit server API.
package org.bukkit.entity;

import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player extends Entity implements CommandSender {
    private final UUID uuid = UUID.randomUUID();
    private final PlayerInventory inventory = new PlayerInventory();
    private final boolean op;

    public Player(String name, Location location, boolean op) { super(name, location); this.op = op; }
    public UUID getUniqueId() { return uuid; }
    public PlayerInventory getInventory() { return inventory; }
    /**
     * Every permission follows only the op flag, unlike Bukkit's per-node checks.
     */
    public boolean hasPermission(String permission) { return op; }
    public void sendMessage(String message) { Bukkit.getServer().print("[" + getName() + "] " + message); }
    /**
     * Location, volume and pitch are ignored here.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) { Bukkit.getServer().print(getName() + " hears " + sound); }
    public Spigot spigot() { return new Spigot(); }

    public class Spigot {
        public void sendMessage(ChatMessageType type, BaseComponent... components) {
            Bukkit.getServer().print("[" + getName() + (type == ChatMessageType.ACTION_BAR ? " action bar] " : "] ") + BaseComponent.toPlainText(components));
        }
    }
}
