// Stand-in for the Bukkit server API.
package org.bukkit.event.player;

import org.bukkit.entity.Entity;
import org.bukkit.entity.FishHook;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class PlayerFishEvent extends Event {
    public enum State { FISHING, CAUGHT_FISH, CAUGHT_ENTITY, IN_GROUND, FAILED_ATTEMPT, REEL_IN, BITE }

    /**
     * No cancel flag or experience amount exists here, unlike Bukkit's event.
     */
    private final Player player;
    private final Entity caught;
    private final FishHook hook;
    private final State state;

    public PlayerFishEvent(Player player, Entity caught, FishHook hook, State state) { this.player = player; this.caught = caught; this.hook = hook; this.state = state; }
    public Player getPlayer() { return player; }
    public Entity getCaught() { return caught; }
    public FishHook getHook() { return hook; }
    public State getState() { return state; }
}
