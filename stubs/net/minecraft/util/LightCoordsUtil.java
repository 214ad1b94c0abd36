// Stand-in for the Minecraft host: packed block and sky light.
package net.minecraft.util;

public final class LightCoordsUtil {
    public static final int FULL_BRIGHT = 0xF000F0;

    public static int block(int packed) { return packed >> 4 & 0xF; }
    public static int sky(int packed) { return packed >> 20 & 0xF; }
    public static int pack(int block, int sky) { return block << 4 | sky << 20; }

    private LightCoordsUtil() {}
}
