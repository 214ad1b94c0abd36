package com.welmevex.extremeexplosions2.client;

import com.welmevex.extremeexplosions2.ModContent;
import com.mojang.logging.LogUtils;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityTypes;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;

/**
 * Client-side registration of particles and entity renderers. Routes vanilla
 * explosion particle spawns through the mod's explosion director.
 */
@EventBusSubscriber(modid = "extremeexplosions2", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientSetup {

    /**
     * Provider for a vanilla explosion particle type. Looks up the radius
     * recorded for the spawn position; without a recorded radius it falls back
     * to a fixed one.
     */
    private static final class Provider implements ParticleProvider<SimpleParticleType> {
        private final float fallbackRadius;

        Provider(float fallbackRadius) {
            this.fallbackRadius = fallbackRadius;
        }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level,
                                       double x, double y, double z, double dx, double dy, double dz,
                                       RandomSource random) {
            float radius = ClientExplosions.take(x, y, z);
            // ClientExplosions.take returns -2 for a position marked to suppress effects; this
            // must be tested before the general negative check below, or a marked site would get
            // the fallback radius instead of no particle.
            if (radius == ClientExplosions.HANDLED) {
                return null; // marked site: spawn nothing
            }
            // Any other negative value means no radius was recorded, so the per-type fallback
            // applies.
            if (radius < 0) {
                radius = fallbackRadius; // no radius recorded for this position
            }
            // The director replaces the vanilla particle entirely; the vanilla velocity arguments
            // are ignored.
            return new ExplosionDirector(level, x, y, z, radius, 1);
        }
    }

    @SubscribeEvent
    public static void providers(RegisterParticleProvidersEvent e) {
        // Hook both vanilla explosion particle types.
        e.registerSpecial(ParticleTypes.EXPLOSION_EMITTER, new Provider(4f));
        LogUtils.getLogger().info("[Extreme Explosions 2] registering explosion particle providers");
        // The emitter type uses a 4-block fallback and the single explosion type 1.5, so both
        // vanilla spawn paths get a scaled effect.
        e.registerSpecial(ParticleTypes.EXPLOSION, new Provider(1.5f));
    }

    @SubscribeEvent
    public static void renderers(EntityRenderersEvent.RegisterRenderers e) {
        e.registerEntityRenderer(ModContent.GEN_TNT.get(), GenTntRenderer::new);
        // Vanilla TNT shares the mod's renderer, so both entities look the same.
        e.registerEntityRenderer(EntityTypes.TNT, GenTntRenderer::new);
    }

    private ClientSetup() {}
}
