// Stand-in for the Minecraft host: block models, reduced to each block's particle sprite.
package net.minecraft.client.resources.model;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.BlockState;

public class ModelManager {
    public record Material(TextureAtlasSprite sprite) {}

    public class BlockStateModelSet {
        public Material getParticleMaterial(BlockState state) {
            // The sprite is named from the block's id as block/<path>, not taken from the model's
            // particle texture as in vanilla.
            Identifier block = state.getBlock().properties().id().location();
            Identifier id = Identifier.fromNamespaceAndPath(block.namespace(), "block/" + block.path());
            return new Material(sprites.computeIfAbsent(id, k -> new TextureAtlasSprite(k, sprites.size())));
        }
    }

    private final Map<Identifier, TextureAtlasSprite> sprites = new HashMap<>();
    private final BlockStateModelSet blockStateModelSet = new BlockStateModelSet();

    public BlockStateModelSet getBlockStateModelSet() {
        return blockStateModelSet;
    }
}
