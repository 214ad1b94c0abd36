// Stand-in for the Minecraft host: a block's extra data; no block here has one.
package net.minecraft.world.level.block.entity;

public class BlockEntity {
}
