package com.welmevex.extremeexplosions2.client;

import com.welmevex.extremeexplosions2.Config;
import com.welmevex.extremeexplosions2.content.GenTntEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.logging.LogUtils;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.BlockModelResolver;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.TntMinecartRenderer;
import net.minecraft.client.renderer.entity.TntRenderer;
import net.minecraft.client.renderer.entity.state.TntRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.item.PrimedTnt;

/**
 * Renders lit TNT of every tier: an optional vibration that grows as the fuse burns down, a
 * swelling in the last ten ticks, and vanilla's white blink when vibration is off.
 */
public class GenTntRenderer extends EntityRenderer<PrimedTnt, GenTntRenderer.State> {

    /** TntRenderState plus what the fuse animation needs. */
    public static class State extends TntRenderState {
        /**
         * Vanilla primed TNT keeps tier 1.
         */
        public int gen = 1;
        /**
         * Entity id, used only to offset the vibration phase.
         */
        public int id;
    }

    private final BlockModelResolver blockModelResolver;

    public GenTntRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.shadowRadius = 0.5f;
        this.blockModelResolver = ctx.getBlockModelResolver();
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(PrimedTnt entity, State state, float partialTicks) {
        super.extractRenderState(entity, state, partialTicks);
        // Interpolated with the partial tick so the countdown is smooth between ticks.
        state.fuseRemainingInTicks = entity.getFuse() - partialTicks + 1.0f;
        state.gen = entity instanceof GenTntEntity g ? g.getGen() : 1;
        state.id = entity.getId();
        this.blockModelResolver.update(state.blockState, entity.getBlockState(), TntRenderer.BLOCK_DISPLAY_CONTEXT);
    }

    @Override
    public void submit(State state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        // Popped in finally so a throw never leaves the pose stack unbalanced. super.submit runs
        // afterwards with the untouched pose.
        poseStack.pushPose();
        try {
            float fuse = state.fuseRemainingInTicks;
            boolean vibrate = Config.VIBRATING_FUSE.get();
            int gen = state.gen;
            // Pivot at the block centre so the shake, tilt and swell rotate and scale about the
            // middle. The later translate moves back to the corner.
            poseStack.translate(0.0f, 0.5f, 0.0f);
            if (vibrate) {
                // Constant tremble built from two sine waves per axis: a faint hum on a long
                // fuse, ramping to a violent shake near detonation, scaled a touch by tier.
                float left = Mth.clamp((fuse - 1.0f) / 80.0f, 0.0f, 1.0f); // 1 fresh fuse .. 0 imminent
                float anger = 1.0f - left;
                // Tier 1 on a fresh fuse: 0.012. Tier 10 at detonation: 0.082 * 1.54 ≈ 0.126.
                float amp = (0.012f + 0.07f * anger * anger) * (1.0f + (gen - 1) * 0.06f);
                // Per-entity de-sync so a row of blocks never shivers in unison.
                float t = state.ageInTicks + state.id * 13.7f;
                float dx = (Mth.sin(t * 7.3f) + 0.6f * Mth.sin(t * 17.9f + 1.3f)) * amp;
                float dy = (Mth.sin(t * 9.1f + 2.1f) + Mth.sin(t * 21.7f)) * amp * 0.45f;
                float dz = (Mth.sin(t * 8.2f + 4.0f) + 0.6f * Mth.sin(t * 15.3f + 0.7f)) * amp;
                poseStack.translate(dx, Math.abs(dy), dz); // hop up, never sink into the floor
                // A snappy roll/pitch makes it read like a live charge, not a wobbly box.
                float tilt = amp * 55.0f;
                // At most about 0.126 * 55 ≈ 6.9 degrees per axis.
                poseStack.rotateDegrees(Axis.XP, Mth.sin(t * 11.3f + 0.5f) * tilt);
                poseStack.rotateDegrees(Axis.ZP, Mth.sin(t * 12.7f + 3.1f) * tilt);
                poseStack.rotateDegrees(Axis.YP, Mth.sin(t * 5.9f) * tilt * 0.6f);
            }

            // In the last ten ticks the block swells, slowly at first, more for higher tiers.
            if (fuse < 10f) {
                float f = Mth.clamp(1f - fuse / 10f, 0f, 1f);
                // Fourth power, so the swell stays small until the end. At fuse 5, f = 0.0625,
                // about +2% for tier 1.
                f *= f;
                f *= f;
                float s = 1f + f * (0.30f + gen * 0.03f); // tier 1 up to +0.33x, tier 10 up to +0.6x
                poseStack.scale(s, s, s);
            }

            // Same orientation vanilla's TNT block draws with.
            poseStack.rotateDegrees(Axis.YP, -90.0f);
            poseStack.translate(-0.5f, -0.5f, 0.5f);
            poseStack.rotateDegrees(Axis.YP, 90.0f);
            // With vibration on there is never a white flash.
            boolean white = !vibrate && TntRenderer.isLit(fuse); // white blink (off in vibrate mode)
            // Nothing is drawn for an empty block state.
            if (!state.blockState.isEmpty()) {
                TntMinecartRenderer.submitWhiteSolidBlock(
                        state.blockState, poseStack, collector, state.lightCoords, white, state.outlineColor
                );
            }
        } catch (Throwable t) {
            // A failed draw must never take the client with it.
            LogUtils.getLogger().error("[Extreme Explosions 2] failed to draw lit TNT", t);
        } finally {
            poseStack.popPose();
        }
        super.submit(state, poseStack, collector, camera);
    }
}
