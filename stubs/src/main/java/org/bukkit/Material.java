// Stand-in for the Bukkit server API.
package org.bukkit;

public enum Material {
    AIR, CAVE_AIR, FISHING_ROD, STONE, STRING, IRON_INGOT, SLIME_BALL, FEATHER;

    public boolean isAir() { return this == AIR || this == CAVE_AIR; }
}
