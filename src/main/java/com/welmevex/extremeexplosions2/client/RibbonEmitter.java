package com.welmevex.extremeexplosions2.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.NoRenderParticle;
import net.minecraft.client.particle.Particle;
import net.minecraft.util.Mth;

/**
 * Invisible emitter that traces a rising spiral around {@code (cx, cz)} and leaves particles
 * behind. With {@code loop > 0} the height wraps back to {@code y0} each time it has risen
 * {@code loop} blocks, and the radius grows from {@code r0} to {@code r1} within each loop.
 */
public class RibbonEmitter extends NoRenderParticle {
    /**
     * loop <= 0 means the height never wraps.
     */
    private final double cx, cz, y0, r0, r1, angle0, spin, rise, loop;
    private final float size;
    private final float[] c0, c1;
    private final int trailLife;
    private final boolean fire;
    private double lx, ly, lz;
    private boolean hasLast;

    public RibbonEmitter(ClientLevel level, double cx, double y0, double cz,
                         double r0, double r1, double angle0, double spin, double rise, double loop,
                         int life, float size, float[] c0, float[] c1, int trailLife, boolean fire) {
        super(level, cx, y0, cz);
        this.cx = cx;
        this.cz = cz;
        this.y0 = y0;
        this.r0 = r0;
        this.r1 = r1;
        this.angle0 = angle0;
        this.spin = spin;
        this.rise = rise;
        this.loop = loop;
        this.lifetime = life;
        this.size = size;
        this.c0 = c0;
        this.c1 = c1;
        this.trailLife = trailLife;
        this.fire = fire;
        this.hasPhysics = false;
    }

    /** Position {@code {x, y, z}} at age {@code t} ticks. */
    private double[] at(double t) {
        // f only drives the radius when not looping.
        double f = Mth.clamp(t / this.lifetime, 0.0, 1.0);
        double h;
        double rad;
        if (loop > 0) {
            // Example: rise 0.2, loop 4, t 25 gives h = 5 % 4 = 1, so the radius is a quarter of
            // the way from r0 to r1.
            h = (t * rise) % loop;
            rad = r0 + (r1 - r0) * (h / loop);
        } else {
            h = t * rise;
            rad = r0 + (r1 - r0) * f;
        }
        // spin is in radians per tick.
        double ang = angle0 + spin * t;
        return new double[] { cx + Math.cos(ang) * rad, y0 + h, cz + Math.sin(ang) * rad };
    }

    @Override
    public void tick() {
        if (this.age++ >= this.lifetime) {
            this.remove();
            return;
        }
        // Emitted particles fade out over the last 30% of the emitter's life.
        float fade = 1.0f - Math.max(0.0f, (this.age - lifetime * 0.7f) / (lifetime * 0.3f));
        double[] p = at(this.age);
        // Fill the gap from the last point so fast travel leaves a continuous ribbon.
        int steps = 1;
        if (hasLast) {
            double d = Math.sqrt((p[0] - lx) * (p[0] - lx) + (p[1] - ly) * (p[1] - ly) + (p[2] - lz) * (p[2] - lz));
            // A wrap drops the height by about loop, so the jump exceeds half a loop. Restart the
            // trail instead of drawing a vertical streak.
            if (d > loop * 0.5 && loop > 0) {   // crossed the loop seam: don't bridge it
                hasLast = false;
            } else {
                // Points are spaced about 0.9 * size apart, capped at 12 per tick. Example: d 1.0
                // and size 0.2 give 6 steps.
                steps = Math.max(1, Math.min(12, (int) Math.ceil(d / (size * 0.9))));
            }
        }
        for (int i = 1; i <= steps; i++) {
            double k = (double) i / steps;
            // Without a previous point, steps is 1 and only the head is emitted.
            double x = hasLast ? Mth.lerp(k, lx, p[0]) : p[0];
            double y = hasLast ? Mth.lerp(k, ly, p[1]) : p[1];
            double z = hasLast ? Mth.lerp(k, lz, p[2]) : p[2];
            if (fire) {
                add(new FxParticle(level, x, y, z, 0, 0.03, 0, Sprites.fire(random), trailLife + random.nextInt(6), true)
                        .size(size * 1.2f, size * 0.4f).color(c0[0], c0[1], c0[2], c1[0], c1[1], c1[2])
                        .alpha(0.9f * fade, 0.0f, 0.3f).motion(0.9f, 0, 0).spin((random.nextFloat() - 0.5f) * 0.2f));
            } else {
                add(new FxParticle(level, x, y, z, 0, 0, 0, Sprites.flash(), trailLife, true)
                        .size(size, size * 0.25f).color(c0[0], c0[1], c0[2], c1[0], c1[1], c1[2])
                        .alpha(0.95f * fade, 0.0f, 0.15f));
            }
        }
        // A little smoke dropped at the head for burning trails.
        if (fire && random.nextInt(3) == 0) {
            add(new FxParticle(level, p[0], p[1], p[2], 0, 0.06, 0, Sprites.smoke(random), 30 + random.nextInt(20), false)
                    .size(size * 1.5f, size * 3.5f).color(0.2f, 0.18f, 0.17f, 0.35f, 0.35f, 0.35f)
                    .alpha(0.55f * fade, 0.1f, 0.4f).motion(0.95f, 0.001f, 0.0f));
        }
        // Remember the head so next tick can fill the gap from here.
        this.lx = p[0];
        this.ly = p[1];
        this.lz = p[2];
        this.hasLast = true;
    }

    /** Current path point. */
    public double[] head() {
        // A new array each call. After the emitter ends, age stays at lifetime.
        return at(this.age);
    }

    private static void add(Particle p) {
        Minecraft.getInstance().particleEngine.add(p);
    }
}
