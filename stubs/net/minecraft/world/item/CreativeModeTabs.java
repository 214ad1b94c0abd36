// Stand-in for the Minecraft host: the vanilla Redstone Blocks tab.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> REDSTONE_BLOCKS =
            ResourceKey.create(Registries.CREATIVE_MODE_TAB, Identifier.withDefaultNamespace("redstone_blocks"));

    /** Registers the vanilla tabs. */
    public static void bootstrap() {
        // This stub's tab lists only TNT, while the vanilla Redstone Blocks tab holds many more
        // items.
        BuiltInRegistries.CREATIVE_MODE_TAB.register(REDSTONE_BLOCKS, CreativeModeTab.builder()
                .title(Component.translatable("itemGroup.redstone")).icon(() -> new ItemStack(Items.TNT))
                .displayItems((params, out) -> out.accept(Items.TNT)).build());
    }

    private CreativeModeTabs() {}
}
