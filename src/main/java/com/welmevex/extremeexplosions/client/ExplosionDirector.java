/*
 * An invisible controller particle that turns one explosion position and radius into a layered
 * client-side effect. The constructor finds the solid ground below the blast and takes a dust tint
 * from it, adds camera shake, and spawns a one-time burst: either bubbles and murk underwater, or
 * a flash, fireball, sparks, ground debris and a dust ring. Above water, tick then emits a rising
 * plume, embers and, if configured, a lingering smoke column and mushroom cap, each in its own
 * window of ticks. The director never draws anything itself. All visible pieces are FxParticle or
 * DebrisParticle instances handed to the client particle engine, and their counts scale with
 * radius and the configured density.
 */
package com.welmevex.extremeexplosions.client;

import com.welmevex.extremeexplosions.Config;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.logging.LogUtils;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public class ExplosionDirector extends Particle {

    private final float radius;
    private final float scale;
    private final float density;
    /**
     * Top face Y of the solid block found below the blast, or the blast's own y if none was found;
     * the debris search and the dust ring start from here.
     */
    private final double groundY;
    /**
     * Block found below the blast, or null when the downward search found nothing, which turns off
     * debris.
     */
    private final BlockState groundState;
    /**
     * Three RGB components in 0–1 used as the base tint of the dust ring.
     */
    private final float[] dust;
    private final boolean underwater;
    private final boolean lingering;

    public ExplosionDirector(ClientLevel level, double x, double y, double z, float radius) {
        super(level, x, y, z);
        // Radius is clamped to 1–12, and scale is radius/4 clamped to 0.35–3: radius 4 gives 1.0,
        // radius 12 gives 3.0, and radius 1 gives 0.25, which is raised to 0.35. Scale multiplies
        // speeds and heights, and sparks, debris and the dust ring use its square root so their
        // speed grows more slowly.
        this.radius = Mth.clamp(radius, 1.0F, 12.0F);
        this.scale = Mth.clamp(this.radius / 4.0F, 0.35F, 3.0F);
        this.density = Config.DENSITY.get().floatValue();
        this.lifetime = 26;
        this.hasPhysics = false;

        // Only the block containing the centre is tested, so a blast just above the water surface
        // takes the normal path.
        this.underwater = level.getFluidState(BlockPos.containing(x, y, z)).is(FluidTags.WATER);
        this.lingering = Config.LINGERING_SMOKE.get();

        // Find the surface beneath the blast for debris and the dust ring.
        double gy = y;
        BlockState gs = null;
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        // The search covers ceil(radius)+2 blocks below the centre block plus the centre block
        // itself; radius 4 checks 7 blocks, from floor(y) down to floor(y)-6.
        int maxDown = (int) Math.ceil(this.radius) + 2;
        for (int i = 0; i <= maxDown; i++) {
            m.set(Mth.floor(x), Mth.floor(y) - i, Mth.floor(z));
            BlockState s = level.getBlockState(m);
            // The first block that is not air, holds no fluid and renders as a full solid counts
            // as ground, and the ground height is its top face, one above its Y.
            if (!s.isAir() && s.getFluidState().isEmpty() && s.isSolidRender(level, m)) {
                gy = m.getY() + 1.0;
                gs = s;
                break;
            }
        }
        this.groundY = gy;
        this.groundState = gs;

        // Dust tint sampled from the ground block, muted so it reads as smoke rather than the surface.
        float[] c = {0.62F, 0.56F, 0.48F};
        if (gs != null) {
            // m still points at the ground block here, because the loop broke on it and gs is only
            // non-null in that case.
            int col = gs.getMapColor(level, m).col;
            float r = ((col >> 16) & 0xFF) / 255.0F;
            float g = ((col >> 8) & 0xFF) / 255.0F;
            float b = (col & 0xFF) / 255.0F;
            // Each channel becomes 0.6 + 0.55·(c − 0.6), pulling it about halfway toward 0.6: a
            // full 1.0 channel gives 0.82 and 0 gives 0.27.
            c = new float[]{
                    Mth.lerp(0.55F, 0.6F, r),
                    Mth.lerp(0.55F, 0.6F, g),
                    Mth.lerp(0.55F, 0.6F, b)
            };
        }
        this.dust = c;

        LogUtils.getLogger().info("[Extreme Explosions] explosion at {} {} {} radius {} (underwater={}, ground={})",
                (int) x, (int) y, (int) z, this.radius, this.underwater,
                gs == null ? "none" : gs.getBlock().getDescriptionId());

        // Errors from the shake or the burst are logged rather than thrown, so a failure does not
        // escape the constructor.
        try {
            ShakeHandler.trigger(x, y, z, this.radius);
            if (this.underwater) {
                this.burstUnderwater();
                // Underwater the director only has to spawn its burst; tickInner also removes it
                // on its first tick when underwater.
                this.lifetime = 1;
            } else {
                this.burst();
            }
        } catch (Throwable t) {
            LogUtils.getLogger().error("[Extreme Explosions] failed to spawn effects", t);
        }
    }

    private static void add(Particle p) {
        Minecraft.getInstance().particleEngine.add(p);
    }

    private int count(float base) {
        // Scales a base count by density and rounds it, with a floor of one: base 62 at density
        // 0.5 gives 31, and density 0 still gives 1.
        return Math.max(1, Math.round(base * this.density));
    }

    private void burstUnderwater() {
        RandomSource r = this.random;
        // Bubbles fill a cube as wide as the radius around the centre. They always drift upward,
        // and their sideways speed grows with their distance from the centre.
        int n = count(40 + 12 * this.radius);
        for (int i = 0; i < n; i++) {
            double dx = (r.nextDouble() - 0.5) * this.radius;
            double dy = (r.nextDouble() - 0.5) * this.radius;
            double dz = (r.nextDouble() - 0.5) * this.radius;
            this.level.addParticle(ParticleTypes.BUBBLE, this.x + dx, this.y + dy, this.z + dz,
                    dx * 0.15, 0.15 + r.nextDouble() * 0.2, dz * 0.15);
        }
        add(new FxParticle(this.level, this.x, this.y, this.z, 0, 0, 0, Sprites.flash(), 5, true)
                .size(this.radius * 0.8F, this.radius * 2.0F)
                .color(0.8F, 0.9F, 1.0F, 0.4F, 0.6F, 0.9F)
                .alpha(0.8F, 0F, 0F));
        // The limit is recomputed on each pass, but every input is final, so the count does not
        // change during the loop.
        for (int i = 0; i < count(6 + this.radius); i++) {
            add(new FxParticle(this.level,
                    this.x + (r.nextDouble() - 0.5) * this.radius * 0.6,
                    this.y + (r.nextDouble() - 0.5) * this.radius * 0.6,
                    this.z + (r.nextDouble() - 0.5) * this.radius * 0.6,
                    0, 0.02, 0, Sprites.smoke(r),
                    40 + r.nextInt(30), false)
                    .size(this.radius * 0.25F, this.radius * 0.7F)
                    .color(0.5F, 0.55F, 0.6F, 0.35F, 0.4F, 0.45F)
                    .alpha(0.4F, 0.1F, 0.4F)
                    .motion(0.92F, 0.002F, 0F));
        }
    }

    private void burst() {
        RandomSource r = this.random;
        float rad = this.radius;

        // 1. Flash
        add(new FxParticle(this.level, this.x, this.y + 0.3, this.z, 0, 0, 0, Sprites.flash(), 6, true)
                .size(rad * 0.9F, rad * 3.0F)
                .color(1.0F, 0.95F, 0.8F, 1.0F, 0.55F, 0.2F)
                .alpha(1.0F, 0F, 0F)
                .ease(0.6F));

        // 2. Fireball
        int n = count(26 + 9 * rad);
        for (int i = 0; i < n; i++) {
            double[] d = randomDir(r);
            // The cube root of a uniform value spreads the points evenly through a sphere of
            // radius rad·0.5 instead of bunching them near the centre; the vertical offset is then
            // squashed by 0.8.
            double dist = rad * 0.5 * Math.cbrt(r.nextDouble());
            double sp = (0.05 + r.nextDouble() * 0.16) * this.scale;
            // The start size is 22–40% of the radius, and the end size is 1.6–2.2 times the start.
            float s0 = rad * (0.22F + r.nextFloat() * 0.18F);
            add(new FxParticle(this.level,
                    this.x + d[0] * dist, this.y + 0.3 + d[1] * dist * 0.8, this.z + d[2] * dist,
                    d[0] * sp, 0.04 * this.scale + d[1] * sp * 0.8, d[2] * sp,
                    Sprites.fire(r), 14 + r.nextInt(16), true)
                    .size(s0, s0 * (1.6F + r.nextFloat() * 0.6F))
                    .color(1.0F, 0.95F, 0.65F, 0.75F, 0.12F, 0.03F)
                    .alpha(0.95F, 0F, 0.3F)
                    .motion(0.88F, 0.004F, 0F)
                    .spin((r.nextFloat() - 0.5F) * 0.12F)
                    .ease(0.5F));
        }

        // 3. Sparks
        n = count(40 + 10 * rad);
        for (int i = 0; i < n; i++) {
            double[] d = randomDir(r);
            // Sparks leave from a single point at 0.35–1.15 times the square root of scale, plus
            // an upward bias of 0.12.
            double sp = (0.35 + r.nextDouble() * 0.8) * Math.sqrt(this.scale);
            add(new FxParticle(this.level, this.x, this.y + 0.3, this.z,
                    d[0] * sp, 0.12 + d[1] * sp, d[2] * sp,
                    Sprites.spark(), 14 + r.nextInt(22), true)
                    .size(0.06F + r.nextFloat() * 0.06F, 0.015F)
                    .color(1.0F, 0.9F, 0.5F, 1.0F, 0.35F, 0.08F)
                    .alpha(1.0F, 0F, 0.45F)
                    .motion(0.95F, 0F, 0.032F));
        }

        // 4. Block debris from the surface under the blast.
        if (Config.DEBRIS.get() && this.groundState != null) {
            n = count(14 + 5 * rad);
            BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
            for (int i = 0; i < n; i++) {
                double ang = r.nextDouble() * Math.PI * 2;
                // Debris points fall in a disc of 0.9·radius around the centre, and each piece
                // later flies outward along the same angle.
                double dist = r.nextDouble() * rad * 0.9;
                double px = this.x + Math.cos(ang) * dist;
                double pz = this.z + Math.sin(ang) * dist;
                // Sample the surface at this point individually so debris follows terrain and crater shape.
                BlockState st = this.groundState;
                double py = this.groundY;
                // Nine heights are checked, from two above the shared ground level down to six
                // below. If none is solid, the shared groundState and groundY are used.
                for (int dy = 2; dy >= -6; dy--) {
                    m.set(Mth.floor(px),
                            Mth.floor(this.groundY) + dy,
                            Mth.floor(pz));
                    BlockState s = this.level.getBlockState(m);
                    if (!s.isAir() && s.getFluidState().isEmpty() && s.isSolidRender(this.level, m)) {
                        st = s;
                        py = m.getY() + 1.0;
                        break;
                    }
                }
                double sp = (0.12 + r.nextDouble() * 0.4) * Math.sqrt(this.scale);
                add(new DebrisParticle(this.level, px, py + 0.2, pz,
                        Math.cos(ang) * sp, (0.35 + r.nextDouble() * 0.6) * Math.sqrt(this.scale), Math.sin(ang) * sp,
                        st, r.nextFloat() < 0.3F));
            }
        }

        // 5. Shockwave ring of dust along the ground.
        n = count(22 + 6 * rad);
        for (int i = 0; i < n; i++) {
            // Each particle gets its own equal sector of the circle plus a random offset inside
            // it, so the ring has no gaps even when n is small.
            double ang = (i + r.nextDouble()) / n * Math.PI * 2;
            double sp = (0.2 + r.nextDouble() * 0.22) * Math.sqrt(this.scale);
            double start = rad * 0.35;
            // Shade varies the start colour by 0.85–1.15 of the tint, and every particle ends at
            // 0.85 of the tint.
            float shade = 0.85F + r.nextFloat() * 0.3F;
            add(new FxParticle(this.level,
                    this.x + Math.cos(ang) * start, this.groundY + 0.15, this.z + Math.sin(ang) * start,
                    Math.cos(ang) * sp, 0.01 + r.nextDouble() * 0.04, Math.sin(ang) * sp,
                    Sprites.smoke(r), 22 + r.nextInt(20), false)
                    .size(rad * 0.16F, rad * 0.5F)
                    .color(this.dust[0] * shade, this.dust[1] * shade, this.dust[2] * shade,
                            this.dust[0] * 0.85F, this.dust[1] * 0.85F, this.dust[2] * 0.85F)
                    .alpha(0.6F, 0.08F, 0.4F)
                    .motion(0.9F, 0F, 0F)
                    .spin((r.nextFloat() - 0.5F) * 0.05F));
        }
    }

    @Override
    public void tick() {
        try {
            this.tickInner();
        } catch (Throwable t) {
            LogUtils.getLogger().error("[Extreme Explosions] effect tick failed", t);
            this.remove();
        }
    }

    private void tickInner() {
        if (this.underwater) {
            this.remove();
            return;
        }
        // Age is incremented after the comparison, so with lifetime 26 the body runs with t from 1
        // to 26 and the director is removed on the next tick.
        if (this.age++ >= this.lifetime) {
            this.remove();
            return;
        }
        RandomSource r = this.random;
        int t = this.age;

        // First ten ticks: dark plume climbing from the blast site.
        if (t <= 10) {
            int n = count(3 + this.radius);
            for (int i = 0; i < n; i++) {
                double[] d = randomDir(r);
                // The plume starts in a sphere of 0.55·radius, and its spawn height climbs
                // 0.08·scale per tick, so later puffs appear higher up.
                double dist = this.radius * 0.55 * Math.cbrt(r.nextDouble());
                float shade = 0.08F + r.nextFloat() * 0.10F;
                add(new FxParticle(this.level,
                        this.x + d[0] * dist, this.y + 0.4 + d[1] * dist * 0.7 + t * 0.08 * this.scale, this.z + d[2] * dist,
                        d[0] * 0.05 * this.scale, (0.05 + r.nextDouble() * 0.07) * this.scale, d[2] * 0.05 * this.scale,
                        Sprites.smoke(r), (this.lingering ? 65 : 30) + r.nextInt(this.lingering ? 50 : 20), false)
                        .size(this.radius * 0.3F, this.radius * (0.75F + r.nextFloat() * 0.35F))
                        .color(shade, shade, shade, 0.42F, 0.41F, 0.4F)
                        .alpha(0.88F, 0.08F, 0.5F)
                        .motion(0.93F, 0.0012F, 0F)
                        .spin((r.nextFloat() - 0.5F) * 0.04F));
            }
        }

        // Lingering smoke column rising every other tick, if configured.
        if (this.lingering && t >= 2 && t <= 22 && t % 2 == 0) {
            int n = count(2 + this.radius * 0.4F);
            for (int i = 0; i < n; i++) {
                float shade = 0.15F + r.nextFloat() * 0.10F;
                add(new FxParticle(this.level,
                        this.x + (r.nextDouble() - 0.5) * this.radius * 0.4, this.y + 0.5 + t * 0.17 * this.scale, this.z + (r.nextDouble() - 0.5) * this.radius * 0.4,
                        0, 0.09 * this.scale, 0, Sprites.smoke(r),
                        70 + r.nextInt(40), false)
                        .size(this.radius * 0.22F, this.radius * 0.6F)
                        .color(shade, shade, shade, 0.45F, 0.45F, 0.45F)
                        .alpha(0.75F, 0.1F, 0.55F)
                        .motion(0.95F, 0.0008F, 0F)
                        .spin((r.nextFloat() - 0.5F) * 0.03F));
            }
        }

        // Mushroom cap: dense smoke pushed out sideways near the column top.
        if (this.lingering && t == 14) {
            int n = count(10 + this.radius);
            for (int i = 0; i < n; i++) {
                double ang = (i + r.nextDouble()) / n * Math.PI * 2;
                double sp = (0.05 + r.nextDouble() * 0.05) * this.scale;
                float shade = 0.2F + r.nextFloat() * 0.1F;
                // 22 is the last tick of the column, so h is the column's top height, and the cap
                // spawns at 0.8 of it.
                double h = 22 * 0.17 * this.scale; // top area of column
                add(new FxParticle(this.level,
                        this.x + Math.cos(ang) * this.radius * 0.2, this.y + 0.5 + h * 0.8, this.z + Math.sin(ang) * this.radius * 0.2,
                        Math.cos(ang) * sp, 0.03 * this.scale, Math.sin(ang) * sp,
                        Sprites.smoke(r), 70 + r.nextInt(30), false)
                        .size(this.radius * 0.4F, this.radius * 1.05F)
                        .color(shade, shade, shade, 0.5F, 0.5F, 0.5F)
                        .alpha(0.7F, 0.1F, 0.5F)
                        .motion(0.93F, 0F, 0F)
                        .spin((r.nextFloat() - 0.5F) * 0.03F));
            }
        }

        // Embers drifting upward, fading quickly (additive glow).
        if (t <= 18) {
            int n = count(2 + this.radius * 0.4F);
            for (int i = 0; i < n; i++) {
                double[] d = randomDir(r);
                // Math.abs keeps every ember at or above the blast's y + 0.5.
                add(new FxParticle(this.level,
                        this.x + d[0] * this.radius * 0.5, this.y + 0.5 + Math.abs(d[1]) * this.radius * 0.4, this.z + d[2] * this.radius * 0.5,
                        d[0] * 0.05, 0.05 + r.nextDouble() * 0.06, d[2] * 0.05,
                        Sprites.spark(), 40 + r.nextInt(40), true)
                        .size(0.05F, 0.01F)
                        .color(1.0F, 0.65F, 0.2F, 0.6F, 0.1F, 0F)
                        .alpha(0.9F, 0F, 0.5F)
                        .motion(0.96F, 0.0015F, 0F));
            }
        }
    }

    /** Per-tick trail of fire with occasional smoke. */
    static void trail(ClientLevel level, double x, double y, double z, RandomSource r) {
        // Adds one short fire puff, lasting 6–9 ticks, on every call, and on about 35% of calls a
        // grey smoke puff lasting 20–31 ticks.
        add(new FxParticle(level, x, y, z, 0, 0.01, 0, Sprites.fire(r), 6 + r.nextInt(4), true)
                .size(0.14F, 0.03F)
                .color(1.0F, 0.8F, 0.4F, 0.8F, 0.2F, 0.05F)
                .alpha(0.9F, 0F, 0.3F)
                .motion(0.9F, 0F, 0F));
        if (r.nextFloat() < 0.35F) {
            add(new FxParticle(level, x, y, z, 0, 0.02, 0, Sprites.smoke(r), 20 + r.nextInt(12), false)
                    .size(0.12F, 0.4F)
                    .color(0.25F, 0.25F, 0.25F, 0.45F, 0.45F, 0.45F)
                    .alpha(0.5F, 0.1F, 0.4F)
                    .motion(0.95F, 0.001F, 0F));
        }
    }

    /**
     * Returns a uniformly distributed unit vector. The height u is uniform in [-1, 1), and s is
     * the radius of the circle at that height, so x² + y² + z² = 1.
     */
    private static double[] randomDir(RandomSource r) {
        double u = r.nextDouble() * 2 - 1;
        double a = r.nextDouble() * Math.PI * 2;
        double s = Math.sqrt(1 - u * u);
        return new double[]{s * Math.cos(a), u, s * Math.sin(a)};
    }

    @Override
    public void render(VertexConsumer buffer, Camera camera, float partial) {
        // Never reached: getRenderType() is NO_RENDER.
    }

    @Override
    public ParticleRenderType getRenderType() {
        // The engine does not draw this particle, so render below is left empty.
        return ParticleRenderType.NO_RENDER;
    }
}
