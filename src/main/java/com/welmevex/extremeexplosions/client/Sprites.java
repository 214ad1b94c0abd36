/*
 * Looks up sprites by name in the particle atlas under the mod namespace. It tries the bare name
 * first, then the name under particle/, and otherwise returns the missing-texture sprite. The
 * WARNED set limits the error log to one entry per name. The fire and smoke helpers pick one of
 * four numbered variants at random.
 */
package com.welmevex.extremeexplosions.client;

import com.mojang.logging.LogUtils;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.MissingTextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

/**
 * Resolves our textures from the vanilla particle atlas, trying "extremeexplosions:<name>" and then
 * "extremeexplosions:particle/<name>". If neither exists, the missing-texture sprite is returned and the
 * problem is logged once per name.
 */
public final class Sprites {

    /**
     * Holds the names already reported, so a texture that is looked up again on every spawn
     * produces one log entry, not one per particle.
     */
    private static final Set<String> WARNED = new HashSet<>();

    public static TextureAtlasSprite get(String name) {
        TextureAtlas atlas = (TextureAtlas) Minecraft.getInstance().getTextureManager()
                .getTexture(TextureAtlas.LOCATION_PARTICLES);
        TextureAtlasSprite s = atlas.getSprite(ResourceLocation.fromNamespaceAndPath("extremeexplosions", name));
        if (!isMissing(s)) {
            return s;
        }
        // Fall back to an id that includes the particle/ directory.
        TextureAtlasSprite alt = atlas.getSprite(
                ResourceLocation.fromNamespaceAndPath("extremeexplosions", "particle/" + name));
        if (!isMissing(alt)) {
            return alt;
        }
        if (WARNED.add(name)) {
            LogUtils.getLogger().error("[Extreme Explosions] particle texture '{}' was not found in the particle atlas", name);
        }
        // s here is the atlas's missing-texture sprite (or null), returned so the caller still
        // gets something to bind.
        return s;
    }

    private static boolean isMissing(TextureAtlasSprite s) {
        // A sprite counts as missing when it is null or its contents carry the missing-texture
        // location as their name.
        return s == null || s.contents().name().equals(MissingTextureAtlasSprite.getLocation());
    }

    public static TextureAtlasSprite fire(RandomSource r) {
        // nextInt(4) picks fire_0 to fire_3.
        return get("fire_" + r.nextInt(4));
    }

    public static TextureAtlasSprite smoke(RandomSource r) {
        return get("smoke_" + r.nextInt(4));
    }

    public static TextureAtlasSprite spark() {
        return get("spark");
    }

    public static TextureAtlasSprite flash() {
        return get("flash");
    }

    private Sprites() {
    }
}
