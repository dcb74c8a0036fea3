// Stand-in for Towny. A town-block coordinate: block x and z divided by 16, rounded down.
package com.palmergames.bukkit.towny.object;

import com.palmergames.bukkit.towny.Towny;
import com.palmergames.bukkit.towny.exceptions.NotRegisteredException;
import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;

public class WorldCoord {
    private final String id;

    private WorldCoord(String id) { this.id = id; }

    public static WorldCoord parseWorldCoord(Entity entity) {
        return new WorldCoord(entity.getWorld().getName() + "," + Math.floorDiv(entity.getLocation().getBlockX(), 16) + "," + Math.floorDiv(entity.getLocation().getBlockZ(), 16));
    }

    public TownBlock getTownBlock() throws NotRegisteredException {
        // Claims come only from the stub's config list, not from Towny's saved town data.
        if (!((Towny) Bukkit.getPluginManager().getPlugin("Towny")).townBlocks.contains(id)) throw new NotRegisteredException(id + " is not claimed");
        return new TownBlock();
    }
}
