package com.welmevex.extremeexplosions;

import com.welmevex.extremeexplosions.client.ClientExplosions;

import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client-side ExplosionInfoPacket handler.
 */
public final class ClientPayloadHandler {

    /**
     * Network handlers may run off the game thread, so the lookup write is queued onto the main
     * client thread where the particle providers read the same list.
     */
    public static void handle(ExplosionInfoPacket p, IPayloadContext ctx) {
        ctx.enqueueWork(() -> ClientExplosions.remember(p.x(), p.y(), p.z(), p.radius()));
    }

    private ClientPayloadHandler() {
    }
}
