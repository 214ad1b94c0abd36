// Stand-in for the Minecraft host: the kinds of synched entity values.
package net.minecraft.network.syncher;

import net.minecraft.world.level.block.state.BlockState;

public final class EntityDataSerializers {
    public record Serializer<T>(String name) {}

    public static final Serializer<Integer> INT = new Serializer<>("int");
    public static final Serializer<BlockState> BLOCK_STATE = new Serializer<>("block_state");

    private EntityDataSerializers() {}
}
