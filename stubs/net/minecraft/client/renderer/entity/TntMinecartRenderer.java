// Stand-in for the Minecraft host's renderer: submits a solid block, optionally flashing white.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.BlockModelRenderState;

public final class TntMinecartRenderer {
    public static void submitWhiteSolidBlock(BlockModelRenderState block, PoseStack poseStack, SubmitNodeCollector collector,
                                             int lightCoords, boolean white, int outlineColor) {
        // Light and outline colour ignored here.
        collector.submitBlock(poseStack.last(), block.block(), white);
    }

    private TntMinecartRenderer() {}
}
