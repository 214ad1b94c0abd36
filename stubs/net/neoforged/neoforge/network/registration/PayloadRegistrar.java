// Stand-in for the NeoForge host: registers payload types and carries them, as bytes, to their client handler.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    private record Registration<T>(StreamCodec<? super FriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {}

    private static final Map<CustomPacketPayload.Type<?>, Registration<?>> CLIENT = new HashMap<>();

    public PayloadRegistrar optional() {
        // Returns this same registrar unchanged; NeoForge returns a new one that marks its
        // payloads optional.
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super FriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        CLIENT.put(type, new Registration<>(codec, handler));
        return this;
    }

    public static boolean isRegistered(CustomPacketPayload.Type<?> type) {
        return CLIENT.containsKey(type);
    }

    /** Encodes the payload, decodes the bytes and hands the copy to the client's handler. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> T deliver(T payload) {
        Registration<T> reg = (Registration<T>) CLIENT.get(payload.type());
        if (reg == null) throw new IllegalStateException("unregistered payload " + payload.type().id());
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        reg.codec().encode(buf, payload);
        T received = reg.codec().decode(buf);
        reg.handler().handle(received, task -> Minecraft.getInstance().execute(task));
        return received;
    }
}
