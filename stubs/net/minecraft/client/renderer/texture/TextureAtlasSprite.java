// Stand-in for the Minecraft host: one image's place in a texture atlas.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

public class TextureAtlasSprite {
    private final Identifier name;
    private final float u0, u1, v0, v1;

    public TextureAtlasSprite(Identifier name, int slot) {
        this.name = name;
        // The UVs are a cell in a 16 by 16 grid rather than where the image sits in an atlas; slot
        // 17 gives u0 = v0 = 1/16.
        this.u0 = (slot % 16) / 16f;
        this.u1 = u0 + 1 / 16f;
        this.v0 = (slot / 16) / 16f;
        this.v1 = v0 + 1 / 16f;
    }

    public Identifier name() { return name; }
    public float getU0() { return u0; }
    public float getU1() { return u1; }
    public float getV0() { return v0; }
    public float getV1() { return v1; }
    public float getU(float f) { return u0 + (u1 - u0) * f; }
    public float getV(float f) { return v0 + (v1 - v0) * f; }
}
