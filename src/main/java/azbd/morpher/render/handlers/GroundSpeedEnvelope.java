package azbd.morpher.render.handlers;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Smooths a boolean groundSpeed flag into a 0..1 envelope value per entity, so
 * the groundSpeed pose fades in/out over time rather than switching instantly.
 */
public class GroundSpeedEnvelope {

    private static class Track {
        float value = 0.0f;   // 0..1 current envelope
        long lastNanos = 0L;
    }

    private static final Map<UUID, Track> tracks = new HashMap<>();

    // Envelope rate: full 0->1 over ~55ms, 1->0 over ~55ms (symmetrical).
    private static final float RATE_PER_SEC = 18.0f;

    public static float update(UUID uuid, boolean moving) {
        Track t = tracks.computeIfAbsent(uuid, k -> new Track());
        long now = System.nanoTime();
        // The first call for a UUID gets dt 0, so its value stays 0 until the next call.
        float dt = t.lastNanos == 0L ? 0.0f : (now - t.lastNanos) / 1_000_000_000f;
        t.lastNanos = now;
        // At 0.25s the step is 18 * 0.25 = 4.5, so a long gap still finishes a whole 0..1 fade in
        // one call.
        dt = Math.min(dt, 0.25f); // clamp huge frame gaps

        float target = moving ? 1.0f : 0.0f;
        // A full swing takes 1 / 18 s, about 55.6ms.
        float step = RATE_PER_SEC * dt;
        if (target > t.value) {
            t.value = Math.min(t.value + step, target);
        } else {
            t.value = Math.max(t.value - step, target);
        }
        return t.value;
    }
}
