// Stand-in for the Minecraft host: a block type.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class Block extends BlockBehaviour {
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_ALL = 3;
    public static final int UPDATE_KNOWN_SHAPE = 16;
    static final Map<Block, Item> ITEMS = new HashMap<>();

    private final Properties properties;
    private final BlockState defaultState = new BlockState(this);

    public Block(Properties properties) {
        this.properties = properties;
    }

    public Properties properties() { return properties; }
    public BlockState defaultBlockState() { return defaultState; }
    public float getExplosionResistance() { return properties.getExplosionResistance(); }
    public Item asItem() { return ITEMS.get(this); }

    public static void registerItem(Block block, Item item) {
        ITEMS.put(block, item);
    }

    public String getDescriptionId() {
        return "block." + properties.id().location().namespace() + "." + properties.id().location().path();
    }

    /** Called after an explosion removed this block. */
    public void wasExploded(ServerLevel level, BlockPos pos, Explosion explosion) {}

    /** The host's lighting path: flint and steel, fire and redstone. */
    public void onCaughtFire(BlockState state, Level level, BlockPos pos, Direction face, LivingEntity igniter) {}

    public static void dropResources(BlockState state, Level level, BlockPos pos, BlockEntity blockEntity) {
        Item item = state.getBlock().asItem();
        // This drops the block's own item at the block centre, while vanilla rolls the loot table
        // and scatters the drops.
        if (item != null) {
            level.addFreshEntity(new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, new ItemStack(item)));
        }
    }

    @Override
    public String toString() {
        return properties.id().location().toString();
    }
}
