package com.welmevex.extremeexplosions.client;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;

/**
 * Short-lived queue bridging the explosion packet to the particle spawn.
 *
 * <p>The packet's radius is remembered here and picked up by the particle provider when
 * an explosion particle spawns near the same spot. {@link #take} consumes the matched
 * entry; unmatched entries expire by age.
 */
public final class ClientExplosions {

    private static final class Entry {
        final double x;
        final double y;
        final double z;
        final float radius;
        final long time;

        Entry(double x, double y, double z, float radius, long time) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.radius = radius;
            this.time = time;
        }
    }

    /**
     * Touched only from the client thread, via enqueueWork and the particle providers, so it has
     * no locking.
     */
    private static final List<Entry> PENDING = new ArrayList<>();

    public static void remember(double x, double y, double z, float radius) {
        long now = now();
        // Trim as we add, keeping the buffer small.
        PENDING.removeIf(e -> now - e.time > 100L);
        PENDING.add(new Entry(x, y, z, radius, now));
    }

    /** Radius of the nearest unexpired pending explosion, or -1 if none recent. Consumes the match. */
    public static float take(double x, double y, double z) {
        long now = now();
        Entry best = null;
        // A squared distance is compared, so 9.0 means strictly under 3 blocks. The loop keeps the
        // closest entry, not the oldest.
        double bd = 9.0; // within 3 blocks of the emitter
        Iterator<Entry> it = PENDING.iterator();
        while (it.hasNext()) {
            Entry e = it.next();
            // Expired entries are also pruned here, so the list shrinks even when remember is not
            // called.
            if (now - e.time > 100L) {
                it.remove();
                continue;
            }
            double d = (e.x - x) * (e.x - x) + (e.y - y) * (e.y - y) + (e.z - z) * (e.z - z);
            if (d < bd) {
                bd = d;
                best = e;
            }
        }
        if (best == null) {
            return -1.0F;
        }
        // Consume the match so a second spawn at the same coords does not reuse it.
        PENDING.remove(best);
        return best.radius;
    }

    private static long now() {
        // Level game time in ticks; 0 when no level is loaded.
        return Minecraft.getInstance().level != null ? Minecraft.getInstance().level.getGameTime() : 0L;
    }

    private ClientExplosions() {
    }
}
