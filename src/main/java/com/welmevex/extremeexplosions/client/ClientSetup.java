package com.welmevex.extremeexplosions.client;

import com.welmevex.extremeexplosions.ExtremeExplosions;
import com.mojang.logging.LogUtils;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;

/**
 * Overrides the two explosion particles -- EXPLOSION_EMITTER (the main blast) and EXPLOSION
 * (the cloud balls). Each provider takes the spawn coords, looks up the radius from
 * {@link ClientExplosions}, and hands the whole effect to an {@link ExplosionDirector}.
 * Every other vanilla particle keeps its normal provider.
 */
@EventBusSubscriber(modid = ExtremeExplosions.MODID, bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientSetup {

    /**
     * One provider instance per particle type; only the fallback radius differs between them.
     */
    private static final class Provider implements ParticleProvider<SimpleParticleType> {
        private final float fallbackRadius;

        Provider(float fallbackRadius) {
            this.fallbackRadius = fallbackRadius;
        }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level,
                                       double x, double y, double z, double xd, double yd, double zd) {
            // The match is consumed, so only the first particle near a blast gets the packet
            // radius; later ones use the fallback.
            float radius = ClientExplosions.take(x, y, z);
            if (radius < 0.0F) {
                radius = fallbackRadius; // no packet matched this spawn
            }
            // Every spawn of these types becomes a director, not a vanilla particle.
            return new ExplosionDirector(level, x, y, z, radius);
        }
    }

    @SubscribeEvent
    public static void providers(RegisterParticleProvidersEvent e) {
        // The main blast; medium size on the fallback.
        e.registerSpecial(ParticleTypes.EXPLOSION_EMITTER, new Provider(4.0F));
        LogUtils.getLogger().info("[Extreme Explosions] registering explosion particle providers");
        // The cloud balls can spawn without a matching packet, so they fall back to a small blast.
        e.registerSpecial(ParticleTypes.EXPLOSION, new Provider(1.5F));
    }

    private ClientSetup() {
    }
}
