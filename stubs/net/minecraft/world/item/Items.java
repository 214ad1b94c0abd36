// Stand-in for the Minecraft host: the vanilla items a run needs.
package net.minecraft.world.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    public static final Item TNT = block(Blocks.TNT, "tnt");
    public static final Item STONE = block(Blocks.STONE, "stone");
    public static final Item DIRT = block(Blocks.DIRT, "dirt");
    public static final Item GRASS_BLOCK = block(Blocks.GRASS_BLOCK, "grass_block");
    public static final Item SAND = block(Blocks.SAND, "sand");

    /**
     * Unlike vanilla, these items are not added to any item registry here.
     */
    private static Item block(Block block, String name) {
        return new BlockItem(block, new Item.Properties().useBlockDescriptionPrefix()
                .setId(ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name))));
    }

    private Items() {}
}
