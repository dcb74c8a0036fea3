// Stand-in for the Bukkit server API.
package org.bukkit.block;

public enum BlockFace {
    DOWN(0, -1, 0), UP(0, 1, 0), WEST(-1, 0, 0), EAST(1, 0, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1);

    final int x, y, z;

    BlockFace(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }
}
