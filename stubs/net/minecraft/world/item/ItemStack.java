// Stand-in for the Minecraft host: one item with its name and tooltip.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.TooltipDisplay;

/**
 * Always one item here; Minecraft's stacks carry a count.
 */
public class ItemStack {
    private final Item item;

    public ItemStack(Item item) {
        this.item = item;
    }

    public Item getItem() { return item; }
    public Rarity getRarity() { return item.getRarity(); }

    public Component getHoverName() {
        return Component.translatable(item.getDescriptionId()).withStyle(item.getRarity().color());
    }

    /** The name, then what the item adds. */
    public List<Component> getTooltipLines(Item.TooltipContext context, Player player, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        lines.add(getHoverName());
        item.appendHoverText(this, context, TooltipDisplay.DEFAULT, lines::add, flag);
        return lines;
    }
}
