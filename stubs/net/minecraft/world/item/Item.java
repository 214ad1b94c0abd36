// Stand-in for the Minecraft host: an item type.
package net.minecraft.world.item;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.component.TooltipDisplay;

public class Item {
    private final Properties properties;

    public Item(Properties properties) {
        this.properties = properties;
    }

    public Rarity getRarity() {
        return properties.rarity;
    }

    public String getDescriptionId() {
        String kind = properties.blockPrefix ? "block." : "item.";
        return kind + properties.id.location().namespace() + "." + properties.id.location().path();
    }

    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> tooltip, TooltipFlag flag) {}

    @Override
    public String toString() {
        return properties.id.location().toString();
    }

    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {};
    }

    public static class Properties {
        ResourceKey<Item> id;
        boolean blockPrefix;
        Rarity rarity = Rarity.COMMON;

        public Properties setId(ResourceKey<Item> id) { this.id = id; return this; }
        public Properties useBlockDescriptionPrefix() { blockPrefix = true; return this; }
        public Properties rarity(Rarity rarity) { this.rarity = rarity; return this; }
    }
}
