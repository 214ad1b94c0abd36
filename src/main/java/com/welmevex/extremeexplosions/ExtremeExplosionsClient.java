package com.welmevex.extremeexplosions;

import com.welmevex.extremeexplosions.client.ClientSetup;
import com.welmevex.extremeexplosions.client.ShakeHandler;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.LoggerFactory;

/**
 * This entry point is loaded only on the physical client, so client-only classes can be referenced
 * here.
 */
@Mod(value = "extremeexplosions", dist = Dist.CLIENT)
public class ExtremeExplosionsClient {
    public ExtremeExplosionsClient(IEventBus bus, ModContainer container) {
        // The config is registered before listeners are added, and the listeners are added even
        // when registration fails.
        registerConfig(container);

        // Particle provider registration happens on the mod event bus
        bus.addListener(ClientSetup::registerParticles);

        // Screen-shake ticks every client tick on the game bus
        NeoForge.EVENT_BUS.addListener((ClientTickEvent.Post e) -> ShakeHandler.tick());
    }

    private static void registerConfig(ModContainer container) {
        // The CLIENT constant is read reflectively, so a missing field or failed registration is
        // caught and logged instead of aborting mod construction.
        try {
            // Look up the CLIENT config type by name; any failure is only logged
            Object type = ModConfig.Type.class.getField("CLIENT").get(null);
            container.registerConfig((ModConfig.Type) type, Config.SPEC);
        } catch (ReflectiveOperationException | RuntimeException ex) {
            LoggerFactory.getLogger("extremeexplosions")
                .warn("Extreme Explosions: could not register client config", ex);
        }
    }
}
