// Stand-in for Towny. A claimed town block.
package com.palmergames.bukkit.towny.object;

public class TownBlock {
}
