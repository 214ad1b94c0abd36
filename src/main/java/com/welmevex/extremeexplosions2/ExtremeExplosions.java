package com.welmevex.extremeexplosions2;

import com.welmevex.extremeexplosions2.content.Craters;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Mod entry point: registers the content, the server-side explosion and crater listeners, and
 * the client and common configs. Effects live client-side; the server reads the blast and
 * broadcasts it.
 */
@Mod(ExtremeExplosions.MODID)
public class ExtremeExplosions {
    public static final String MODID = "extremeexplosions2";

    public ExtremeExplosions(IEventBus modBus, ModContainer container) {
        ModContent.register(modBus);
        // Registered unconditionally, so the server side runs on dedicated and integrated servers
        // alike.
        NeoForge.EVENT_BUS.register(new ServerEvents());
        NeoForge.EVENT_BUS.register(new Craters());
        // Client options stay with each player; the server limits go in the common config.
        container.registerConfig(ModConfig.Type.CLIENT, Config.SPEC);
        container.registerConfig(ModConfig.Type.COMMON, Config.COMMON_SPEC);
    }
}
