/*
 * Simulates a small fragment textured with a block state's particle sprite. The constructor sets
 * its starting velocity and picks a random quarter-sized patch of the sprite, a size, a lifetime,
 * a darkening and a spin rate. Each tick then applies gravity, drag and collision, and the
 * fragment spins only while it is airborne. Burning fragments are darker, spawn trail effects
 * through ExplosionDirector early in life, and have a raised block-light level.
 */
package com.welmevex.extremeexplosions2.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A small tumbling fragment textured with a block's particle sprite. Burning fragments leave a
 * trail and glow.
 */
public class DebrisParticle extends SingleQuadParticle {

    /**
     * Render layer chosen from the sprite in the constructor.
     */
    private final SingleQuadParticle.Layer layer;
    /**
     * Offsets from 0 to 3 in quarter-sprite units; the U/V getters read a window a quarter of the
     * sprite wide, so fragments show different patches of the block.
     */
    private final float uo;
    private final float vo;
    private final boolean burning;
    private final float spinSpeed;

    public DebrisParticle(ClientLevel level, double x, double y, double z, double vx, double vy, double vz,
            BlockState state, boolean burning) {
        super(level, x, y, z, Minecraft.getInstance().getModelManager().getBlockStateModelSet()
                .getParticleMaterial(state).sprite());
        this.xd = vx;
        this.yd = vy;
        this.zd = vz;
        this.burning = burning;
        this.layer = SingleQuadParticle.Layer.bySprite(this.sprite);
        this.uo = random.nextFloat() * 3.0F;
        this.vo = random.nextFloat() * 3.0F;
        this.quadSize = 0.07F + random.nextFloat() * 0.09F; // a small pebble
        this.lifetime = 40 + random.nextInt(35); // 2-3.7 s
        this.hasPhysics = true;
        this.gravity = 1.0F;
        // Darken the block texture; burning debris darker still.
        float shade = burning ? 0.45F : 0.6F;
        this.rCol = shade;
        this.gCol = shade;
        this.bCol = shade;
        this.roll = random.nextFloat() * Mth.TWO_PI;
        this.oRoll = this.roll;
        // Roll change per airborne tick, within ±0.35 radians.
        this.spinSpeed = (random.nextFloat() - 0.5F) * 0.7F;
        this.setSize(0.1F, 0.1F);
    }

    @Override
    public void tick() {
        // Keep the previous position and roll current for interpolation.
        this.xo = this.x;
        this.yo = this.y;
        this.zo = this.z;
        this.oRoll = this.roll;
        // Removal happens before any further motion on the tick where age reaches the lifetime.
        if (this.age++ >= this.lifetime) {
            remove();
            return;
        }
        // Gravity adds 0.04 per tick downward, then every axis loses 2% to drag.
        this.yd -= 0.04 * this.gravity;
        move(this.xd, this.yd, this.zd);
        this.xd *= 0.98;
        this.yd *= 0.98;
        this.zd *= 0.98;
        // On the ground, horizontal speed drops a further 40% per tick and the spin stops.
        if (this.onGround) {
            this.xd *= 0.6;
            this.zd *= 0.6;
        } else {
            this.roll += this.spinSpeed;
        }
        // Trails appear only during the first 60% of the life, for example ticks up to 29 of a
        // 50-tick life.
        if (this.burning && this.age < this.lifetime * 0.6f) {
            ExplosionDirector.trail(this.level, this.x, this.y, this.z, this.random);
        }
    }

    @Override
    protected float getU0() {
        // With uo = 1.5, U runs from 0.375 to 0.625 across the sprite.
        return this.sprite.getU((this.uo + 0) / 4f);
    }

    @Override
    protected float getU1() {
        return this.sprite.getU((this.uo + 1) / 4f);
    }

    @Override
    protected float getV0() {
        return this.sprite.getV((this.vo + 0) / 4f);
    }

    @Override
    protected float getV1() {
        return this.sprite.getV((this.vo + 1) / 4f);
    }

    @Override
    protected int getLightCoords(float partialTicks) {
        if (this.burning) {
            int base = FxParticle.Lighting.boost(super.getLightCoords(partialTicks));
            // The low 16 bits hold block light and the high bits hold sky light; burning debris
            // keeps its boosted sky part, while its block part is raised to at least 192, so 48
            // becomes 192.
            return Math.max(base & 0xFFFF, 192) | (base & 0xFFFF0000);
        }
        // Non-burning debris still gets the shared light boost.
        return FxParticle.Lighting.boost(super.getLightCoords(partialTicks));
    }

    @Override
    protected Layer getLayer() {
        return this.layer;
    }
}
