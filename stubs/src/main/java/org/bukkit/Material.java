// Stand-in for the Bukkit server API.
package org.bukkit;

public enum Material { AIR, FISHING_ROD, STONE, STRING, IRON_INGOT, SLIME_BALL, FEATHER }
