// Stand-in for the Bukkit server API.
package org.bukkit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class World {
    private final String name;
    private final Map<List<Integer>, Block> blocks = new HashMap<>();

    public World(String name) { this.name = name; }
    public String getName() { return name; }
    public Block getBlockAt(int x, int y, int z) { return blocks.computeIfAbsent(List.of(x, y, z), k -> new Block(this, x, y, z)); }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        // All players in this world hear it; in Bukkit, hearing is limited by distance.
        for (Player player : Bukkit.getOnlinePlayers()) if (player.getWorld() == this) player.playSound(location, sound, volume, pitch);
    }
}
