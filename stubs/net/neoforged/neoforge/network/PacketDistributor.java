// Stand-in for the NeoForge host: sends payloads to players.
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public final class PacketDistributor {
    public static void sendToPlayersNear(ServerLevel level, ServerPlayer excluded, double x, double y, double z,
                                         double radius, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        for (ServerPlayer p : level.players()) {
            if (p == excluded || p.distanceToSqr(new Vec3(x, y, z)) > radius * radius) continue;
            p.connection.send(payload);
            // Extras go out one by one; NeoForge sends all the payloads as one bundle.
            for (CustomPacketPayload more : payloads) p.connection.send(more);
        }
    }

    private PacketDistributor() {}
}
