/*
 * Keeps one static set of player UUIDs for all callers. Players are added, tested and removed by
 * UUID, so adding twice leaves one entry and removing an absent player changes nothing.
 */
package uk.drataren.simplegrapplinghook;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.entity.Player;

/**
 * The players whose next fall damage is cancelled.
 */
public class NoFallDamage {
    private static final Set<UUID> players = new HashSet<>();

    public static boolean containsPlayer(Player player) {
        return players.contains(player.getUniqueId());
    }

    public static void addPlayer(Player player) {
        players.add(player.getUniqueId());
    }

    public static void removePlayer(Player player) {
        players.remove(player.getUniqueId());
    }
}
