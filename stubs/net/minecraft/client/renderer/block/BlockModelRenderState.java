// Stand-in for the Minecraft host's renderer: the block model an entity draws, empty until resolved.
package net.minecraft.client.renderer.block;

import net.minecraft.world.level.block.state.BlockState;

public class BlockModelRenderState {
    BlockState block;

    public BlockState block() {
        return block;
    }

    public boolean isEmpty() {
        return block == null;
    }
}
