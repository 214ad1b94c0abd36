/*
 * Receives the explosion payload and passes its six fields to ClientExplosions on the client's
 * main thread.
 */
package com.welmevex.extremeexplosions2;

import com.welmevex.extremeexplosions2.client.ClientExplosions;

import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client-side ExplosionInfoPayload handler.
 */
public final class ClientPayloadHandler {

    public static void handle(ExplosionInfoPayload p, IPayloadContext ctx) {
        // enqueueWork defers the call off the network thread, where game state must not be
        // touched.
        ctx.enqueueWork(() -> ClientExplosions.receive(p.x(), p.y(), p.z(), p.radius(), p.gen(), p.direct()));
    }

    private ClientPayloadHandler() {
    }
}
