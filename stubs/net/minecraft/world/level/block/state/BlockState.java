// Stand-in for the Minecraft host: a block in the world (one state per block here).
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.MapColor;

public class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() { return block; }
    public boolean isAir() { return block == Blocks.AIR; }
    public FluidState getFluidState() { return block.properties().getFluid(); }
    public float getDestroySpeed(Level level, BlockPos pos) { return block.properties().getDestroySpeed(); }
    /**
     * Always false in this stub.
     */
    public boolean hasBlockEntity() { return false; }
    /**
     * This uses the solid flag, not the block's shape as vanilla does.
     */
    public boolean isSolidRender() { return block.properties().isSolid(); }
    public MapColor getMapColor(Level level, BlockPos pos) { return block.properties().getMapColor(); }

    @Override
    public String toString() {
        return block.toString();
    }
}
