// Stand-in for the Minecraft host: which tooltip parts are shown.
package net.minecraft.world.item.component;

public class TooltipDisplay {
    public static final TooltipDisplay DEFAULT = new TooltipDisplay();
}
