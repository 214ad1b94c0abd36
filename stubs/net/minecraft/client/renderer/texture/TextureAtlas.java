// Stand-in for the Minecraft host: a texture atlas holding the images found on the classpath.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public class TextureAtlas {
    public static final Identifier LOCATION_PARTICLES = Identifier.withDefaultNamespace("textures/atlas/particles.png");

    private final String folder;
    private final Map<Identifier, TextureAtlasSprite> sprites = new HashMap<>();
    private final TextureAtlasSprite missing = new TextureAtlasSprite(Identifier.withDefaultNamespace("missingno"), 0);

    /** Sprite {@code ns:name} is the image {@code assets/ns/textures/<folder>/name.png}. */
    public TextureAtlas(String folder) {
        this.folder = folder;
    }

    public TextureAtlasSprite getSprite(Identifier id) {
        return sprites.computeIfAbsent(id, k -> {
            String png = "assets/" + k.namespace() + "/textures/" + folder + "/" + k.path() + ".png";
            return Thread.currentThread().getContextClassLoader().getResource(png) == null ? missing
                    : new TextureAtlasSprite(k, sprites.size() + 1);
        });
    }

    public TextureAtlasSprite missingSprite() {
        return missing;
    }
}
