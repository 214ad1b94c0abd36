/*
 * Registers the explosion payload as a server-to-client packet and wraps the broadcast to nearby
 * players. Registration runs on the mod bus before any send, and both sides must agree on TYPE and
 * CODEC.
 */
package com.welmevex.extremeexplosions2;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

@EventBusSubscriber(modid = ExtremeExplosions.MODID, bus = EventBusSubscriber.Bus.MOD)
public final class ModNetwork {

    /**
     * A mismatch in this string between client and server makes them disagree on the channel.
     */
    private static final String VERSION = "1";

    @SubscribeEvent
    public static void register(RegisterPayloadHandlersEvent e) {
        // optional() lets a side without this mod still connect; the payload is just not exchanged
        // with it.
        PayloadRegistrar registrar = e.registrar(VERSION).optional();
        registrar.playToClient(
                ExplosionInfoPayload.TYPE,
                ExplosionInfoPayload.CODEC,
                ClientPayloadHandler::handle);
    }

    /** Sends the payload to every player within {@code range} blocks of the point. */
    public static void sendNear(ServerLevel level, double x, double y, double z, double range,
                                CustomPacketPayload payload) {
        // Passing null excludes no player from the broadcast.
        PacketDistributor.sendToPlayersNear(level, null, x, y, z, range, payload);
    }

    private ModNetwork() {
    }
}
