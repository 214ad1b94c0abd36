// Stand-in for the Minecraft host: a player on the server, with a connection that records what it is sent.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class ServerPlayer extends Player {
    public final Connection connection = new Connection();

    public ServerPlayer(ServerLevel level) {
        super(EntityTypes.PLAYER, level);
    }

    public static class Connection {
        public final List<Object> sent = new ArrayList<>();
        /** The payloads as the client decoded them from the bytes. */
        public final List<CustomPacketPayload> received = new ArrayList<>();

        public void send(Object packet) {
            sent.add(packet);
            if (packet instanceof CustomPacketPayload payload) received.add(PayloadRegistrar.deliver(payload));
        }
    }
}
