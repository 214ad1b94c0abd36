/*
 * Fills four deferred registers: one shared entity type, nine TNT blocks with matching items for
 * generations 2 to 10, and a creative tab listing vanilla TNT followed by each generation. The
 * static initializer creates the entries in generation order and keeps the block and item holders
 * in two parallel lists, which block(gen) and both tab builders read. register must be given the
 * mod event bus so the entries get created and the items also reach the vanilla Redstone Blocks
 * tab.
 */
package com.welmevex.extremeexplosions2;

import com.welmevex.extremeexplosions2.content.GenTntBlock;
import com.welmevex.extremeexplosions2.content.GenTntEntity;
import com.welmevex.extremeexplosions2.content.GenTntItem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Registers the TNT generations II to X, their entity and the creative tab. */
public final class ModContent {

    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(Registries.BLOCK, "extremeexplosions2");
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(Registries.ITEM, "extremeexplosions2");
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "extremeexplosions2");
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "extremeexplosions2");

    /**
     * Indexed by generation minus 2, so index 0 is Gen 2 and index 8 is Gen 10, and filled only by
     * the static loop.
     */
    public static final List<DeferredHolder<Block, Block>> TNT_BLOCKS = new ArrayList<>();
    public static final List<DeferredHolder<Item, Item>> TNT_ITEMS = new ArrayList<>();

    /**
     * One entity type serves every generation and is sized just under a full block.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<GenTntEntity>> GEN_TNT =
            ENTITIES.register("gen_tnt", id -> EntityType.Builder.<GenTntEntity>of(GenTntEntity::new, MobCategory.MISC)
                    .fireImmune()
                    .sized(0.98f, 0.98f)
                    .eyeHeight(0.15f)
                    .clientTrackingRange(10)
                    .updateInterval(10)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, id)));

    /**
     * Assigned after the loop so the icon lookup has the full item list to draw from.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> TAB;

    static {
        for (int g = 2; g <= 10; g++) {
            // Final copy of the loop counter so the registration lambdas can capture it.
            final int gen = g;
            String name = "tnt_gen_" + gen;
            DeferredHolder<Block, Block> block = BLOCKS.register(name,
                    id -> new GenTntBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.TNT).setId(ResourceKey.create(Registries.BLOCK, id)), gen));
            // Gens 9 and 10 are EPIC, 6 to 8 are RARE and 2 to 5 are UNCOMMON; for example, gen 7
            // fails the first test and passes the second, giving RARE.
            Rarity rarity = gen >= 9 ? Rarity.EPIC : gen >= 6 ? Rarity.RARE : Rarity.UNCOMMON;
            // block.get() sits inside the supplier, so the block holder is resolved only when the
            // item itself is built.
            DeferredHolder<Item, Item> item = ITEMS.register(name,
                    id -> new GenTntItem(block.get(),
                            new Item.Properties().setId(ResourceKey.create(Registries.ITEM, id))
                                    .useBlockDescriptionPrefix()
                                    .rarity(rarity),
                            gen));
            TNT_BLOCKS.add(block);
            TNT_ITEMS.add(item);
        }

        TAB = TABS.register("main", id -> CreativeModeTab.builder()
                .title(Component.translatable("itemGroup.extremeexplosions2"))
                .icon(() -> new ItemStack(TNT_ITEMS.get(TNT_ITEMS.size() - 1).get()))
                .displayItems((params, out) -> {
                    out.accept(Items.TNT);
                    for (var it : TNT_ITEMS) out.accept(it.get());
                })
                .build());
    }

    /** Gen 2..10 -> block. */
    public static Block block(int gen) {
        // Gen 2 maps to index 0, and any gen outside 2 to 10 throws IndexOutOfBoundsException.
        return TNT_BLOCKS.get(gen - 2).get();
    }

    /**
     * Without this call none of the deferred entries are created and the vanilla tab listener
     * never runs.
     */
    public static void register(IEventBus modBus) {
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        ENTITIES.register(modBus);
        TABS.register(modBus);
        modBus.addListener(ModContent::addToVanillaTabs);
    }

    // Also list the TNT generations in the vanilla Redstone Blocks tab.
    private static void addToVanillaTabs(BuildCreativeModeTabContentsEvent e) {
        if (e.getTabKey() == CreativeModeTabs.REDSTONE_BLOCKS) {
            for (var it : TNT_ITEMS) e.accept(it.get());
        }
    }

    private ModContent() {}
}
