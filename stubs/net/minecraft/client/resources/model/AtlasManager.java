// Stand-in for the Minecraft host: the client's texture atlases.
package net.minecraft.client.resources.model;

import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.data.AtlasIds;
import net.minecraft.resources.Identifier;

public class AtlasManager {
    private final TextureAtlas particles = new TextureAtlas("particle");

    public TextureAtlas getAtlasOrThrow(Identifier id) {
        // Only the particle atlas exists here, so any other id throws.
        if (!id.equals(AtlasIds.PARTICLES)) throw new IllegalArgumentException("no atlas " + id);
        return particles;
    }
}
