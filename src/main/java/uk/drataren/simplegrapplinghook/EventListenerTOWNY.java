/*
 * Turns fishing-rod events into grappling moves and shields the player from the next fall damage
 * after a grapple. onGrapple reads the hook id stored on the item in the main hand and checks a
 * per-player, per-hook cooldown. Depending on the fish state, it then launches the player toward
 * the hook (normalPush, stickyPush) or flings the caught entity toward the player (entityPull,
 * playerPull, doPull, doDefaultPull), and starts the cooldown. Every move sets an upward velocity
 * at once and replaces it one tick later with a computed vector. Grapples may add the player to
 * NoFallDamage, which onPlayerDamage reads and clears. Player pulls are checked against Towny town
 * blocks.
 */
package uk.drataren.simplegrapplinghook;

import com.palmergames.bukkit.towny.exceptions.NotRegisteredException;
import com.palmergames.bukkit.towny.object.WorldCoord;

import java.util.Objects;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;
import org.bukkit.entity.FishHook;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.util.Vector;

public class EventListenerTOWNY implements Listener {
    /**
     * Used only to send the cooldown message through sendAction.
     */
    private final TextUtils t = new TextUtils();

    /**
     * Launches the player toward the hook: the start point is the player's location captured now,
     * the end point is the hook's location read one tick later inside the task. Example: a hook 10
     * blocks east at the same height gives t = 10, v_x = (1 + 0.7) * 10 / 10 = 1.7, v_y = 0 + 0.04
     * * 10 = 0.4, v_z = 0; with multiply 1.5 the player gets (2.55, 0.6, 0).
     */
    public void normalPush(Player p, FishHook hook, Double multiply) {
        // A null or unknown SOUND only fails at Sound.valueOf below, after the launch is already
        // scheduled, so the durability update is then not reached.
        String soundName = Utils.getHookString(Utils.getHookID(p.getInventory().getItemInMainHand()), "SOUND");
        Location entityLoc = p.getLocation();
        Vector boost = p.getVelocity();
        // The immediate 0.3 upward velocity keeps the current horizontal motion; all three
        // components are overwritten by the delayed task.
        boost.setY(0.3d);
        p.setVelocity(boost);
        Bukkit.getScheduler().scheduleSyncDelayedTask(SimpleGrapplingHook.getInstance(), () -> {
            double g = -0.08D;
            // t is the straight-line distance; it normalises the direction and also scales the
            // speed, so farther targets give a faster launch.
            double t = hook.getLocation().distance(entityLoc);
            double v_x = (1.0D + 0.07D * t) * (hook.getLocation().getX() - entityLoc.getX()) / t;
            // The vertical factor grows more slowly (0.03 per block against 0.07), and -0.5 * g *
            // t adds 0.04 per block of distance as extra lift.
            double v_y = (1.0D + 0.03D * t) * (hook.getLocation().getY() - entityLoc.getY()) / t - 0.5D * g * t;
            double v_z = (1.0D + 0.07D * t) * (hook.getLocation().getZ() - entityLoc.getZ()) / t;
            Vector v = p.getVelocity();
            v.setX(v_x);
            v.setY(v_y);
            v.setZ(v_z);
            v.multiply(multiply);
            p.setVelocity(v);
        }, 1L);
        p.playSound(p.getLocation(), Sound.valueOf(soundName), 3.0F, 0.0F);
        // Uses one charge of the item in the main hand, which removes the item when it was on its
        // last charge.
        Utils.updateDurability(p, p.getInventory().getItemInMainHand());
    }

    /**
     * Same launch as normalPush, but only when the block holding the hook touches a non-air block
     * on one of its six faces; otherwise there is no launch, sound or durability cost, although
     * onGrapple still starts the cooldown.
     */
    public void stickyPush(Player p, FishHook hook, Double multiply){
        String soundName = Utils.getHookString(Utils.getHookID(p.getInventory().getItemInMainHand()), "SOUND");
        // Read once here for the surface test; the delayed task reads the hook position again for
        // the launch target.
        Location loc2 = hook.getLocation();
        if (!loc2.getBlock().getRelative(BlockFace.DOWN).getType().isAir()
                || !loc2.getBlock().getRelative(BlockFace.UP).getType().isAir()
                || !loc2.getBlock().getRelative(BlockFace.WEST).getType().isAir()
                || !loc2.getBlock().getRelative(BlockFace.EAST).getType().isAir()
                || !loc2.getBlock().getRelative(BlockFace.NORTH).getType().isAir()
                || !loc2.getBlock().getRelative(BlockFace.SOUTH).getType().isAir()){
            Location entityLoc = p.getLocation();
            Vector boost = p.getVelocity();
            boost.setY(0.3d);
            p.setVelocity(boost);
            Bukkit.getScheduler().scheduleSyncDelayedTask(SimpleGrapplingHook.getInstance(), () -> {
                double g = -0.08D;
                double t = hook.getLocation().distance(entityLoc);
                double v_x = (1.0D + 0.07D * t) * (hook.getLocation().getX() - entityLoc.getX()) / t;
                double v_y = (1.0D + 0.03D * t) * (hook.getLocation().getY() - entityLoc.getY()) / t - 0.5D * g * t;
                double v_z = (1.0D + 0.07D * t) * (hook.getLocation().getZ() - entityLoc.getZ()) / t;
                Vector v = p.getVelocity();
                v.setX(v_x);
                v.setY(v_y);
                v.setZ(v_z);
                v.multiply(multiply);
                p.setVelocity(v);
            }, 1L);
            p.playSound(p.getLocation(), Sound.valueOf(soundName), 3.0F, 0.0F);
            Utils.updateDurability(p, p.getInventory().getItemInMainHand());
        }
    }

    /**
     * Reverse of normalPush: the caught entity's position is captured now and it is flung toward
     * the player's position read one tick later, with the same speed formula; the sound and
     * durability cost go to the player holding the rod.
     */
    public void entityPull(Player p, Entity e, Double multiplier) {
        String soundName = Utils.getHookString(Utils.getHookID(p.getInventory().getItemInMainHand()), "SOUND");
        Location entityLoc = e.getLocation();
        Vector boost = e.getVelocity();
        boost.setY(0.3d);
        e.setVelocity(boost);
        Bukkit.getScheduler().scheduleSyncDelayedTask(SimpleGrapplingHook.getInstance(), () -> {
            double g = -0.08D;
            double t = p.getLocation().distance(entityLoc);
            double v_x = (1.0D + 0.07D * t) * (p.getLocation().getX() - entityLoc.getX()) / t;
            double v_y = (1.0D + 0.03D * t) * (p.getLocation().getY() - entityLoc.getY()) / t - 0.5D * g * t;
            double v_z = (1.0D + 0.07D * t) * (p.getLocation().getZ() - entityLoc.getZ()) / t;
            Vector v = e.getVelocity();
            v.setX(v_x);
            v.setY(v_y);
            v.setZ(v_z);
            v.multiply(multiplier);
            e.setVelocity(v);
        }, 1L);
        p.playSound(p.getLocation(), Sound.valueOf(soundName), 3.0F, 0.0F);
        Utils.updateDurability(p, p.getInventory().getItemInMainHand());
    }

    /**
     * Pull for a plain fishing rod: same motion as doPull but with no sound and no durability
     * change, so no hook settings are read from the item.
     */
    public void doDefaultPull(Player p, Entity e, Double multiplier){
        Location entityLoc = e.getLocation();
        Vector boost = e.getVelocity();
        boost.setY(0.3d);
        e.setVelocity(boost);
        Bukkit.getScheduler().scheduleSyncDelayedTask(SimpleGrapplingHook.getInstance(), () -> {
            double g = -0.08D;
            double t = p.getLocation().distance(entityLoc);
            double v_x = (1.0D + 0.07D * t) * (p.getLocation().getX() - entityLoc.getX()) / t;
            double v_y = (1.0D + 0.03D * t) * (p.getLocation().getY() - entityLoc.getY()) / t - 0.5D * g * t;
            double v_z = (1.0D + 0.07D * t) * (p.getLocation().getZ() - entityLoc.getZ()) / t;
            Vector v = e.getVelocity();
            v.setX(v_x);
            v.setY(v_y);
            v.setZ(v_z);
            v.multiply(multiplier);
            e.setVelocity(v);
        }, 1L);
    }

    /**
     * Pull for a player caught by a configured hook once playerPull's checks pass; motion, sound
     * and durability cost match entityPull.
     */
    public void doPull(Player p, Entity e, Double multiplier){
        String soundName = Utils.getHookString(Utils.getHookID(p.getInventory().getItemInMainHand()), "SOUND");
        Location entityLoc = e.getLocation();
        Vector boost = e.getVelocity();
        boost.setY(0.3d);
        e.setVelocity(boost);
        Bukkit.getScheduler().scheduleSyncDelayedTask(SimpleGrapplingHook.getInstance(), () -> {
            double g = -0.08D;
            double t = p.getLocation().distance(entityLoc);
            double v_x = (1.0D + 0.07D * t) * (p.getLocation().getX() - entityLoc.getX()) / t;
            double v_y = (1.0D + 0.03D * t) * (p.getLocation().getY() - entityLoc.getY()) / t - 0.5D * g * t;
            double v_z = (1.0D + 0.07D * t) * (p.getLocation().getZ() - entityLoc.getZ()) / t;
            Vector v = e.getVelocity();
            v.setX(v_x);
            v.setY(v_y);
            v.setZ(v_z);
            v.multiply(multiplier);
            e.setVelocity(v);
        }, 1L);
        p.playSound(p.getLocation(), Sound.valueOf(soundName), 3.0F, 0.0F);
        Utils.updateDurability(p, p.getInventory().getItemInMainHand());
    }

    /**
     * Pulls a caught player only when the hook's PULL-PLAYERS setting is true; when it is false
     * nothing moves, though onGrapple still starts the cooldown.
     */
    public void playerPull(Player p, Entity e, Double multiplier) {
        if (Utils.getHookBoolean(Utils.getHookID(p.getInventory().getItemInMainHand()), "PULL-PLAYERS")) {
            if (Bukkit.getServer().getPluginManager().getPlugin("Towny") != null) {
                // With town pulling disallowed, getTownBlock returning normally means the target
                // stands in a town and no pull happens; only a NotRegisteredException, meaning no
                // town block at that coordinate, leads to the pull.
                if (!SimpleGrapplingHook.getInstance().getConfig().getBoolean("towny.allow-pulling-players-in-towns")){
                    try {
                        WorldCoord.parseWorldCoord(e).getTownBlock();
                    } catch (NotRegisteredException ex) {
                        doPull(p, e, multiplier);
                    }
                } else {
                    doPull(p, e, multiplier);
                }
            } else
                doPull(p, e, multiplier);
        }
    }

    /**
     * Same gate for plain rods, but it reads fishing-rod.PULL-PLAYERS.
     */
    public void defaultEntityPull(Player p, Entity e, Double multiplier) {
        if (SimpleGrapplingHook.getInstance().getConfig().getBoolean("fishing-rod.PULL-PLAYERS")){
            if (Bukkit.getServer().getPluginManager().getPlugin("Towny") != null) {
                // Town handling matches playerPull; a blocked pull still leaves onGrapple's
                // cooldown in place.
                if (!SimpleGrapplingHook.getInstance().getConfig().getBoolean("towny.allow-pulling-players-in-towns")){
                    try {
                        WorldCoord.parseWorldCoord(e).getTownBlock();
                    } catch (NotRegisteredException ex) {
                        doDefaultPull(p, e, multiplier);
                    }
                } else {
                    doDefaultPull(p, e, multiplier);
                }
            } else {
                doDefaultPull(p, e, multiplier);
            }
        }
    }

    /**
     * Fills {time} in messages.cooldown with Cooldown.getTimeLeft for this player and key; a
     * missing message makes getConfigMessage throw, which onGrapple swallows.
     */
    public String timeLeft(UUID id, String name) {
        String send  = Utils.getConfigMessage("cooldown");
        return send.replace("{time}",String.valueOf(Cooldown.getTimeLeft(id, name)));
    }

    /**
     * Items whose stored id is one of the configured hook keys use the hooks.<id> settings;
     * otherwise, when fishing-rod.MODIFIED is true, the plain-rod settings apply under the fixed
     * cooldown key regular___. Any exception inside is swallowed, so a missing or bad setting
     * stops processing at that point.
     */
    @EventHandler
    public void onGrapple(PlayerFishEvent e) {
        Player p = e.getPlayer();
        try {
            // A rod without an id tag yields null, which is not among the section keys, so it
            // falls through to the plain-rod branch.
            if (Utils.getHooks().contains(Utils.getHookID(p.getInventory().getItemInMainHand()))) {
                String hookID = Utils.getHookID(p.getInventory().getItemInMainHand());
                // While the cooldown runs, only these three states show the remaining time; all
                // other states show nothing.
                if (Cooldown.isInCooldown(p.getUniqueId(), hookID)) {
                    if (e.getState() == PlayerFishEvent.State.CAUGHT_ENTITY || e.getState() == PlayerFishEvent.State.IN_GROUND || e.getState() == PlayerFishEvent.State.REEL_IN) {
                        t.sendAction(p, timeLeft(p.getUniqueId(), hookID));
                    }
                } else if (e.getState() == PlayerFishEvent.State.IN_GROUND){
                    normalPush(p, e.getHook(), Utils.getHookDouble(Utils.getHookID(p.getInventory().getItemInMainHand()), "PUSH-MULTIPLIER"));
                    if (Utils.getHookBoolean(Utils.getHookID(p.getInventory().getItemInMainHand()), "NO-FALL-DAMAGE")) {
                        // Added at most once; onPlayerDamage removes the entry on the next fall
                        // damage.
                        if (!NoFallDamage.containsPlayer(p)){
                            NoFallDamage.addPlayer(p);
                        }
                    }
                    // Started after the push, so a push that throws leaves no cooldown.
                    Cooldown c = new Cooldown(p.getUniqueId(), hookID, Utils.getHookInteger(hookID, "COOLDOWN"));
                    c.start();
                } else if (e.getState() == PlayerFishEvent.State.REEL_IN){
                    if (Objects.equals(Utils.getHookString(Utils.getHookID(p.getInventory().getItemInMainHand()), "TYPE"), "STICKY_HOOK")){
                        stickyPush(p,e.getHook(),Utils.getHookDouble(Utils.getHookID(p.getInventory().getItemInMainHand()), "PUSH-MULTIPLIER"));
                        if (Utils.getHookBoolean(Utils.getHookID(p.getInventory().getItemInMainHand()), "NO-FALL-DAMAGE")) {
                            if (!NoFallDamage.containsPlayer(p)){
                                NoFallDamage.addPlayer(p);
                            }
                        }
                        Cooldown c = new Cooldown(p.getUniqueId(), hookID, Utils.getHookInteger(hookID, "COOLDOWN"));
                        c.start();
                    } else if (Objects.equals(Utils.getHookString(Utils.getHookID(p.getInventory().getItemInMainHand()), "TYPE"), "AIR_HOOK")){
                        normalPush(p,e.getHook(),Utils.getHookDouble(Utils.getHookID(p.getInventory().getItemInMainHand()), "PUSH-MULTIPLIER"));
                        if (Utils.getHookBoolean(Utils.getHookID(p.getInventory().getItemInMainHand()), "NO-FALL-DAMAGE")) {
                            if (!NoFallDamage.containsPlayer(p)){
                                NoFallDamage.addPlayer(p);
                            }
                        }
                        Cooldown c = new Cooldown(p.getUniqueId(), hookID, Utils.getHookInteger(hookID, "COOLDOWN"));
                        c.start();
                    }
                } else if (e.getState() == PlayerFishEvent.State.CAUGHT_ENTITY){
                    Double multiplier = Utils.getHookDouble(Utils.getHookID(p.getInventory().getItemInMainHand()), "ENTITY-PULL-MULTIPLIER");
                    if (e.getCaught() instanceof Player) {
                        playerPull(p, Objects.requireNonNull(e.getCaught()), multiplier);
                        Cooldown c = new Cooldown(p.getUniqueId(), hookID, Utils.getHookInteger(hookID, "COOLDOWN"));
                        c.start();
                    } else {
                        entityPull(p, Objects.requireNonNull(e.getCaught()), multiplier);
                        Cooldown c = new Cooldown(p.getUniqueId(), hookID, Utils.getHookInteger(hookID, "COOLDOWN"));
                        c.start();
                    }
                }
            } else if (SimpleGrapplingHook.getInstance().getConfig().getBoolean("fishing-rod.MODIFIED")){
                if (Cooldown.isInCooldown(p.getUniqueId(), "regular___")) {
                    if (e.getState() == PlayerFishEvent.State.CAUGHT_ENTITY || e.getState() == PlayerFishEvent.State.IN_GROUND || e.getState() == PlayerFishEvent.State.REEL_IN) {
                        t.sendAction(p, timeLeft(p.getUniqueId(), "regular___"));
                    }
                } else if (e.getState() == PlayerFishEvent.State.IN_GROUND){
                    // Started first, because normalPush throws for a plain rod, which has no SOUND or uses tag.
                    Cooldown c = new Cooldown(p.getUniqueId(), "regular___", SimpleGrapplingHook.getInstance().getConfig().getInt("fishing-rod.COOLDOWN"));
                    c.start();
                    normalPush(p, e.getHook(), SimpleGrapplingHook.getInstance().getConfig().getDouble("fishing-rod.PUSH-MULTIPLIER"));
                } else if (e.getState() == PlayerFishEvent.State.CAUGHT_ENTITY){
                    // Players go through defaultEntityPull's checks while other entities are
                    // pulled at once; both paths start the regular___ cooldown.
                    Double multiplier = SimpleGrapplingHook.getInstance().getConfig().getDouble("fishing-rod.ENTITY-PULL-MULTIPLIER");
                    if (!(e.getCaught() instanceof Player)) {
                        doDefaultPull(p, Objects.requireNonNull(e.getCaught()), multiplier);
                        Cooldown c = new Cooldown(p.getUniqueId(), "regular___", SimpleGrapplingHook.getInstance().getConfig().getInt("fishing-rod.COOLDOWN"));
                        c.start();
                    } else {
                        defaultEntityPull(p, Objects.requireNonNull(e.getCaught()), multiplier);
                        Cooldown c = new Cooldown(p.getUniqueId(), "regular___", SimpleGrapplingHook.getInstance().getConfig().getInt("fishing-rod.COOLDOWN"));
                        c.start();
                    }
                }
            }
        } catch (Exception ignored){
        }
    }


    /**
     * HIGHEST priority runs this after lower-priority handlers. The entry is consumed by the first
     * fall damage after it was added, whatever caused that fall.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerDamage(EntityDamageEvent e) {
        if (e.getEntity() instanceof Player && e.getCause() == EntityDamageEvent.DamageCause.FALL) {
            Player p = (Player) e.getEntity();
            if (NoFallDamage.containsPlayer(p)) {
                e.setCancelled(true);
                NoFallDamage.removePlayer(p);
            }
        }
    }

}
