/*
 * Client-only mod entry point that wires the explosion visuals into the game. Its constructor
 * registers the particle-provider and renderer hooks on the mod bus and the fuse and shake
 * handlers on the game bus. The providers replace the two vanilla explosion particles. Each spawn
 * looks up a radius recorded for that position in ClientExplosions and spawns nothing if the spot
 * is marked handled. Otherwise it builds a generation-1 ExplosionDirector from the recorded radius
 * or the provider's fallback.
 */
package com.welmevex.extremeexplosions2.client;

import com.welmevex.extremeexplosions2.ModContent;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityTypes;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.jspecify.annotations.Nullable;

/**
 * Client bootstrap: registers the explosion particle providers (which spawn an
 * ExplosionDirector), the TNT renderers, and the fuse and screen-shake handlers.
 */
@Mod(value = "extremeexplosions2", dist = Dist.CLIENT)
public class ExtremeExplosionsClient {

    public ExtremeExplosionsClient(IEventBus modBus, ModContainer container) {
        modBus.addListener(ExtremeExplosionsClient::providers);
        modBus.addListener(ExtremeExplosionsClient::renderers);
        NeoForge.EVENT_BUS.addListener(FuseEffects::tick);
        NeoForge.EVENT_BUS.addListener(ShakeHandler::tick);
        NeoForge.EVENT_BUS.addListener(ShakeHandler::camera);
    }

    private static void providers(RegisterParticleProvidersEvent e) {
        // Emitter particles fall back to radius 4 and small explosion particles to 1.5; both
        // providers replace the vanilla ones for these types.
        e.registerSpecial(ParticleTypes.EXPLOSION_EMITTER, new Provider(4f)); // TNT default radius
        e.registerSpecial(ParticleTypes.EXPLOSION, new Provider(1.5f));
    }

    private static void renderers(EntityRenderersEvent.RegisterRenderers e) {
        e.registerEntityRenderer(ModContent.GEN_TNT.get(), GenTntRenderer::new);
        // Vanilla TNT is drawn with the same renderer as the mod's own TNT entity.
        e.registerEntityRenderer(EntityTypes.TNT, GenTntRenderer::new);
    }

    /** Builds an effect cloud for each vanilla explosion particle. */
    private static final class Provider implements ParticleProvider<SimpleParticleType> {
        /**
         * Radius used when ClientExplosions reports no recorded value, signalled by a negative
         * result.
         */
        private final float fallbackRadius;

        Provider(float fallbackRadius) {
            this.fallbackRadius = fallbackRadius;
        }

        @Nullable
        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                double xd, double yd, double zd, RandomSource random) {
            float radius = ClientExplosions.take(x, y, z);
            // HANDLED is compared before the negative check; returning null tells the particle
            // engine to add nothing.
            if (radius == ClientExplosions.HANDLED)
                return null;
            if (radius < 0)
                radius = fallbackRadius;
            // Generation is always 1 here, so particles from this path never unlock the
            // generation-gated extras and get no extra ticks.
            return new ExplosionDirector(level, x, y, z, radius, 1);
        }
    }
}
