// Stand-in for Towny. A plugin whose config lists the claimed town blocks as "world,x,z".
package com.palmergames.bukkit.towny;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.plugin.java.JavaPlugin;

public class Towny extends JavaPlugin {
    public final Set<String> townBlocks = new HashSet<>();

    @Override
    public void onEnable() { townBlocks.addAll(getConfig().getStringList("townblocks")); }
}
