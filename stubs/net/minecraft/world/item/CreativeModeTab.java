// Stand-in for the Minecraft host: a creative inventory tab.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

public class CreativeModeTab {
    public interface Output {
        void accept(Item item);
    }

    public record ItemDisplayParameters() {}

    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters params, Output output);
    }

    private final Supplier<ItemStack> icon;
    private final DisplayItemsGenerator generator;
    private final List<ItemStack> displayItems = new ArrayList<>();

    private CreativeModeTab(Supplier<ItemStack> icon, DisplayItemsGenerator generator) {
        this.icon = icon;
        this.generator = generator;
    }

    public static Builder builder() {
        return new Builder();
    }

    public ItemStack getIconItem() { return icon.get(); }
    public List<ItemStack> getDisplayItems() { return displayItems; }

    /** Lists the tab's own items afresh; the host then lets mods add theirs. */
    public void buildContents() {
        displayItems.clear();
        generator.accept(new ItemDisplayParameters(), item -> displayItems.add(new ItemStack(item)));
    }

    public static class Builder {
        private Supplier<ItemStack> icon;
        private DisplayItemsGenerator generator = (p, o) -> {};

        /**
         * The title is dropped in this stub, while vanilla keeps it as the tab's display name.
         */
        public Builder title(Component title) { return this; }
        public Builder icon(Supplier<ItemStack> icon) { this.icon = icon; return this; }
        public Builder displayItems(DisplayItemsGenerator generator) { this.generator = generator; return this; }

        public CreativeModeTab build() {
            return new CreativeModeTab(icon, generator);
        }
    }
}
