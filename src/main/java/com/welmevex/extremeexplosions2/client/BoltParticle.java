/*
 * Renders a lightning stroke as camera-facing dots along a polyline. jagged and split build the
 * points by recursive midpoint displacement. strike adds one trunk particle and thinner forks that
 * branch off the trunk's inner points. The constructor copies the points into arrays and sizes the
 * bounding box. tick only ages the particle. extract picks an alpha for the current moment and
 * then lays wide glow dots and narrow core dots along every segment.
 */
package com.welmevex.extremeexplosions2.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.renderer.state.level.QuadParticleRenderState;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.util.ARGB;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

/**
 * A single forked-lightning stroke: a jagged 3-D polyline rendered as a chain of billboard dots
 * along its path on the additive "flash" layer, with a hot bright core and a softer tinted glow.
 */
public class BoltParticle extends SingleQuadParticle {

    /**
     * Polyline vertices copied out of the constructor's list into parallel arrays; extract treats
     * each consecutive pair as one segment.
     */
    private final double[] px;
    private final double[] py;
    private final double[] pz;
    private final float width;
    /**
     * Core colour comes from the first three entries of the core array, and the glow components
     * below come from the glow array the same way.
     */
    private final float cr;
    private final float cg;
    private final float cb;
    private final float gr;
    private final float gg;
    private final float gb;
    private final float strength;
    /**
     * Chooses the alpha curve in extract: steady bolts fade in and out with a sine flicker, while
     * the others fade by 1 - t² with a stepped dimming.
     */
    private final boolean steady;
    /**
     * A random value from 0 to 999 that shifts the flicker phase, so bolts spawned together don't
     * dim in step.
     */
    private final int seed;

    public BoltParticle(ClientLevel level, List<Vec3> points, float width, float[] core, float[] glow, int life,
            float strength, boolean steady) {
        // The particle sits at the first point, so points must not be empty.
        super(level, points.get(0).x, points.get(0).y, points.get(0).z, Sprites.flash());
        int n = points.size();
        px = new double[n];
        py = new double[n];
        pz = new double[n];
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, minZ = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE, maxZ = -Double.MAX_VALUE;
        for (int i = 0; i < n; i++) {
            Vec3 v = points.get(i);
            px[i] = v.x;
            py[i] = v.y;
            pz[i] = v.z;
            minX = Math.min(minX, v.x);
            minY = Math.min(minY, v.y);
            minZ = Math.min(minZ, v.z);
            maxX = Math.max(maxX, v.x);
            maxY = Math.max(maxY, v.y);
            maxZ = Math.max(maxZ, v.z);
        }
        // The box spans every vertex and grows by one block on each side, so it also covers the
        // dots drawn around the end points.
        setBoundingBox(new AABB(minX, minY, minZ, maxX, maxY, maxZ).inflate(1.0));
        this.width = width;
        this.cr = core[0];
        this.cg = core[1];
        this.cb = core[2];
        this.gr = glow[0];
        this.gg = glow[1];
        this.gb = glow[2];
        // A life below 2 is raised to 2.
        this.lifetime = Math.max(2, life);
        this.strength = strength;
        this.steady = steady;
        this.hasPhysics = false;
        this.seed = random.nextInt(1000);
    }

    @Override
    public void tick() {
        // Only ages the bolt and never moves it; with lifetime 4 it is removed on the tick where
        // age is already 4.
        if (this.age++ >= this.lifetime) {
            remove();
        }
    }

    @Override
    public void extract(QuadParticleRenderState buffer, Camera camera, float partialTicks) {
        // t runs from 0 to 1 over the lifetime and is interpolated between ticks.
        float t = Mth.clamp((this.age + partialTicks) / this.lifetime, 0.0f, 1.0f);
        float alpha;
        if (this.steady) {
            // Ramps up over the first 10% of the life, then falls linearly to 0 at the end; t =
            // 0.55 gives 1 - 0.45 / 0.9 = 0.5.
            float fade = t < 0.10f ? t / 0.10f : 1.0f - (t - 0.10f) / 0.90f;
            float flicker = 0.85f + 0.15f * Mth.sin((this.age + partialTicks) * 0.9f + this.seed);
            alpha = fade * flicker;
        } else {
            alpha = 1.0f - t * t;
            // From age 2 on, every third tick, with its phase set by seed, cuts alpha to a fifth;
            // otherwise t = 0.5 gives 0.75.
            if (this.age >= 2 && ((this.age + this.seed) % 3) == 0) {
                alpha *= 0.2f; // subtle flicker
            }
        }
        alpha *= this.strength;
        // Bolts that are nearly invisible, including any with strength 0, emit no quads.
        if (alpha <= 0.01f) {
            return;
        }

        TextureAtlasSprite s = sprite;
        float u0 = s.getU0();
        float u1 = s.getU1();
        float v0 = s.getV0();
        float v1 = s.getV1();

        Vec3 cam = camera.position();
        Quaternionf rot = camera.rotation();
        // Full-bright light makes the bolt ignore world lighting.
        int light = LightCoordsUtil.FULL_BRIGHT;

        // The wide glow takes 40% of the alpha and the narrow core takes all of it.
        int glowColor = ARGB.colorFromFloat(Mth.clamp(alpha * 0.4f, 0.0f, 1.0f), gr, gg, gb);
        int coreColor = ARGB.colorFromFloat(Mth.clamp(alpha, 0.0f, 1.0f), cr, cg, cb);
        float glowSize = this.width * 2.2f;
        float coreSize = this.width * 0.75f;

        for (int i = 0; i + 1 < this.px.length; i++) {
            double dx = this.px[i + 1] - this.px[i];
            double dy = this.py[i + 1] - this.py[i];
            double dz = this.pz[i + 1] - this.pz[i];
            double len = Math.sqrt(dx * dx + dy * dy + dz * dz);

            // Glow dots are spaced 0.9 glow sizes apart; width 0.2 gives glowSize 0.44, so a
            // 2-block segment gets ceil(2 / 0.396) = 6 dots, and even a zero-length segment gets
            // one.
            int glowSteps = Math.max(1, (int) Math.ceil(len / (glowSize * 0.9)));
            for (int k = 0; k < glowSteps; k++) {
                double f = (double) k / glowSteps;
                dot(buffer, rot, this.px[i] + dx * f - cam.x, this.py[i] + dy * f - cam.y, this.pz[i] + dz * f - cam.z,
                        glowSize, u0, u1, v0, v1, glowColor, light);
            }
            // Core dots sit closer, 0.6 core sizes apart, with at most 64 per segment; width 0.2
            // and length 2 give ceil(2 / 0.09) = 23. Because f stops short of 1, each segment's
            // end point is drawn as the start of the next segment.
            int coreSteps = Math.max(1, Math.min(64, (int) Math.ceil(len / (coreSize * 0.6))));
            for (int k = 0; k < coreSteps; k++) {
                double f = (double) k / coreSteps;
                dot(buffer, rot, this.px[i] + dx * f - cam.x, this.py[i] + dy * f - cam.y, this.pz[i] + dz * f - cam.z,
                        coreSize, u0, u1, v0, v1, coreColor, light);
            }
        }
        // The last vertex has no following segment, so it gets one final core dot here.
        int last = this.px.length - 1;
        dot(buffer, rot, this.px[last] - cam.x, this.py[last] - cam.y, this.pz[last] - cam.z, coreSize, u0, u1, v0, v1,
                coreColor, light);
    }

    /**
     * Positions arrive relative to the camera, and every quad uses the camera rotation so it faces
     * the viewer.
     */
    private static void dot(QuadParticleRenderState buffer, Quaternionf rot, double x, double y, double z, float size,
            float u0, float u1, float v0, float v1, int color, int light) {
        buffer.add(FxLayers.ADDITIVE, (float) x, (float) y, (float) z, rot.x, rot.y, rot.z, rot.w, size, u0, u1, v0, v1,
                color, light);
    }

    @Override
    protected Layer getLayer() {
        return FxLayers.ADDITIVE;
    }

    /* ---------------- static helpers ---------------- */

    /** Midpoint-displacement jagged polyline from {@code a} to {@code b}. */
    public static List<Vec3> jagged(Vec3 a, Vec3 b, double roughness, int depth, RandomSource r) {
        // The list ends with 2^depth + 1 points in order from a to b; depth 3 gives 9.
        List<Vec3> pts = new ArrayList<>();
        pts.add(a);
        split(pts, a, b, roughness, depth, r);
        pts.add(b);
        return pts;
    }

    private static void split(List<Vec3> pts, Vec3 a, Vec3 b, double rough, int depth, RandomSource r) {
        // Each level adds one midpoint per segment; recursing into the left half, then adding mid,
        // then the right half keeps the list in path order.
        if (depth <= 0) {
            return;
        }
        double len = a.distanceTo(b);
        Vec3 mid = a.add(b).scale(0.5);
        // Each axis moves by up to ±len·rough/2, so the offsets shrink as the segments get
        // shorter.
        mid = mid.add((r.nextDouble() - 0.5) * len * rough, (r.nextDouble() - 0.5) * len * rough,
                (r.nextDouble() - 0.5) * len * rough);
        split(pts, a, mid, rough, depth - 1, r);
        pts.add(mid);
        split(pts, mid, b, rough, depth - 1, r);
    }

    /** Spawn a main stroke plus a few forks from a trunk point. */
    public static void strike(ClientLevel level, Vec3 a, Vec3 b, float width, float[] core, float[] glow, int life,
            int branches, RandomSource r) {
        double len = a.distanceTo(b);
        // Longer strokes are subdivided more: a 30-block strike uses depth 6 and 65 points, and a
        // 3-block one uses depth 3 and 9 points.
        int depth = len > 24 ? 6 : len > 10 ? 5 : len > 4 ? 4 : 3;
        List<Vec3> main = jagged(a, b, 0.45, depth, r);
        add(new BoltParticle(level, main, width, core, glow, life, 1.0f, false));

        // The size guard keeps the nextInt bound positive; forks start between index 1 and size -
        // 3, never at the trunk's ends.
        for (int i = 0; i < branches && main.size() > 4; i++) {
            Vec3 from = main.get(1 + r.nextInt(main.size() - 3));
            Vec3 dir = b.subtract(a).normalize();
            Vec3 off = new Vec3(r.nextDouble() - 0.5, r.nextDouble() - 0.5, r.nextDouble() - 0.5).scale(1.6);
            // A fork is 20% to 50% as long as the trunk, so 4 to 10 blocks for len 20; its
            // direction is the trunk direction bent by up to ±0.8 per axis.
            double blen = len * (0.20 + r.nextDouble() * 0.30);
            Vec3 to = from.add(dir.add(off).normalize().scale(blen));
            // Forks are thinner and dimmer at strength 0.8, less subdivided, and live one or two
            // ticks less, but never under 2.
            add(new BoltParticle(level, jagged(from, to, 0.50, Math.max(2, depth - 2), r), width * 0.55f, core, glow,
                    Math.max(2, life - 1 - r.nextInt(2)), 0.8f, false));
        }
    }

    private static void add(Particle p) {
        Minecraft.getInstance().particleEngine.add(p);
    }
}
