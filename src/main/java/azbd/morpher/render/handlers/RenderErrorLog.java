package azbd.morpher.render.handlers;

import azbd.morpher.MorpherMod;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Logs render errors with a cause summary, throttled per source, player and
 * exception type. Specific message, no stack trace.
 */
public class RenderErrorLog {

    private static final long THROTTLE_MS = 5000; // don't spam: one log per source+player+exception type per 5s
    private static final Map<String, Long> lastLogged = new ConcurrentHashMap<>();

    public static void log(String source, UUID playerUuid, Exception e) {
        // Keyed by simple class name, so same-named exception classes from different packages
        // share one throttle slot.
        String key = source + "|" + playerUuid + "|" + e.getClass().getSimpleName();
        long now = System.currentTimeMillis();
        Long last = lastLogged.get(key);
        // Inclusive bound: after a log at t=0, repeats through t=5000 are dropped and t=5001 logs.
        if (last != null && now - last <= THROTTLE_MS) return;
        lastLogged.put(key, now);

        MorpherMod.LOGGER.error("[Morpher] Error in {} for {}: {}", source, playerUuid, e.toString());
    }
}
