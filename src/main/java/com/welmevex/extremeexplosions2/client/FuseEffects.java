package com.welmevex.extremeexplosions2.client;

import com.welmevex.extremeexplosions2.Config;
import com.welmevex.extremeexplosions2.content.GenTntEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * Fuse sparks on lit TNT: a few flecks while the fuse is long, a denser stream and more frequent
 * crackles along the block's faces as it nears detonation. Colours depend on the tier.
 */
public final class FuseEffects {
    /**
     * Runs once per client tick and does nothing while paused, with no level, or with sparks
     * disabled.
     */
    public static void tick(ClientTickEvent.Post e) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.isPaused() || !Config.FUSE_SPARKS.get()) return;
        for (Entity entity : mc.level.entitiesForRendering()) {
            // A TNT whose fuse has reached 0 gets no sparks.
            if (entity instanceof PrimedTnt tnt && tnt.getFuse() > 0) sparks(mc.level, tnt);
        }
    }

    private static void sparks(ClientLevel level, PrimedTnt tnt) {
        RandomSource r = level.getRandom();
        // Vanilla primed TNT uses tier-1 colours.
        int gen = tnt instanceof GenTntEntity g ? g.getGen() : 1;
        int fuse = tnt.getFuse();
        // Fuse 80 or more gives 0; fuse 20 gives 0.75; fuse 1 gives about 0.99.
        float anger = 1.0f - Math.min(fuse, 80) / 80.0f;   // 0 = barely lit .. 1 = imminent
        // DENSITY scales both the ember count and the crackle chance. At 0 no embers are spawned.
        float dens = (float) Config.DENSITY.get().doubleValue();
        float[] c = colours(gen);
        double x = tnt.getX(), y = tnt.getY(), z = tnt.getZ();
        double tipY = y + 1.05;

        // A bright flash at the fuse tip, bigger as anger builds.
        add(new FxParticle(level, x, tipY, z, 0.0, 0.0, 0.0, Sprites.flash(), 3, true)
                .size(0.18f + anger * 0.12f, 0.10f)
                .color(c[0], c[1], c[2], c[3], c[4], c[5]).alpha(0.85f, 0.0f, 0.0f));

        // The fuse-ember stream: a handful at first, a torrent close to bursting.
        int n = Math.round((1 + anger * 4 + (gen >= 6 ? 1 : 0)) * dens);
        // n = round((1 + 4 * anger + 1 if tier >= 6) * dens). Example: anger 0.75, tier 6, dens 1
        // gives 5.
        for (int i = 0; i < n; i++) {
            double vx = (r.nextDouble() - 0.5) * (0.12 + anger * 0.10);
            double vz = (r.nextDouble() - 0.5) * (0.12 + anger * 0.10);
            double vy = 0.12 + r.nextDouble() * (0.18 + anger * 0.12);
            add(new FxParticle(level, x, tipY, z, vx, vy, vz, Sprites.spark(), 8 + r.nextInt(10), true)
                    .size(0.035f + r.nextFloat() * 0.03f, 0.01f)
                    .color(c[0], c[1], c[2], c[3], c[4], c[5]).alpha(1.0f, 0.0f, 0.5f)
                    .motion(0.96f, 0.0f, 0.035f));
        }

        // Crackle along a random face of the block — bigger and more often as it nears.
        if (r.nextFloat() < (0.08f + anger * 0.70f) * dens) {
            // The crackle fires with chance (0.08 + 0.70 * anger) * dens, which is certain once
            // that reaches 1. A burst holds 2 to 4 sparks when barely lit, and up to 2 to 9 at
            // anger 1.
            int burst = 2 + r.nextInt(3 + (int) (anger * 5));
            // Faces 0 to 3 are +x, -x, +z, -z. 0.51 sits just outside the half-block extent; the
            // other axis is random along the face.
            int face = r.nextInt(4);
            double fx = face == 0 ? 0.51 : face == 1 ? -0.51 : (r.nextDouble() - 0.5);
            double fz = face == 2 ? 0.51 : face == 3 ? -0.51 : (r.nextDouble() - 0.5);
            // Somewhere between 0.15 and 0.95 above the block's base.
            double fy = y + 0.15 + r.nextDouble() * 0.8;
            for (int i = 0; i < burst; i++) {
                double out = 0.06 + r.nextDouble() * 0.12;
                // Outward along the chosen face's normal, plus a small sideways jitter.
                double vx = (face == 0 ? out : face == 1 ? -out : 0) + (r.nextDouble() - 0.5) * 0.08;
                double vz = (face == 2 ? out : face == 3 ? -out : 0) + (r.nextDouble() - 0.5) * 0.08;
                add(new FxParticle(level, x + fx, fy, z + fz, vx, 0.04 + r.nextDouble() * 0.10, vz, Sprites.spark(),
                        5 + r.nextInt(6), true).size(0.03f + r.nextFloat() * 0.025f, 0.008f)
                        .color(c[0], c[1], c[2], c[3], c[4], c[5]).alpha(1.0f, 0.0f, 0.4f)
                        .motion(0.92f, 0.0f, 0.03f));
            }
            // A short flash where the crackle starts.
            add(new FxParticle(level, x + fx, fy, z + fz, 0, 0, 0, Sprites.flash(), 2, true)
                    .size(0.25f, 0.10f).color(c[0], c[1], c[2], c[3], c[4], c[5]).alpha(0.7f, 0.0f, 0.0f));
        }
    }

    /** {start r, g, b, then end r, g, b}. */
    private static float[] colours(int gen) {
        // Only tiers 10 and 9 have their own palette; every other tier uses the default.
        return switch (gen) {
            case 10 -> new float[] { 1.0f, 1.0f, 0.85f, 0.55f, 0.8f, 1.0f };
            case 9  -> new float[] { 1.0f, 0.45f, 0.25f, 0.85f, 0.05f, 0.0f };
            default -> new float[] { 1.0f, 0.92f, 0.55f, 1.0f, 0.35f, 0.06f };
        };
    }

    private static void add(FxParticle p) {
        Minecraft.getInstance().particleEngine.add(p);
    }

    private FuseEffects() {}
}
