package com.welmevex.extremeexplosions;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Mod entry point: registers the server-side explosion listener and the client config.
 * Effects live client-side; the server just reads the radius and broadcasts it.
 */
@Mod(ExtremeExplosions.MODID)
public class ExtremeExplosions {
    public static final String MODID = "extremeexplosions";

    public ExtremeExplosions(IEventBus modBus, ModContainer container) {
        // Registered unconditionally, so the server side runs on dedicated and integrated servers
        // alike.
        NeoForge.EVENT_BUS.register(new ServerEvents());
        // Client config only, so each player tunes effects locally and a server has no say over
        // them.
        container.registerConfig(ModConfig.Type.CLIENT, Config.SPEC);
    }
}
