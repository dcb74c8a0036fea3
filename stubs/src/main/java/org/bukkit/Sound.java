// Stand-in for the Bukkit server API.
package org.bukkit;

public enum Sound { ENTITY_ITEM_BREAK, ENTITY_FISHING_BOBBER_RETRIEVE, ENTITY_SLIME_SQUISH, ENTITY_BAT_TAKEOFF }
