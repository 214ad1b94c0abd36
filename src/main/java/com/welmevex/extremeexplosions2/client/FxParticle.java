package com.welmevex.extremeexplosions2.client;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.renderer.state.level.QuadParticleRenderState;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.util.Mth;

/**
 * The workhorse particle: a textured quad with a colour curve, a size curve, fade in/out
 * envelopes, drag/rise/gravity, spin, and a selectable layer (translucent for smoke, additive
 * and fullbright for fire). All curves run on normalised age so emitters stay one-liners.
 */
public class FxParticle extends SingleQuadParticle {
    private final SingleQuadParticle.Layer layer;
    private final boolean fullbright;

    /**
     * Both default to 0, so a particle without a size() call has zero size.
     */
    private float size0, size1;
    /**
     * Colours default to black until color() is called.
     */
    private float r0, g0, b0, r1, g1, b1;
    /**
     * Defaults: full opacity, no fade-in, fade-out from half life.
     */
    private float alpha0 = 1.0f, fadeIn = 0.0f, fadeOutStart = 0.5f;
    private float drag = 0.9f, rise = 0.0f, grav = 0.0f;
    private float spin = 0.0f;
    private float growEase = 0.5f;

    public FxParticle(ClientLevel level, double x, double y, double z,
                      double vx, double vy, double vz,
                      TextureAtlasSprite sprite, int life, boolean additive) {
        super(level, x, y, z, sprite);
        this.xd = vx;
        this.yd = vy;
        this.zd = vz;
        // At least 2 ticks, whatever the caller passes.
        this.lifetime = Math.max(2, life);
        this.layer = additive ? FxLayers.ADDITIVE : FxLayers.SMOKE;
        this.fullbright = additive;
        // Additive particles pass through blocks; smoke collides.
        this.hasPhysics = !additive;
        this.roll = random.nextFloat() * Mth.TWO_PI;
        this.oRoll = this.roll;
        this.setSize(0.1f, 0.1f);
    }

    public FxParticle size(float from, float to) { this.size0 = from; this.size1 = to; return this; }

    public FxParticle color(float fr, float fg, float fb, float tr, float tg, float tb) {
        this.r0 = fr; this.g0 = fg; this.b0 = fb; this.r1 = tr; this.g1 = tg; this.b1 = tb;
        return this;
    }

    public FxParticle alpha(float peak, float fadeIn, float fadeOutStart) {
        this.alpha0 = peak; this.fadeIn = fadeIn; this.fadeOutStart = fadeOutStart;
        return this;
    }

    public FxParticle motion(float drag, float rise, float gravity) {
        this.drag = drag; this.rise = rise; this.grav = gravity;
        return this;
    }

    public FxParticle spin(float s) { this.spin = s; return this; }

    /** Lower = more front-loaded growth (snap to size fast, coast after). */
    public FxParticle ease(float e) { this.growEase = e; return this; }

    @Override
    public void tick() {
        // Previous position and roll are saved before moving so rendering can interpolate between
        // ticks.
        this.xo = this.x;
        this.yo = this.y;
        this.zo = this.z;
        this.oRoll = this.roll;
        if (this.age++ >= this.lifetime) {
            this.remove();
            return;
        }
        // Net vertical acceleration is rise - grav per tick, applied before drag.
        this.yd += rise - grav;
        this.move(this.xd, this.yd, this.zd);
        // Drag compounds per tick: 0.9 leaves about 35% of the speed after 10 ticks.
        this.xd *= drag;
        this.yd *= drag;
        this.zd *= drag;
        // Extra horizontal friction while resting on the ground.
        if (this.onGround) {
            this.xd *= 0.7;
            this.zd *= 0.7;
        }
        this.roll += spin;
    }

    @Override
    public float getQuadSize(float partialTick) {
        float t = Mth.clamp((this.age + partialTick) / this.lifetime, 0.0f, 1.0f);
        // Exponent is 1/growEase: 0.5 gives 1-(1-t)^2, so growth is 75% done at half life. 1 is
        // linear, above 1 is back-loaded. The floor 0.15 caps the exponent near 6.7.
        float eased = 1.0f - (float) Math.pow(1.0f - t, 1.0f / Math.max(0.15f, growEase));
        return Mth.lerp(eased, size0, size1);
    }

    @Override
    public void extract(QuadParticleRenderState state, Camera camera, float partial) {
        float t = Mth.clamp((this.age + partial) / this.lifetime, 0.0f, 1.0f);
        this.rCol = Mth.lerp(t, r0, r1);
        this.gCol = Mth.lerp(t, g0, g1);
        this.bCol = Mth.lerp(t, b0, b1);
        float a = alpha0;
        // Linear fade-in over the first fadeIn fraction of life.
        if (fadeIn > 0.0f && t < fadeIn) a *= t / fadeIn;
        // Linear fade-out from fadeOutStart to the end. With 0.5, alpha is halved at t = 0.75;
        // with 0 it fades from birth.
        if (t > fadeOutStart) a *= 1.0f - (t - fadeOutStart) / (1.0f - fadeOutStart);
        this.alpha = Mth.clamp(a, 0.0f, 1.0f);
        if (this.alpha <= 0.003f) return;   // fully transparent: skip the render-state entry
        super.extract(state, camera, partial);
    }

    @Override
    protected int getLightCoords(float partial) {
        if (fullbright) return LightCoordsUtil.FULL_BRIGHT;
        // Smoke takes the lighting of its surroundings, but never goes fully dark —
        // boost the sky/block terms toward a floor.
        return Lighting.boost(super.getLightCoords(partial));
    }

    @Override
    protected SingleQuadParticle.Layer getLayer() {
        return layer;
    }

    /** Packed {@code LightCoordsUtil} lightmap coords. Boost the sky+block terms toward a
     *  floor so a billow is never a dark hole in the world. */
    static final class Lighting {
        static int boost(int packed) {
            // Light levels run 0 to 15. The floors are sky 7 and block 3; higher values pass
            // through.
            int sky = Math.max(LightCoordsUtil.sky(packed), 7);
            int block = Math.max(LightCoordsUtil.block(packed), 3);
            return LightCoordsUtil.pack(block, sky);
        }

        private Lighting() {}
    }
}
