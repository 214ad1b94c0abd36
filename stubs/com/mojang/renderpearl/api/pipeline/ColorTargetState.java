// Stand-in for the Minecraft host's renderer: how colour is written.
package com.mojang.renderpearl.api.pipeline;

public record ColorTargetState(BlendFunction blendFunction) {
}
