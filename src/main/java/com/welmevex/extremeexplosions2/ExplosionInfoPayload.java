/*
 * Carries one explosion's position, radius and generation, plus whether it came from a generation
 * TNT, encoded by a hand-written stream codec for a custom payload channel.
 */
package com.welmevex.extremeexplosions2;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Explosion details sent server -> nearby clients. {@code direct} means the blast came from one of our generation TNTs. */
public record ExplosionInfoPayload(double x, double y, double z, float radius, int gen, boolean direct)
        implements CustomPacketPayload {

    public static final Type<ExplosionInfoPayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("extremeexplosions2", "explosion_info"));

    /**
     * The reader takes fields in exactly the order the writer puts them, so changing one side
     * without the other shifts every later field.
     */
    public static final StreamCodec<FriendlyByteBuf, ExplosionInfoPayload> CODEC = StreamCodec.of(
            (buf, p) -> {
                buf.writeDouble(p.x);
                buf.writeDouble(p.y);
                buf.writeDouble(p.z);
                buf.writeFloat(p.radius);
                // Only the low 8 bits of gen are written and then read back as a signed byte,
                // which keeps generations 1 to 10 unchanged.
                buf.writeByte(p.gen);
                buf.writeBoolean(p.direct);
            },
            buf -> new ExplosionInfoPayload(
                    buf.readDouble(), buf.readDouble(), buf.readDouble(),
                    buf.readFloat(), buf.readByte(), buf.readBoolean()));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
