/*
 * Turns fishing-rod events into grappling motion: it either launches the player toward the hook or
 * pulls a caught entity toward the player, then starts a cooldown for that player and hook.
 * onGrapple sends plain rods down one path, using "fishing-rod.*" config settings and the cooldown
 * key regular___, and registered hooks down another, using per-hook settings from Utils. Each
 * motion method sets a small upward velocity at once and, one tick later, sets a velocity aimed at
 * the target. Hooks with NO-FALL-DAMAGE add the player to NoFallDamage, and onPlayerDamage then
 * cancels that player's next fall damage and removes the flag.
 */
package uk.drataren.simplegrapplinghook;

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

public class EventListener implements Listener {

	/**
	 * Used only to send the cooldown text through sendAction in onGrapple; inside the scheduled
	 * tasks a local distance variable also named t shadows it.
	 */
	private TextUtils t = new TextUtils();

	/**
	 * The player's position is captured now but the hook's position is read one tick later. The
	 * sound and the durability update run immediately, before the delayed launch.
	 */
	public void normalPush(Player p, FishHook hook, Double multiplier) {
		final String ID = Utils.getHookID(p.getInventory().getItemInMainHand());
		final String sound = Utils.getHookString(ID, "SOUND");
		Location loc2 = p.getLocation();
		Vector vec = p.getVelocity();
		// The 0.3 lift takes effect at once; the delayed task then replaces all three velocity
		// components.
		vec.setY(0.3);
		p.setVelocity(vec);
		Bukkit.getScheduler().scheduleSyncDelayedTask(SimpleGrapplingHook.getInstance(), () -> {
			final double g = -0.08;
			double t = hook.getLocation().distance(loc2);
			// With the hook 10 blocks due east at the same height, t = 10 gives v_x = 1.7*10/10 =
			// 1.7, v_z = 0 and v_y = 0 - 0.5*(-0.08)*10 = 0.4. Horizontal gain grows 0.07 per
			// block and vertical gain 0.03 per block, and the -0.5*g*t term adds lift that grows
			// with distance.
			double v_x = (1.0 + 0.07 * t) * (hook.getLocation().getX() - loc2.getX()) / t;
			double v_y = (1.0 + 0.03 * t) * (hook.getLocation().getY() - loc2.getY()) / t - 0.5 * g * t;
			double v_z = (1.0 + 0.07 * t) * (hook.getLocation().getZ() - loc2.getZ()) / t;
			Vector throwSpeed = p.getVelocity();
			throwSpeed.setX(v_x);
			throwSpeed.setY(v_y);
			throwSpeed.setZ(v_z);
			// The multiplier scales every component, so 2.0 turns the example above into (3.4,
			// 0.8, 0).
			throwSpeed.multiply(multiplier);
			p.setVelocity(throwSpeed);
		}, 1);
		p.playSound(p.getLocation(), Sound.valueOf(sound), 3, 0);
		// update durability
		Utils.updateDurability(p, p.getInventory().getItemInMainHand());
	}

	/**
	 * Same launch as normalPush, but only when the hook's block has a non-air block on at least
	 * one of its six faces. Here loc2 is the hook's position and loc is the player's.
	 */
	public void stickyPush(Player p, FishHook hook, Double multiplier) {
		final String ID = Utils.getHookID(p.getInventory().getItemInMainHand());
		final String sound = Utils.getHookString(ID, "SOUND");
		Location loc2 = hook.getLocation();
		// the hook only pulls when it is attached to a block
		if (loc2.getBlock().getRelative(BlockFace.DOWN).getType().isAir() && loc2.getBlock().getRelative(BlockFace.UP).getType().isAir() &&
		loc2.getBlock().getRelative(BlockFace.WEST).getType().isAir() && loc2.getBlock().getRelative(BlockFace.EAST).getType().isAir() &&
		loc2.getBlock().getRelative(BlockFace.NORTH).getType().isAir() && loc2.getBlock().getRelative(BlockFace.SOUTH).getType().isAir()) return;
		// When the early return fires, there is no motion, sound or durability loss, but onGrapple
		// still starts the cooldown and may set the no-fall flag.
		Location loc = p.getLocation();
		Vector vec = p.getVelocity();
		vec.setY(0.3);
		p.setVelocity(vec);
		Bukkit.getScheduler().scheduleSyncDelayedTask(SimpleGrapplingHook.getInstance(), () -> {
			final double g = -0.08;
			double t = hook.getLocation().distance(loc);
			double v_x = (1.0 + 0.07 * t) * (hook.getLocation().getX() - loc.getX()) / t;
			double v_y = (1.0 + 0.03 * t) * (hook.getLocation().getY() - loc.getY()) / t - 0.5 * g * t;
			double v_z = (1.0 + 0.07 * t) * (hook.getLocation().getZ() - loc.getZ()) / t;
			Vector throwSpeed = p.getVelocity();
			throwSpeed.setX(v_x);
			throwSpeed.setY(v_y);
			throwSpeed.setZ(v_z);
			throwSpeed.multiply(multiplier);
			p.setVelocity(throwSpeed);
		}, 1);
		p.playSound(p.getLocation(), Sound.valueOf(sound), 3, 0);
		// update durability
		Utils.updateDurability(p, p.getInventory().getItemInMainHand());
	}

	/**
	 * Pulls the caught entity toward the player using normalPush's formula with the roles swapped.
	 * The entity's position is captured now and the player's is read one tick later, so the target
	 * follows the player's movement during that tick.
	 */
	public void entityPull(Player p, Entity e, Double multiplier) {
		final String ID = Utils.getHookID(p.getInventory().getItemInMainHand());
		final String sound = Utils.getHookString(ID, "SOUND");
		Location loc = e.getLocation();
		Vector vec = e.getVelocity(); vec.setY(0.3);
		e.setVelocity(vec);
		Bukkit.getScheduler().scheduleSyncDelayedTask(SimpleGrapplingHook.getInstance(), () -> {

			final double g = -0.08;
			double t = p.getLocation().distance(loc);
			double v_x = (1.0 + 0.07 * t) * (p.getLocation().getX() - loc.getX()) / t;
			double v_y = (1.0 + 0.03 * t) * (p.getLocation().getY() - loc.getY()) / t - 0.5 * g * t;
			double v_z = (1.0 + 0.07 * t) * (p.getLocation().getZ() - loc.getZ()) / t;
			Vector throwSpeed = e.getVelocity();
			throwSpeed.setX(v_x); throwSpeed.setY(v_y); throwSpeed.setZ(v_z);
			throwSpeed.multiply(multiplier);
			e.setVelocity(throwSpeed);

		}, 1);

		p.playSound(p.getLocation(), Sound.valueOf(sound), 3, 0);
		// update durability
		Utils.updateDurability(p, p.getInventory().getItemInMainHand());
	}

	/**
	 * Plain-rod version of the pull, without sound or durability update, so it needs no hook ID.
	 */
	public void doDefaultPull(Player p, Entity e, Double multiplier) {
		Location loc = e.getLocation();
		Vector vec = e.getVelocity();
		vec.setY(0.3);
		e.setVelocity(vec);
		Bukkit.getScheduler().scheduleSyncDelayedTask(SimpleGrapplingHook.getInstance(), () -> {
			final double g = -0.08;
			double t = p.getLocation().distance(loc);
			double v_x = (1.0 + 0.07 * t) * (p.getLocation().getX() - loc.getX()) / t;
			double v_y = (1.0 + 0.03 * t) * (p.getLocation().getY() - loc.getY()) / t - 0.5 * g * t;
			double v_z = (1.0 + 0.07 * t) * (p.getLocation().getZ() - loc.getZ()) / t;
			Vector throwSpeed = e.getVelocity();
			throwSpeed.setX(v_x); throwSpeed.setY(v_y); throwSpeed.setZ(v_z);
			throwSpeed.multiply(multiplier);
			e.setVelocity(throwSpeed);
		}, 1);
	}

	/**
	 * Same body as entityPull; it is reached through playerPull when the caught entity is a
	 * player.
	 */
	public void doPull(Player p, Entity e, Double multiplier) {
		final String ID = Utils.getHookID(p.getInventory().getItemInMainHand());
		final String sound = Utils.getHookString(ID, "SOUND");
		Location loc = e.getLocation();
		Vector vec = e.getVelocity();
		vec.setY(0.3);
		e.setVelocity(vec);
		Bukkit.getScheduler().scheduleSyncDelayedTask(SimpleGrapplingHook.getInstance(), () -> {
			final double g = -0.08;
			double t = p.getLocation().distance(loc);
			double v_x = (1.0 + 0.07 * t) * (p.getLocation().getX() - loc.getX()) / t;
			double v_y = (1.0 + 0.03 * t) * (p.getLocation().getY() - loc.getY()) / t - 0.5 * g * t;
			double v_z = (1.0 + 0.07 * t) * (p.getLocation().getZ() - loc.getZ()) / t;
			Vector throwSpeed = e.getVelocity();
			throwSpeed.setX(v_x); throwSpeed.setY(v_y); throwSpeed.setZ(v_z);
			throwSpeed.multiply(multiplier);
			e.setVelocity(throwSpeed);
		}, 1);
		p.playSound(p.getLocation(), Sound.valueOf(sound), 3, 0);
		// update durability
		Utils.updateDurability(p, p.getInventory().getItemInMainHand());
	}

	/**
	 * Does nothing unless the held hook's PULL-PLAYERS is true, although onGrapple starts the
	 * cooldown either way.
	 */
	public void playerPull(Player p, Entity e, Double multiplier) {
		final String ID = Utils.getHookID(p.getInventory().getItemInMainHand());
		boolean pullPlayers = Utils.getHookBoolean(ID, "PULL-PLAYERS");
		if (!pullPlayers) return;
		doPull(p, e, multiplier);
	}

	/**
	 * Plain-rod counterpart of playerPull, gated by the config key fishing-rod.PULL-PLAYERS
	 * instead of a hook setting.
	 */
	public void defaultEntityPull(Player p, Entity e, Double multiplier) {
		boolean pullPlayers = SimpleGrapplingHook.getInstance().getConfig().getBoolean("fishing-rod.PULL-PLAYERS");
		if (pullPlayers) {
			doDefaultPull(p, e, multiplier);
		}
	}

	/**
	 * Replaces every {time} in the configured "cooldown" message with the time Cooldown reports as
	 * left for this player and key.
	 */
	public String timeLeft(UUID uuid, String hookID) {
		String send = Utils.getConfigMessage("cooldown");
		return send.replace("{time}", String.valueOf(Cooldown.getTimeLeft(uuid, hookID)));
	}

	/**
	 * Any exception is caught and dropped, so a failing step ends handling silently and skips any
	 * later step in that branch, such as starting a cooldown.
	 */
	@EventHandler
	public void onGrapple(PlayerFishEvent e) {
		Player p = e.getPlayer();
		try {
			// A held item whose hook ID is not in Utils.getHooks() is treated as a plain rod,
			// handled only when fishing-rod.MODIFIED is true.
			if (!Utils.getHooks().contains(Utils.getHookID(p.getInventory().getItemInMainHand()))) {
				if (!SimpleGrapplingHook.getInstance().getConfig().getBoolean("fishing-rod.MODIFIED")) return;
				// While cooling down, the time left is shown only for CAUGHT_ENTITY, IN_GROUND and
				// REEL_IN; any other state returns silently.
				if (Cooldown.isInCooldown(p.getUniqueId(), "regular___")) {
					if (e.getState() == PlayerFishEvent.State.CAUGHT_ENTITY || e.getState() == PlayerFishEvent.State.IN_GROUND || e.getState() == PlayerFishEvent.State.REEL_IN) {
						t.sendAction(p, timeLeft(p.getUniqueId(), "regular___"));
						return;
					} else {
						return;
					}
				}
				if (e.getState() == PlayerFishEvent.State.IN_GROUND) {
					// Started first, because normalPush throws for a plain rod, which has no SOUND or uses tag.
					Cooldown c = new Cooldown(p.getUniqueId(), "regular___", SimpleGrapplingHook.getInstance().getConfig().getInt("fishing-rod.COOLDOWN"));
					c.start();
					normalPush(p, e.getHook(), SimpleGrapplingHook.getInstance().getConfig().getDouble("fishing-rod.PUSH-MULTIPLIER"));
				} else if (e.getState() == PlayerFishEvent.State.CAUGHT_ENTITY) {
					// Plain rods handle only IN_GROUND and CAUGHT_ENTITY, so REEL_IN does nothing
					// here. The cooldown starts even when a caught player is not pulled.
					final Double multiplier = SimpleGrapplingHook.getInstance().getConfig().getDouble("fishing-rod.ENTITY-PULL-MULTIPLIER");
					if (e.getCaught() instanceof Player) {
						defaultEntityPull(p, Objects.requireNonNull(e.getCaught()), multiplier);
						Cooldown c = new Cooldown(p.getUniqueId(), "regular___", SimpleGrapplingHook.getInstance().getConfig().getInt("fishing-rod.COOLDOWN"));
						c.start();
					} else {
						doDefaultPull(p, Objects.requireNonNull(e.getCaught()), multiplier);
						Cooldown c = new Cooldown(p.getUniqueId(), "regular___", SimpleGrapplingHook.getInstance().getConfig().getInt("fishing-rod.COOLDOWN"));
						c.start();
					}
				}
				return;
			}
			// From here the cooldown is keyed by the hook ID, so each hook type has its own
			// cooldown for each player.
			String hookID = Utils.getHookID(p.getInventory().getItemInMainHand());
			if (Cooldown.isInCooldown(p.getUniqueId(), hookID)) {
				if (e.getState() == PlayerFishEvent.State.CAUGHT_ENTITY || e.getState() == PlayerFishEvent.State.IN_GROUND || e.getState() == PlayerFishEvent.State.REEL_IN) {
					t.sendAction(p, timeLeft(p.getUniqueId(), hookID));
					return;
				} else {
					return;
				}
			}
			// For registered hooks the cooldown starts after the push and the no-fall flag, so an
			// exception in either leaves the player without a cooldown.
			if (e.getState() == PlayerFishEvent.State.IN_GROUND) {
				normalPush(p, e.getHook(), Utils.getHookDouble(Utils.getHookID(p.getInventory().getItemInMainHand()), "PUSH-MULTIPLIER"));
				boolean nfd = Utils.getHookBoolean(Utils.getHookID(p.getInventory().getItemInMainHand()), "NO-FALL-DAMAGE");
				if (nfd) {
					// The player is added only if absent, so a second grapple before landing does
					// not add them again.
					if (!NoFallDamage.containsPlayer(p)) NoFallDamage.addPlayer(p);
				}
				Cooldown c = new Cooldown(p.getUniqueId(), hookID, Utils.getHookInteger(hookID, "COOLDOWN"));
				c.start();
			} else if (e.getState() == PlayerFishEvent.State.REEL_IN) {
				if (Objects.equals(Utils.getHookString(Utils.getHookID(p.getInventory().getItemInMainHand()), "TYPE"), "STICKY_HOOK")) {
					stickyPush(p, e.getHook(), Utils.getHookDouble(Utils.getHookID(p.getInventory().getItemInMainHand()), "PUSH-MULTIPLIER"));
					boolean nfd = Utils.getHookBoolean(Utils.getHookID(p.getInventory().getItemInMainHand()), "NO-FALL-DAMAGE");
					if (nfd) {
						if (!NoFallDamage.containsPlayer(p)) NoFallDamage.addPlayer(p);
					}
					Cooldown c = new Cooldown(p.getUniqueId(), hookID, Utils.getHookInteger(hookID, "COOLDOWN"));
					c.start();
				}
				else if (Objects.equals(Utils.getHookString(Utils.getHookID(p.getInventory().getItemInMainHand()), "TYPE"), "AIR_HOOK")) {
					normalPush(p, e.getHook(), Utils.getHookDouble(Utils.getHookID(p.getInventory().getItemInMainHand()), "PUSH-MULTIPLIER"));
					boolean nfd = Utils.getHookBoolean(Utils.getHookID(p.getInventory().getItemInMainHand()), "NO-FALL-DAMAGE");
					if (nfd) {
						if (!NoFallDamage.containsPlayer(p)) NoFallDamage.addPlayer(p);
					}
					Cooldown c = new Cooldown(p.getUniqueId(), hookID, Utils.getHookInteger(hookID, "COOLDOWN"));
					c.start();
				}
			} else if (e.getState() == PlayerFishEvent.State.CAUGHT_ENTITY) {
				// Caught players are pulled only if the hook's PULL-PLAYERS is set, while other
				// entities are always pulled; the cooldown starts in both cases.
				final Double multiplier = Utils.getHookDouble(Utils.getHookID(p.getInventory().getItemInMainHand()), "ENTITY-PULL-MULTIPLIER");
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
		} catch (Exception ignored) {}
  	}

	/**
	 * HIGHEST priority makes this run after lower-priority listeners of the same event.
	 */
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onPlayerDamage(EntityDamageEvent e) {
		// Only fall damage to a flagged player is cancelled, and the flag is removed at that
		// point, so it covers just the next fall.
		if (e.getEntity() instanceof Player && e.getCause() == EntityDamageEvent.DamageCause.FALL) {
			Player p = (Player) e.getEntity();
			if (NoFallDamage.containsPlayer(p)) {
				e.setCancelled(true);
				NoFallDamage.removePlayer(p);
			}
		}
	}
}
