package com.welmevex.extremeexplosions2.client;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;

/**
 * Client-side bookkeeping for explosion effect sources. Records recent explosion broadcasts by
 * position so they can later be matched to a nearby point; direct explosions also spawn an
 * {@link ExplosionDirector} right away.
 */
public final class ClientExplosions {

    /** Returned by {@link #take} when the matched explosion was a direct one. */
    public static final float HANDLED = -2f;

    private static final class Entry {
        final double x, y, z;
        final float radius;
        final long time;
        final boolean handled;

        Entry(double x, double y, double z, float radius, long time, boolean handled) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.radius = radius;
            this.time = time;
            this.handled = handled;
        }
    }

    private static final List<Entry> PENDING = new ArrayList<>();

    /** Records an explosion broadcast; direct ones also spawn an {@link ExplosionDirector}. */
    public static void receive(double x, double y, double z, float radius, int gen, boolean direct) {
        long now = now();
        // Entries older than 100 game ticks are dropped on every receive, so the list does not
        // grow without bound.
        PENDING.removeIf(e -> now - e.time > 100); // drop stale entries
        PENDING.add(new Entry(x, y, z, radius, now, direct));
        if (direct) {
            Minecraft mc = Minecraft.getInstance();
            if (mc.level != null) {
                mc.particleEngine.add(new ExplosionDirector(mc.level, x, y, z, radius, gen));
            }
        }
    }

    /**
     * Consumes the nearest recent explosion within 3 blocks of (x, y, z). Returns its radius,
     * {@link #HANDLED} if it was a direct one, or -1 if none matched.
     */
    public static float take(double x, double y, double z) {
        long now = now();
        Entry best = null;
        // Squared distance; 9.0 is a 3-block radius, and only strictly closer entries match.
        double bd = 9.0; // 3-block tolerance
        Iterator<Entry> it = PENDING.iterator();
        while (it.hasNext()) {
            Entry e = it.next();
            if (now - e.time > 100) {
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
            return -1f;
        }
        // Each broadcast is matched at most once; a second take at the same spot falls through to
        // the next entry or -1.
        PENDING.remove(best);
        return best.handled ? HANDLED : best.radius;
    }

    private static long now() {
        // With no level loaded the time is 0, so ages are measured against 0 until a level exists.
        return Minecraft.getInstance().level != null ? Minecraft.getInstance().level.getGameTime() : 0L;
    }

    private ClientExplosions() {
    }
}
