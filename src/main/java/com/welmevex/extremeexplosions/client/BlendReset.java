package com.welmevex.extremeexplosions.client;

import com.welmevex.extremeexplosions.ExtremeExplosions;
import com.mojang.blaze3d.systems.RenderSystem;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

/**
 * Restores the default blend function and depth mask after the particle stage, so later
 * rendering does not inherit a non-default blend state left behind by particle batches.
 */
@EventBusSubscriber(modid = ExtremeExplosions.MODID, bus = EventBusSubscriber.Bus.GAME,
        value = Dist.CLIENT)
public final class BlendReset {

    @SubscribeEvent
    public static void afterParticles(RenderLevelStageEvent e) {
        // The handler fires for every stage, so it acts only after the particle pass.
        if (e.getStage() == RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            RenderSystem.defaultBlendFunc();
            RenderSystem.depthMask(true);
        }
    }

    private BlendReset() {
    }
}
