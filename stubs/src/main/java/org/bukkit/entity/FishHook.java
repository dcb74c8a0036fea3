// Stand-in for the Bukkit server API.
package org.bukkit.entity;

import org.bukkit.Location;

public class FishHook extends Entity {
    public FishHook(String name, Location location) { super(name, location); }
}
