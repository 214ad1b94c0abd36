// Stand-in for the Minecraft host: the vanilla blocks a run needs.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.MapColor;

public final class Blocks {
    public static final Block AIR = new Block(props("air", 0, 0, 0).noCollision());
    public static final Block STONE = new Block(props("stone", 0x707070, 1.5f, 6));
    public static final Block DIRT = new Block(props("dirt", 0x976D4D, 0.5f, 0.5f));
    public static final Block GRASS_BLOCK = new Block(props("grass_block", 0x7FB238, 0.6f, 0.6f));
    public static final Block SAND = new Block(props("sand", 0xF7E9A3, 0.5f, 0.5f));
    public static final Block WATER = new Block(props("water", 0x4040FF, 100, 100).fluid(new FluidState(FluidTags.WATER)));
    public static final Block BEDROCK = new Block(props("bedrock", 0x707070, -1, 3600000));
    public static final Block OBSIDIAN = new Block(props("obsidian", 0x191919, 50, 1200));
    public static final Block TNT = new TntBlock(props("tnt", 0xFF0000, 0, 0));

    /**
     * Unlike vanilla, these blocks are not added to the block registry.
     */
    private static Properties props(String name, int color, float destroy, float resistance) {
        return Properties.of().setId(ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name)))
                .mapColor(new MapColor(color)).strength(destroy, resistance);
    }

    private Blocks() {}
}
