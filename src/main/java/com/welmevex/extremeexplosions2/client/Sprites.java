/*
 * Resolves sprite names from the client's particle atlas under this mod's namespace, for the
 * particle classes to draw with. A name that misses is tried again under a particle/ prefix, and
 * if both miss the atlas's missing sprite is returned and the name is logged once. The fire and
 * smoke helpers pick one of four numbered variants.
 */
package com.welmevex.extremeexplosions2.client;

import com.mojang.logging.LogUtils;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.data.AtlasIds;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;

/** Lookups for our particle-atlas sprites. */
public final class Sprites {
   /**
    * Names already reported, so the per-particle lookups log each missing texture only once.
    */
   private static final Set<String> WARNED = new HashSet<>();

   /** a particle-atlas sprite by file name (e.g. {@code fire_2}); missing ⇒ the atlas's missing sprite, never null */
   public static TextureAtlasSprite get(String name) {
      TextureAtlas atlas = Minecraft.getInstance().getAtlasManager().getAtlasOrThrow(AtlasIds.PARTICLES);
      TextureAtlasSprite s = atlas.getSprite(Identifier.fromNamespaceAndPath("extremeexplosions2", name));
      // The atlas signals a miss by returning its shared missing sprite, so an identity check
      // suffices.
      if (s == atlas.missingSprite()) {
         // also try the name under a "particle/" prefix
         TextureAtlasSprite alt = atlas.getSprite(
               Identifier.fromNamespaceAndPath("extremeexplosions2", "particle/" + name));
         if (alt != atlas.missingSprite()) {
            return alt;
         }
         if (WARNED.add(name)) {
            LogUtils.getLogger()
                  .error("[Extreme Explosions 2] particle texture '{}' was not found in the particle atlas", name);
         }
      }
      // Either the found sprite or, when both names missed, the missing sprite.
      return s;
   }

   public static TextureAtlasSprite fire(RandomSource r) {
      // Picks fire_0 to fire_3 at random.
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

   private Sprites() {}
}
