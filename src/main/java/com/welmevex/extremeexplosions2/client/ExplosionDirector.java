/*
 * Turns one explosion point into a timed set of client particles. The constructor clamps the
 * radius and derives shared sizes from it. It then probes downward for the ground block, tints
 * dust from that block's map colour, triggers camera shake and spawns the opening burst. That
 * burst is bubbles and smoke when the point is in water; otherwise it is a flash, fireball,
 * embers, optional block debris, a ground dust ring and extras gated by generation. While alive,
 * tickInner adds smoke, lingering cloud, a condensation ring, an energy-wave echo and rising
 * embers on fixed ticks of age, and every loop sizes its particle count through count, so the
 * configured density scales them all.
 */
package com.welmevex.extremeexplosions2.client;

import com.welmevex.extremeexplosions2.Config;
import com.mojang.logging.LogUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.NoRenderParticle;
import net.minecraft.client.particle.Particle;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Spawns the effect cloud of one explosion. It is a particle that draws nothing
 * itself, so the particle engine ticks it while it emits the visible particles.
 */
public class ExplosionDirector extends NoRenderParticle {

    /**
     * Clamped blast radius in blocks, 1..26; most sizes, counts and probe depths below derive from
     * it.
     */
    private final float radius;
    /**
     * Speed and offset multiplier, radius / 4 clamped to 0.35..6.5; radius 1 gives 0.25, raised to
     * 0.35. Several speeds use its square root so they grow more slowly.
     */
    private final float scale;
    /**
     * Configured density, multiplied into every loop's particle count by count.
     */
    private final float dens;
    /**
     * Y of the top face of the ground block found under the blast, or the blast's own y when none
     * was found.
     */
    private final double groundY;
    /**
     * Ground block found under the blast; null when the probe hit nothing solid, which turns the
     * debris layer off.
     */
    private final BlockState groundState;
    /**
     * RGB dust tint, three components in 0..1, shared by the dust ring and the shockwave.
     */
    private final float[] dust;
    private final boolean underwater;
    private final boolean lingering;
    /**
     * Generation level; thresholds 5, 7, 9 and 10 unlock the shockwave, condensation ring, screen
     * flash and energy wave, and 6 and up add extra ticks.
     */
    private final int gen;
    /**
     * Size radius used for most particle sizes, equal to radius up to 10 and growing more slowly
     * beyond.
     */
    private final float sr;
    /**
     * Extra ticks for generation 6 and up, which lengthen the lifetime and the smoke windows in
     * tickInner.
     */
    private final int extra;
    /**
     * Blast y stored as a float; the energy wave's layers are placed relative to it.
     */
    private final float flatY;

    /**
     * Does all setup and the opening burst at once, so the director is complete when the provider
     * returns it. A failure while spawning is logged and swallowed, leaving a director that still
     * ticks.
     */
    public ExplosionDirector(ClientLevel level, double x, double y, double z, float radius, int gen) {
        super(level, x, y, z);
        this.gen = gen;
        // Radius is clamped to 1..26, so every size below is bounded; for example scale ranges
        // 0.35..6.5 and radius 4 gives scale = 1.
        this.radius = Mth.clamp(radius, 1.0f, 26.0f);
        this.scale = Mth.clamp(this.radius / 4.0f, 0.35f, 6.5f);
        // Radius 20 gives sr = 10 + 10 * 0.6 = 16, and radius 26 gives 19.6.
        this.sr = this.radius <= 10.0f ? this.radius : 10.0f + (this.radius - 10.0f) * 0.6f;
        // Generation 8 gives extra = (8 - 5) * 6 = 18, so lifetime becomes 44 ticks; generations
        // below 6 add nothing.
        this.extra = gen >= 6 ? (gen - 5) * 6 : 0;
        this.flatY = (float) y;
        this.dens = (float) Config.DENSITY.get().doubleValue();
        // tickInner spawns on ticks 1..lifetime, and every scheduled window below ends inside that
        // range for any generation.
        this.lifetime = 26 + this.extra;
        // The director never collides with blocks; it only emits.
        this.hasPhysics = false;

        // Tested only at the block containing the blast point, so a blast just above a water
        // surface counts as dry.
        this.underwater = level.getFluidState(BlockPos.containing(x, y, z)).is(FluidTags.WATER);
        this.lingering = Config.LINGERING_SMOKE.get();

        // Ground: walk down from the blast point to the first solid surface.
        double gy = y;
        BlockState gs = null;
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        // Radius 4 gives ceil(4) + 2 = 6, so seven blocks are checked, from the blast's own block
        // downward.
        int maxDown = (int) Math.ceil(this.radius) + 2;
        for (int i = 0; i <= maxDown; i++) {
            m.set(Mth.floor(x), Mth.floor(y) - i, Mth.floor(z));
            BlockState s = level.getBlockState(m);
            // Only a solid, fully rendered block with no fluid counts as ground; air, water and
            // non-solid blocks are passed through.
            if (!s.isAir() && s.getFluidState().isEmpty() && s.isSolidRender()) {
                // The top face sits one block above the block's y.
                gy = m.getY() + 1.0;
                gs = s;
                break;
            }
        }
        this.groundY = gy;
        this.groundState = gs;

        // Neutral default tint, kept when no ground was found.
        float[] c = {0.62f, 0.56f, 0.48f};
        if (gs != null) {
            // After the break, m still holds the ground block's position, which getMapColor needs.
            int col = gs.getMapColor(level, m).col;
            float r = ((col >> 16) & 0xff) / 255f;
            float g = ((col >> 8) & 0xff) / 255f;
            float b = (col & 0xff) / 255f;
            // Each channel moves 60% of the way from 0.55 toward the block colour, 0.55 + 0.6 * (c
            // - 0.55), so white gives 0.82 and black 0.22.
            c = new float[] { Mth.lerp(0.6f, 0.55f, r), Mth.lerp(0.6f, 0.55f, g), Mth.lerp(0.6f, 0.55f, b) };
        }
        this.dust = c;

        LogUtils.getLogger().info("[Extreme Explosions 2] explosion at {} {} {} radius {} (underwater={}, ground={})",
                (int) x, (int) y, (int) z, this.radius, underwater,
                gs == null ? "none" : gs.getBlock().getDescriptionId());

        // Shake and burst run inside a guard so a failing spawn cannot abort construction.
        try {
            ShakeHandler.trigger(x, y, z, this.radius);
            if (underwater) {
                burstUnderwater();
                // tickInner removes underwater directors on their first tick regardless; the short
                // lifetime matches that.
                this.lifetime = 1; // just finish the underwater puff next tick
            } else {
                burst();
            }
        } catch (Throwable t) {
            LogUtils.getLogger().error("[Extreme Explosions 2] failed to spawn effects", t);
        }
    }

    /**
     * Queues a particle straight into the client's particle engine rather than through
     * level.addParticle.
     */
    private static void add(Particle p) {
        Minecraft.getInstance().particleEngine.add(p);
    }

    /**
     * Scales a base count by density and rounds, never below one, so even zero density leaves one
     * particle per group; base 62 at density 0.5 gives 31.
     */
    private int count(float base) {
        return Math.max(1, Math.round(base * dens));
    }

    // ------------------------------------------------------------------ bursts

    private void burstUnderwater() {
        RandomSource r = random;
        // Bubbles scatter in a cube of side radius centred on the blast and drift outward in
        // proportion to their horizontal offset while rising.
        int n = count(40.0f + 12.0f * radius);
        for (int i = 0; i < n; i++) {
            double dx = (r.nextDouble() - 0.5) * radius, dy = (r.nextDouble() - 0.5) * radius,
                    dz = (r.nextDouble() - 0.5) * radius;
            level.addParticle(ParticleTypes.BUBBLE, x + dx, y + dy, z + dz,
                    dx * 0.15, 0.15 + r.nextDouble() * 0.2, dz * 0.15);
        }
        add(new FxParticle(level, x, y, z, 0, 0, 0, Sprites.flash(), 5, true)
                .size(sr * 0.8f, sr * 2.0f).color(0.8f, 0.9f, 1f, 0.4f, 0.6f, 0.9f).alpha(0.8f, 0f, 0f));
        // count is re-evaluated on each pass but always returns the same value, since radius and
        // dens are final.
        for (int i = 0; i < count(6.0f + radius); i++) {
            add(new FxParticle(level, x + (r.nextDouble() - 0.5) * radius * 0.6, y + (r.nextDouble() - 0.5) * radius * 0.6,
                    z + (r.nextDouble() - 0.5) * radius * 0.6, 0, 0.02, 0, Sprites.smoke(r), 40 + r.nextInt(30), false)
                    .size(sr * 0.25f, sr * 0.7f).color(0.5f, 0.55f, 0.6f, 0.35f, 0.4f, 0.45f).alpha(0.4f, 0.1f, 0.4f)
                    .motion(0.92f, 0.002f, 0f));
        }
    }

    /**
     * Spawns the dry opening burst in layers; the layers share one random source, so adding or
     * removing one shifts the random values the later layers draw.
     */
    private void burst() {
        RandomSource r = random;
        float rad = radius;

        // 1) Initial ignition flash.
        add(new FxParticle(level, x, y + 0.3, z, 0, 0, 0, Sprites.flash(), 6, true)
                .size(sr * 0.9f, sr * 3.0f).color(1.0f, 0.95f, 0.8f, 1.0f, 0.55f, 0.2f).alpha(1.0f, 0f, 0f).ease(0.6f));

        // 2) Fireball — billowing blobs that start white-hot and fade to orange.
        int n = count(26.0f + 9.0f * rad);
        // Radius 4 at density 1 gives round(26 + 36) = 62 fireball blobs.
        for (int i = 0; i < n; i++) {
            double[] d = randomDir(r);
            // The cube root of a uniform value spreads blobs evenly through a ball of radius 0.5 *
            // rad instead of crowding the centre; vertical offsets are squashed to 80%.
            double dist = rad * 0.50 * Math.cbrt(r.nextDouble());
            double sp = (0.05 + r.nextDouble() * 0.16) * scale;
            float s0 = sr * (0.22f + r.nextFloat() * 0.18f);
            add(new FxParticle(level, x + d[0] * dist, y + d[1] * dist * 0.8 + 0.3, z + d[2] * dist,
                    d[0] * sp, d[1] * sp * 0.8 + 0.04 * scale, d[2] * sp,
                    Sprites.fire(r), 14 + r.nextInt(16), true)
                    .size(s0, s0 * (1.6f + r.nextFloat() * 0.6f))
                    .color(1.0f, 0.95f, 0.65f, 0.75f, 0.12f, 0.03f).alpha(0.95f, 0f, 0.3f)
                    .motion(0.88f, 0.004f, 0f).spin((r.nextFloat() - 0.5f) * 0.12f).ease(0.5f));
        }

        // 3) Heavy ember shower.
        n = count(40.0f + 10.0f * rad);
        for (int i = 0; i < n; i++) {
            double[] d = randomDir(r);
            // Ember speed uses the square root of scale, so a 26-block blast (scale 6.5) throws
            // embers about 2.5 times as fast as a 4-block one.
            double sp = (0.35 + r.nextDouble() * 0.8) * Math.sqrt(scale);
            add(new FxParticle(level, x, y + 0.3, z, d[0] * sp, d[1] * sp + 0.12, d[2] * sp,
                    Sprites.spark(), 14 + r.nextInt(22), true)
                    .size(0.06f + r.nextFloat() * 0.06f, 0.015f).color(1.0f, 0.9f, 0.5f, 1.0f, 0.35f, 0.08f)
                    .alpha(1.0f, 0f, 0.45f).motion(0.95f, 0.0f, 0.032f));
        }

        // 4) Ground debris — the blast's own terrain, thrown flying as solid blocks.
        if (Config.DEBRIS.get() && groundState != null) {
            // Each piece picks a random point on a disc of 0.9 times the radius, then looks for
            // that column's own surface.
            n = count(14.0f + 5.0f * rad);
            BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
            for (int i = 0; i < n; i++) {
                double ang = r.nextDouble() * Math.PI * 2;
                double dist = r.nextDouble() * rad * 0.9;
                double px = x + Math.cos(ang) * dist;
                double pz = z + Math.sin(ang) * dist;
                BlockState st = groundState;
                double py = groundY;
                // Searches from two blocks above to six below the central ground level; if nothing
                // solid is found, the piece keeps the central ground block and height.
                for (int dy = 2; dy >= -6; dy--) {
                    m.set(Mth.floor(px), Mth.floor(groundY) + dy, Mth.floor(pz));
                    BlockState s = level.getBlockState(m);
                    if (!s.isAir() && s.getFluidState().isEmpty() && s.isSolidRender()) {
                        st = s;
                        py = m.getY() + 1.0;
                        break;
                    }
                }
                double sp = (0.12 + r.nextDouble() * 0.4) * Math.sqrt(scale);
                // Each piece flies out along its own angle from the centre, so debris scatters
                // radially; about 30% get the last flag set.
                add(new DebrisParticle(level, px, py + 0.2, pz, Math.cos(ang) * sp, (0.35 + r.nextDouble() * 0.6) * Math.sqrt(scale),
                        Math.sin(ang) * sp, st, r.nextFloat() < 0.3f));
            }
        }

        // 5) Expanding dust ring riding the ground.
        n = count(22.0f + 6.0f * rad);
        // The ring starts at 35% of the radius, inside the fireball's 50% spread.
        for (int i = 0; i < n; i++) {
            // Stratified angle: particle i lands somewhere in the i-th of n equal sectors, so the
            // ring has no large gaps; with n = 4 each sector is a quarter turn.
            double ang = (i + r.nextDouble()) / n * Math.PI * 2;
            double sp = (0.20 + r.nextDouble() * 0.22) * Math.sqrt(scale);
            double start = rad * 0.35;
            float shade = 0.85f + r.nextFloat() * 0.3f;
            add(new FxParticle(level, x + Math.cos(ang) * start, groundY + 0.15, z + Math.sin(ang) * start,
                    Math.cos(ang) * sp, 0.01 + r.nextDouble() * 0.04, Math.sin(ang) * sp, Sprites.smoke(r),
                    22 + r.nextInt(20), false)
                    .size(sr * 0.16f, sr * 0.5f)
                    .color(dust[0] * shade, dust[1] * shade, dust[2] * shade, dust[0] * 0.85f, dust[1] * 0.85f, dust[2] * 0.85f)
                    .alpha(0.6f, 0.08f, 0.4f).motion(0.9f, 0.0f, 0f).spin((r.nextFloat() - 0.5f) * 0.05f));
        }

        // 6) Bigger blasts get a dust shockwave; 9+ a screen flash; 10+ a particle energy wave.
        if (gen >= 5)
            shockwave(r);
        // Generation gates are inclusive and cumulative, so generation 10 gets the shockwave,
        // screen flash and energy wave together.
        if (gen >= 9)
            FlashOverlay.trigger(x, y, z, radius, gen);
        if (gen >= 10)
            energyWave(r, 0);
        // The signature effect is its own particle, added only when its generation has one and
        // energy effects are enabled.
        if (SignatureEffects.hasSignature(gen) && Config.ENERGY_EFFECTS.get())
            add(new SignatureEffects(level, x, y, z, groundY, radius, gen, dens));
    }

    /** Fast low dust ring racing out along the ground. */
    private void shockwave(RandomSource r) {
        int n = count(40.0f + 3.0f * radius);
        // Speed grows linearly with radius: radius 10 starts particles at 1.3, varied by up to 15%
        // either way.
        double sp = 0.13 * radius;
        for (int i = 0; i < n; i++) {
            double ang = (i + r.nextDouble()) / n * Math.PI * 2;
            double s = sp * (0.85 + r.nextDouble() * 0.3);
            float shade = 0.8f + r.nextFloat() * 0.15f;
            // Spawned on a 1.5-block circle just above ground with no vertical speed, so the ring
            // stays low.
            add(new FxParticle(level, x + Math.cos(ang) * 1.5, groundY + 0.3 + r.nextDouble() * 0.6, z + Math.sin(ang) * 1.5,
                    Math.cos(ang) * s, 0.0, Math.sin(ang) * s, Sprites.smoke(r), 18 + r.nextInt(8), false)
                    .size(sr * 0.12f, sr * 0.45f)
                    .color(dust[0] * shade + 0.15f, dust[1] * shade + 0.15f, dust[2] * shade + 0.15f, dust[0], dust[1], dust[2])
                    .alpha(0.55f, 0f, 0.3f).motion(0.9f, 0f, 0f).spin((r.nextFloat() - 0.5f) * 0.06f));
        }
    }

    /** Expanding white vapor ring above the blast. */
    private void condensationRing(RandomSource r) {
        int n = count(30.0f + 2.0f * radius);
        // Ring height rises with radius; radius 10 puts it 0.5 + 4.5 = 5 blocks above the blast
        // point.
        double h = y + 0.5 + radius * 0.45;
        double sp = 0.06 * radius;
        for (int i = 0; i < n; i++) {
            double ang = (i + r.nextDouble()) / n * Math.PI * 2;
            double s = sp * (0.9 + r.nextDouble() * 0.2);
            add(new FxParticle(level, x + Math.cos(ang) * radius * 0.25, h + (r.nextDouble() - 0.5) * 1.5,
                    z + Math.sin(ang) * radius * 0.25, Math.cos(ang) * s, 0.01, Math.sin(ang) * s,
                    Sprites.smoke(r), 30 + r.nextInt(14), false)
                    .size(sr * 0.20f, sr * 0.55f).color(0.97f, 0.97f, 0.97f, 0.85f, 0.86f, 0.88f)
                    .alpha(0.6f, 0.15f, 0.35f).motion(0.92f, 0f, 0f).spin((r.nextFloat() - 0.5f) * 0.04f));
        }
    }

    /**
     * Radial ring of light racing outward in two layers, plus sparks. A non-zero echo
     * draws a dimmer repeat without the central flash and light column.
     */
    private void energyWave(RandomSource r, int echo) {
        // The echo dims every wave colour and alpha to 60%.
        float bright = echo == 0 ? 1.0f : 0.6f;
        if (echo == 0) {
            // Wide expanding light disc.
            add(new FxParticle(level, x, y + 0.5, z, 0, 0, 0, Sprites.flash(), 24, true)
                    .size(1.0f, sr * 2.4f).color(1.0f, 1.0f, 1.0f, 0.45f, 0.75f, 1.0f).alpha(0.85f, 0f, 0.25f).ease(0.45f));
            // Vertical column of light shooting upward.
            for (int i = 0; i < count(14.0f); i++) {
                // Stacked 0.6 blocks apart, with higher particles launched faster, so the column
                // stretches as it rises.
                add(new FxParticle(level, x, y + 0.5 + i * 0.6, z, 0, 0.9 + i * 0.12, 0,
                        Sprites.flash(), 18 + r.nextInt(6), true).size(2.5f, 1.0f)
                        .color(1.0f, 0.95f, 0.7f, 1.0f, 0.6f, 0.2f).alpha(0.9f, 0f, 0.3f).motion(0.97f, 0f, 0f));
            }
        }
        // Each of the two layers gets n particles, so the main wave spawns twice count(170), plus
        // sparks.
        int n = count(echo == 0 ? 170.0f : 110.0f);
        // Outward speed scales with radius, radius 22 giving 1.0; wave particles start one block
        // from the centre.
        double sp = radius / 22.0;
        for (int layer = 0; layer < 2; layer++) {
            for (int i = 0; i < n; i++) {
                double ang = (i + r.nextDouble()) / n * Math.PI * 2;
                double py = flatY + 0.4 + layer * 1.6 + r.nextDouble() * 0.8;
                add(new FxParticle(level, x + Math.cos(ang), py, z + Math.sin(ang),
                        Math.cos(ang) * sp, 0, Math.sin(ang) * sp, Sprites.flash(),
                        40 + r.nextInt(6), true)
                        .size(layer == 0 ? 3.2f : 2.2f, layer == 0 ? 5.0f : 3.4f)
                        .color(0.75f * bright, 0.95f * bright, 1.0f * bright, 0.55f * bright, 0.3f * bright, 1.0f * bright)
                        .alpha(0.9f * bright, 0f, 0.45f).motion(1.0f, 0f, 0f));
            }
        }
        // Outrunning spark trail.
        for (int i = 0; i < count(echo == 0 ? 90.0f : 40.0f); i++) {
            // Sparks take random rather than stratified angles and 0.7 to 1.3 times the wave
            // speed.
            double ang = r.nextDouble() * Math.PI * 2;
            double s = sp * (0.7 + r.nextDouble() * 0.6);
            add(new FxParticle(level, x, flatY + 0.5 + r.nextDouble() * 2.0, z, Math.cos(ang) * s, 0.15 + r.nextDouble() * 0.3,
                    Math.sin(ang) * s, Sprites.spark(), 30 + r.nextInt(20), true).size(0.12f, 0.04f)
                    .color(0.9f, 1.0f, 1.0f, 0.5f, 0.4f, 1.0f).alpha(1.0f, 0f, 0.5f).motion(0.99f, 0f, 0.02f));
        }
    }

    // ------------------------------------------------------------------ tick

    @Override
    public void tick() {
        // A throwing tick logs and removes the director, so one fault cannot repeat its error
        // every tick.
        try { tickInner(); }
        catch (Throwable t) { LogUtils.getLogger().error("[Extreme Explosions 2] effect tick failed", t); remove(); }
    }

    private void tickInner() {
        if (underwater) { remove(); return; } // the one-tick underwater burst is already in
        // The post-increment compares the old age: with lifetime 26, t runs 1..26 and the director
        // is removed on the 27th tick.
        if (age++ >= lifetime) { remove(); return; }

        RandomSource r = random;
        int t = age;

        // Smoke column.
        if (t <= 10 + extra / 3) {
            // Runs for ticks 1..10 plus a third of extra (integer division), up to tick 16 for
            // generation 8; the per-tick count treats radius as at most 14.
            int n = count(3.0f + Math.min(radius, 14.0f));
            for (int i = 0; i < n; i++) {
                double[] d = randomDir(r);
                double dist = radius * 0.55 * Math.cbrt(r.nextDouble());
                float shade = 0.08f + r.nextFloat() * 0.10f; // dark smoke
                // Later puffs start higher, by 0.08 * scale blocks per tick of age.
                add(new FxParticle(level, x + d[0] * dist, y + d[1] * dist * 0.7 + 0.4 + t * 0.08 * scale, z + d[2] * dist,
                        d[0] * 0.05 * scale, (0.05 + r.nextDouble() * 0.07) * scale, d[2] * 0.05 * scale,
                        Sprites.smoke(r), (lingering ? 65 : 30) + r.nextInt(lingering ? 50 : 20), false)
                        .size(sr * 0.30f, sr * (0.75f + r.nextFloat() * 0.35f))
                        .color(shade, shade, shade, 0.42f, 0.41f, 0.40f).alpha(0.88f, 0.08f, 0.5f)
                        .motion(0.93f, 0.0012f, 0f).spin((r.nextFloat() - 0.5f) * 0.04f));
            }
        }

        // Lingering smoke: a rising column of slow-fading dark smoke.
        if (lingering && t >= 2 && t <= 22 + extra && t % 2 == 0) {
            // Runs on even ticks from 2 to 22 + extra; each batch starts 0.17 * scale higher per
            // tick of age.
            int n = count(2.0f + radius * 0.4f);
            for (int i = 0; i < n; i++) {
                float shade = 0.15f + r.nextFloat() * 0.10f;
                add(new FxParticle(level, x + (r.nextDouble() - 0.5) * radius * 0.4,
                        y + 0.5 + t * 0.17 * scale, z + (r.nextDouble() - 0.5) * radius * 0.4, 0, 0.09 * scale, 0,
                        Sprites.smoke(r), 70 + r.nextInt(40), false)
                        .size(sr * 0.22f, sr * 0.60f).color(shade, shade, shade, 0.45f, 0.45f, 0.45f)
                        .alpha(0.75f, 0.1f, 0.55f).motion(0.95f, 0.0008f, 0f).spin((r.nextFloat() - 0.5f) * 0.03f));
            }
        }
        // Fires once, at tick 14 plus half of extra; for generations below 6 that is tick 14.
        if (lingering && t == 14 + extra / 2) {
            int n = count(10.0f + radius);
            for (int i = 0; i < n; i++) { // the cloud ring drifts outward
                double ang = (i + r.nextDouble()) / n * Math.PI * 2;
                double sp = (0.05 + r.nextDouble() * 0.05) * scale;
                float shade = 0.2f + r.nextFloat() * 0.1f;
                // Spawned at 80% of the height the lingering column reaches on its last tick, 22 +
                // extra.
                add(new FxParticle(level, x + Math.cos(ang) * radius * 0.2, y + 0.5 + (22 + extra) * 0.17 * scale * 0.8,
                        z + Math.sin(ang) * radius * 0.2, Math.cos(ang) * sp, 0.03 * scale, Math.sin(ang) * sp,
                        Sprites.smoke(r), 70 + r.nextInt(30), false)
                        .size(sr * 0.40f, sr * 1.05f).color(shade, shade, shade, 0.5f, 0.5f, 0.5f)
                        .alpha(0.7f, 0.1f, 0.5f).motion(0.93f, 0f, 0f).spin((r.nextFloat() - 0.5f) * 0.03f));
            }
        }

        // Generation 7+: a condensation ring.
        if (gen >= 7 && t == 3)
            condensationRing(r);

        // Generation 10+: a dimmer echo of the energy wave.
        if (gen >= 10 && t == 8)
            energyWave(r, 1);

        // Rising ember trickle.
        if (t <= 18) {
            // For t up to 18, embers start on the upper half of an ellipsoid shell around the
            // blast, since the absolute value of d[1] keeps them above centre.
            int n = count(2.0f + radius * 0.4f);
            for (int i = 0; i < n; i++) {
                double[] d = randomDir(r);
                add(new FxParticle(level, x + d[0] * radius * 0.5, y + 0.5 + Math.abs(d[1]) * radius * 0.4,
                        z + d[2] * radius * 0.5, d[0] * 0.05, 0.05 + r.nextDouble() * 0.06, d[2] * 0.05,
                        Sprites.spark(), 40 + r.nextInt(40), true).size(0.05f, 0.01f)
                        .color(1.0f, 0.65f, 0.2f, 0.6f, 0.1f, 0).alpha(0.9f, 0f, 0.5f).motion(0.96f, 0.0015f, 0f));
            }
        }
    }

    // ------------------------------------------------------------------ shared

    /** Small flame with occasional smoke, for trails. */
    static void trail(ClientLevel level, double x, double y, double z, RandomSource r) {
        // Static helper usable without a director; each call adds one short flame and, with 35%
        // chance, one smoke puff.
        add(new FxParticle(level, x, y, z, 0, 0.01, 0, Sprites.fire(r), 6 + r.nextInt(4), true)
                .size(0.14f, 0.03f).color(1.0f, 0.8f, 0.4f, 0.8f, 0.2f, 0.05f).alpha(0.9f, 0f, 0.3f).motion(0.90f, 0f, 0f));
        if (r.nextFloat() < 0.35f)
            add(new FxParticle(level, x, y, z, 0, 0.02, 0, Sprites.smoke(r), 20 + r.nextInt(12), false)
                    .size(0.12f, 0.40f).color(0.25f, 0.25f, 0.25f, 0.45f, 0.45f, 0.45f).alpha(0.5f, 0.1f, 0.4f)
                    .motion(0.95f, 0.001f, 0f));
    }

    /**
     * Uniform random unit vector: u, the cosine of the polar angle, is drawn evenly in -1..1 with
     * a random azimuth, which spreads points evenly over the sphere, and s = sqrt(1 - u * u) keeps
     * the length at 1.
     */
    private static double[] randomDir(RandomSource r) {
        double u = r.nextDouble() * 2.0 - 1.0;
        double a = r.nextDouble() * Math.PI * 2.0;
        double s = Math.sqrt(1.0 - u * u);
        return new double[] { s * Math.cos(a), u, s * Math.sin(a) };
    }
}
