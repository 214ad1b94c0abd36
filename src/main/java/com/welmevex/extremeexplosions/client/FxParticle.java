/*
 * A billboard particle whose size, colour, alpha, motion and roll are set by chained setters after
 * construction; each setter returns this. Tick adds rise minus gravity to the vertical speed,
 * moves, multiplies the velocity by drag and applies roll. Rendering maps age to t = (age +
 * partial)/lifetime in 0–1 and derives the eased size, interpolated colour and alpha envelope from
 * it. Additive particles are fullbright and skip collision, while smoke particles collide and get
 * a lighting floor.
 */
package com.welmevex.extremeexplosions.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.util.Mth;

/**
 * A camera-facing billboard particle with control over motion, scale over normalized lifetime,
 * interpolated tinting, alpha fade envelopes, roll, rise/gravity, drag, ease curves for growth,
 * and either an additive or a smoke render type.
 */
public class FxParticle extends TextureSheetParticle {

    private final ParticleRenderType renderType;
    private final boolean fullbright;

    private float size0, size1;
    private float r0, g0, b0;
    private float r1, g1, b1;
    private float alpha0 = 1f;
    private float fadeIn = 0f;          // normalized age at which alpha reaches full (0 = instant)
    private float fadeOutStart = 0.5f;  // normalized age at which fading begins
    private float drag = 0.9f;
    private float rise = 0f;
    private float grav = 0f;
    private float spin = 0f;
    private float growEase = 0.5f;      // <1 grows fast then holds (blast waves), >1 grows slow (smoke)

    public FxParticle(ClientLevel level, double x, double y, double z, double vx, double vy, double vz,
                      TextureAtlasSprite sprite, int life, boolean additive) {
        super(level, x, y, z);
        this.xd = vx;
        this.yd = vy;
        this.zd = vz;
        // A floor of two ticks keeps the lifetime away from zero, since every frame divides by it.
        this.lifetime = Math.max(2, life);
        this.renderType = additive ? FxRenderTypes.ADDITIVE : FxRenderTypes.SMOKE;
        this.fullbright = additive;
        // Additive (glow) particles pass through blocks; only smoke collides and can land on the
        // ground.
        this.hasPhysics = !additive;
        this.setSprite(sprite);
        this.roll = this.random.nextFloat() * (float) Math.PI * 2;
        // Setting the previous roll equal to the random start keeps the first frame from
        // interpolating a spin.
        this.oRoll = this.roll;
        this.setSize(0.1F, 0.1F);
    }

    public FxParticle size(float from, float to) {
        this.size0 = from;
        this.size1 = to;
        return this;
    }

    public FxParticle color(float r0, float g0, float b0, float r1, float g1, float b1) {
        this.r0 = r0;
        this.g0 = g0;
        this.b0 = b0;
        this.r1 = r1;
        this.g1 = g1;
        this.b1 = b1;
        return this;
    }

    public FxParticle alpha(float alpha0, float fadeIn, float fadeOutStart) {
        this.alpha0 = alpha0;
        this.fadeIn = fadeIn;
        this.fadeOutStart = fadeOutStart;
        return this;
    }

    /** drag: velocity damping per tick. rise/grav: per-tick vertical acceleration (rise pushes up, gravity pulls down). */
    public FxParticle motion(float drag, float rise, float gravity) {
        this.drag = drag;
        this.rise = rise;
        this.grav = gravity;
        return this;
    }

    public FxParticle spin(float amount) {
        this.spin = amount;
        return this;
    }

    public FxParticle ease(float easing) {
        this.growEase = easing;
        return this;
    }

    @Override
    public void tick() {
        this.xo = this.x;
        this.yo = this.y;
        this.zo = this.z;
        this.oRoll = this.roll;
        if (this.age++ >= this.lifetime) {
            this.remove();
            return;
        }
        // Drag is applied after the move, so on the first tick the particle moves at its full
        // initial speed.
        this.yd += this.rise - this.grav;
        this.move(this.xd, this.yd, this.zd);
        this.xd *= this.drag;
        this.yd *= this.drag;
        this.zd *= this.drag;
        // Landed particles lose an extra 30% of their horizontal speed each tick, on top of drag.
        if (this.onGround) {
            this.xd *= 0.7;
            this.zd *= 0.7;
        }
        this.roll += this.spin;
    }

    @Override
    public float getQuadSize(float partial) {
        float t = Mth.clamp((this.age + partial) / this.lifetime, 0F, 1F);
        // The exponent is 1/growEase, with growEase floored at 0.15 so the exponent is at most
        // about 6.7. With 0.5, eased = 1 − (1 − t)², so at t = 0.5 the size is already 75% of the
        // way there; with 2.0 it is only about 29%.
        float eased = 1f - (float) Math.pow(1f - t, 1f / Math.max(0.15f, this.growEase));
        return Mth.lerp(eased, this.size0, this.size1);
    }

    @Override
    public void render(VertexConsumer buffer, Camera camera, float partial) {
        float t = Mth.clamp((this.age + partial) / this.lifetime, 0F, 1F);
        this.rCol = Mth.lerp(t, this.r0, this.r1);
        this.gCol = Mth.lerp(t, this.g0, this.g1);
        this.bCol = Mth.lerp(t, this.b0, this.b1);
        float a = this.alpha0;
        if (this.fadeIn > 0 && t < this.fadeIn) {
            a *= t / this.fadeIn;
        }
        if (t > this.fadeOutStart) {
            // Alpha falls linearly to zero between fadeOutStart and the end of life. For example,
            // alpha(0.95, 0, 0.3) at t = 0.65 gives 0.95 · (1 − 0.35/0.7) = 0.475.
            a *= 1f - (t - this.fadeOutStart) / (1f - this.fadeOutStart);
        }
        this.alpha = Mth.clamp(a, 0F, 1F);
        super.render(buffer, camera, partial);
    }

    @Override
    protected int getLightColor(float partial) {
        if (this.fullbright) {
            return LightTexture.FULL_BRIGHT;
        }
        return Lighting.boost(super.getLightColor(partial));
    }

    @Override
    public ParticleRenderType getRenderType() {
        return this.renderType;
    }

    /** Ambient light floor so dark-biome explosions still read clearly. */
    static final class Lighting {

        static int boost(int packed) {
            // Sky light is raised to at least 7 and block light to at least 3, and brighter values
            // are kept.
            int sky = Math.max(LightTexture.sky(packed), 7);
            int block = Math.max(LightTexture.block(packed), 3);
            return LightTexture.pack(block, sky);
        }

        private Lighting() {
        }
    }
}
