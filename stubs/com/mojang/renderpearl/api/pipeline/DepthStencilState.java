// Stand-in for the Minecraft host's renderer: how depth is tested and written.
package com.mojang.renderpearl.api.pipeline;

public record DepthStencilState(CompareOp depthTest, boolean writeDepth) {
}
