// Stand-in for the Bukkit server API.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.World;

public class Block {
    private final World world;
    private final int x, y, z;
    /**
     * All blocks start as AIR, unlike generated worlds.
     */
    private Material type = Material.AIR;

    public Block(World world, int x, int y, int z) { this.world = world; this.x = x; this.y = y; this.z = z; }
    public Material getType() { return type; }
    public void setType(Material type) { this.type = type; }
    public Block getRelative(BlockFace face) { return world.getBlockAt(x + face.x, y + face.y, z + face.z); }
}
