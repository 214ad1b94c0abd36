package com.welmevex.extremeexplosions.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A single chunk of blasted terrain flying out of the crater on a ballistic arc. It's a
 * block-icon particle with its own gravity step so the debris visibly arcs and falls.
 * Burning pieces leave a trail during the first part of their life.
 */
public class DebrisParticle extends TextureSheetParticle {

    private final float uo;
    private final float vo;
    private final boolean burning;
    private final float spinSpeed;

    public DebrisParticle(ClientLevel level, double x, double y, double z,
                          double vx, double vy, double vz, BlockState state, boolean burning) {
        super(level, x, y, z);
        // The velocities are kept exactly as given; the constructor used here does not randomise
        // them.
        this.xd = vx;
        this.yd = vy;
        this.zd = vz;
        this.burning = burning;

        TextureAtlasSprite sprite = Minecraft.getInstance().getBlockRenderer()
                .getBlockModelShaper().getParticleIcon(state);
        setSprite(sprite);
        // uo and vo pick one cell of a 4x4 grid, starting at 0 to 3, so each piece shows a
        // quarter-size patch of the block icon.
        this.uo = this.random.nextFloat() * 3.0F;
        this.vo = this.random.nextFloat() * 3.0F;
        this.quadSize = 0.07F + this.random.nextFloat() * 0.09F;
        // Lifetime ranges from 40 to 74 ticks.
        this.lifetime = 40 + this.random.nextInt(35);
        this.hasPhysics = true;
        this.gravity = 1.0F;
        // Darken the block colour; burning debris more so.
        float v = burning ? 0.45F : 0.6F;
        this.rCol = v;
        this.gCol = v;
        this.bCol = v;
        // Random start angle and spin; spinning stops once grounded.
        this.roll = this.random.nextFloat() * Mth.TWO_PI;
        this.oRoll = this.roll;
        // The spin is between -0.35 and 0.35 radians per tick.
        this.spinSpeed = (this.random.nextFloat() - 0.5F) * 0.7F;
        this.setSize(0.1F, 0.1F);
    }

    @Override
    public void tick() {
        this.xo = this.x;
        this.yo = this.y;
        this.zo = this.z;
        this.oRoll = this.roll;

        // The previous position and roll are saved before any early return, so interpolation stays
        // correct on the removal tick.
        if (this.age++ >= this.lifetime) {
            this.remove();
            return;
        }

        // The gravity step is applied by hand each tick. With gravity 1 and drag 0.98 the fall
        // speed levels off near 2 blocks per tick.
        this.yd -= 0.04 * this.gravity;
        this.move(this.xd, this.yd, this.zd);
        this.xd *= 0.98;
        this.yd *= 0.98;
        this.zd *= 0.98;

        if (this.onGround) {
            // Extra friction on the ground, only horizontally; spin also stops here.
            this.xd *= 0.6;
            this.zd *= 0.6;
        } else {
            this.roll += this.spinSpeed;
        }

        // Trail for burning debris during the first 60% of its life.
        if (this.burning && this.age < this.lifetime * 0.6F) {
            ExplosionDirector.trail(this.level, this.x, this.y, this.z, this.random);
        }
    }

    private float lerpU(float f) {
        return this.sprite.getU0() + (this.sprite.getU1() - this.sprite.getU0()) * f;
    }

    private float lerpV(float f) {
        return this.sprite.getV0() + (this.sprite.getV1() - this.sprite.getV0()) * f;
    }

    @Override
    protected float getU0() {
        return this.lerpU((this.uo + 0.0F) / 4.0F);
    }

    @Override
    protected float getU1() {
        return this.lerpU((this.uo + 1.0F) / 4.0F);
    }

    @Override
    protected float getV0() {
        return this.lerpV((this.vo + 0.0F) / 4.0F);
    }

    @Override
    protected float getV1() {
        return this.lerpV((this.vo + 1.0F) / 4.0F);
    }

    @Override
    protected int getLightColor(float partial) {
        if (this.burning) {
            // Keep a minimum block-light level for burning debris.
            int base = FxParticle.Lighting.boost(super.getLightColor(partial));
            // The low 16 bits hold block light and the high 16 hold sky light. This raises block
            // light to at least 0xC0 and keeps sky light as it is.
            return Math.max(base & 0xFFFF, 0xC0) | (base & 0xFFFF0000);
        }
        return FxParticle.Lighting.boost(super.getLightColor(partial));
    }

    @Override
    public ParticleRenderType getRenderType() {
        // This uses the terrain atlas sheet, matching the block particle icon set as the sprite.
        return ParticleRenderType.TERRAIN_SHEET;
    }
}
