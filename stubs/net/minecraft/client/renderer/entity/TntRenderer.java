// Stand-in for the Minecraft host's renderer: vanilla TNT's display context and white blink.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.block.BlockModelResolver;

public final class TntRenderer {
    public static final BlockModelResolver.DisplayContext BLOCK_DISPLAY_CONTEXT = new BlockModelResolver.DisplayContext("tnt");

    /** Blinks white every five ticks. */
    public static boolean isLit(float fuse) {
        return (int) fuse / 5 % 2 == 0;
    }

    private TntRenderer() {}
}
