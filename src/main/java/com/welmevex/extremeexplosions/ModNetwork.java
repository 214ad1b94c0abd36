package com.welmevex.extremeexplosions;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

@EventBusSubscriber(modid = ExtremeExplosions.MODID, bus = EventBusSubscriber.Bus.MOD)
public final class ModNetwork {

    private static final String VERSION = "1";

    @SubscribeEvent
    public static void register(RegisterPayloadHandlersEvent e) {
        // Optional means a peer without this mod can still connect; it just never gets the packet.
        // Bump VERSION when the codec changes.
        PayloadRegistrar registrar = e.registrar(VERSION).optional();
        registrar.playToClient(
                ExplosionInfoPacket.TYPE,
                ExplosionInfoPacket.STREAM_CODEC,
                ClientPayloadHandler::handle);
    }

    private ModNetwork() {
    }
}
