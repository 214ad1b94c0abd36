// Stand-in for the Minecraft host's renderer: resolves a block state into a render state.
package net.minecraft.client.renderer.block;

import net.minecraft.world.level.block.state.BlockState;

public class BlockModelResolver {
    /** How a block model is shown. */
    public record DisplayContext(String name) {}

    public void update(BlockModelRenderState target, BlockState block, DisplayContext context) {
        // Context is ignored here.
        target.block = block;
    }
}
