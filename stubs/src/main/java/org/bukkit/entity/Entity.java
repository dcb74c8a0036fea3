// Stand-in for the Bukkit server API. A named thing in a world, with a place and a velocity.
package org.bukkit.entity;

import java.util.Locale;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;

public class Entity {
    private final String name;
    private final Location location;
    private Vector velocity = new Vector(0, 0, 0);

    public Entity(String name, Location location) { this.name = name; this.location = location; }
    public String getName() { return name; }
    public Location getLocation() { return location; }
    public World getWorld() { return location.getWorld(); }
    public Vector getVelocity() { return new Vector(velocity.getX(), velocity.getY(), velocity.getZ()); }

    public void setVelocity(Vector v) {
        velocity = new Vector(v.getX(), v.getY(), v.getZ());
        // Each change is also sent to the server's print, unlike Bukkit.
        Bukkit.getServer().print(String.format(Locale.ROOT, "%s velocity %.2f %.2f %.2f", name, v.getX(), v.getY(), v.getZ()));
    }
}
