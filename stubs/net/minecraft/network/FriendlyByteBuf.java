// Stand-in for the Minecraft host: the packet buffer, handing on to netty's ByteBuf.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

/**
 * Wraps a ByteBuf, whereas Minecraft's extends ByteBuf and offers many more methods.
 */
public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    public void writeDouble(double v) { source.writeDouble(v); }
    public void writeFloat(float v) { source.writeFloat(v); }
    public void writeByte(int v) { source.writeByte(v); }
    public void writeBoolean(boolean v) { source.writeBoolean(v); }
    public double readDouble() { return source.readDouble(); }
    public float readFloat() { return source.readFloat(); }
    public byte readByte() { return source.readByte(); }
    public boolean readBoolean() { return source.readBoolean(); }
}
