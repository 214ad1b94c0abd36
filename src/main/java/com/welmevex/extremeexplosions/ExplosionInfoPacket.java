package com.welmevex.extremeexplosions;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Sent server to client on detonate: explosion centre plus its radius, so the
 * client can scale its effects. The particles we override carry no radius of their own.
 */
public record ExplosionInfoPacket(double x, double y, double z, float radius) implements CustomPacketPayload {

    /**
     * This id must match on both sides, or the payload is not routed to this handler.
     */
    public static final CustomPacketPayload.Type<ExplosionInfoPacket> TYPE =
            new CustomPacketPayload.Type<>(
                    ResourceLocation.fromNamespaceAndPath(ExtremeExplosions.MODID, "explosion_info"));

    /**
     * Field order is the wire order; the client must decode the same sequence, three doubles then
     * one float.
     */
    public static final StreamCodec<ByteBuf, ExplosionInfoPacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.DOUBLE, ExplosionInfoPacket::x,
            ByteBufCodecs.DOUBLE, ExplosionInfoPacket::y,
            ByteBufCodecs.DOUBLE, ExplosionInfoPacket::z,
            ByteBufCodecs.FLOAT, ExplosionInfoPacket::radius,
            ExplosionInfoPacket::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
