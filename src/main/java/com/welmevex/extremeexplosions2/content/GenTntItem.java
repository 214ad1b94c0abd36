/*
 * Adds generation-specific tooltip lines to a block item that holds its generation number. The
 * figures come from Gen.of(gen): crater width, depth and height for carving generations, otherwise
 * a blast figure. A fuse line follows, and generation 10 alone gets an extra gold line.
 */
package com.welmevex.extremeexplosions2.content;

import com.welmevex.extremeexplosions2.Gen;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.block.Block;

/** One generational TNT item. The tooltip shows the crater size for generations that carve,
 *  a blast radius for the others, and the fuse time. */
public class GenTntItem extends BlockItem {

    private final int gen;

    public GenTntItem(Block block, Item.Properties props, int gen) {
        super(block, props);
        this.gen = gen;
    }

    public void appendHoverText(ItemStack stack, Item.TooltipContext context, TooltipDisplay display,
                                Consumer<Component> tooltip, TooltipFlag flag) {
        Gen g = Gen.of(gen);
        if (g.carves()) {
            tooltip.accept(Component.translatable("tooltip.extremeexplosions2.crater",
                    g.width, g.down, g.up).withStyle(ChatFormatting.GRAY));
        } else {
            // The blast figure is computed from the generation number alone, so generation 3 shows
            // 11.
            tooltip.accept(Component.translatable("tooltip.extremeexplosions2.blast",
                    gen * 2 + 5).withStyle(ChatFormatting.GRAY));
        }
        // Fuse ticks are divided by 20 with integer division, so a 90-tick fuse shows 4 seconds.
        tooltip.accept(Component.translatable("tooltip.extremeexplosions2.fuse", g.fuse / 20)
                .withStyle(ChatFormatting.DARK_GRAY));
        if (gen == 10) {
            tooltip.accept(Component.translatable("tooltip.extremeexplosions2.gen_x")
                    .withStyle(ChatFormatting.GOLD));
        }
    }
}
