package uk.drataren.simplegrapplinghook;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * A cooldown per player and hook ID, counted in real time. Plain rods share the ID "regular___".
 */
public class Cooldown {
    private static final Map<String, Long> ends = new HashMap<>();

    private final UUID uuid;
    private final String hookID;
    private final int seconds;

    public Cooldown(UUID uuid, String hookID, int seconds) {
        this.uuid = uuid;
        this.hookID = hookID;
        this.seconds = seconds;
    }

    public void start() {
        ends.put(uuid + hookID, System.currentTimeMillis() + seconds * 1000L);
    }

    public static boolean isInCooldown(UUID uuid, String hookID) {
        return getTimeLeft(uuid, hookID) > 0;
    }

    /**
     * Whole seconds left, rounded up; zero once the cooldown has run out or when there is none.
     */
    public static int getTimeLeft(UUID uuid, String hookID) {
        long left = ends.getOrDefault(uuid + hookID, 0L) - System.currentTimeMillis();
        return (int) Math.max(0, Math.ceil(left / 1000.0));
    }
}
