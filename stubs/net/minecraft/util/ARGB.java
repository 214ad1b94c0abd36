// Stand-in for the Minecraft host: packed ARGB colours.
package net.minecraft.util;

public final class ARGB {
    public static int colorFromFloat(float a, float r, float g, float b) {
        return channel(a) << 24 | channel(r) << 16 | channel(g) << 8 | channel(b);
    }

    private static int channel(float v) {
        return Math.round(Mth.clamp(v, 0f, 1f) * 255f);
    }

    private ARGB() {}
}
