// Stand-in for the Minecraft host's renderer: a render pipeline description; nothing draws it here.
package com.mojang.renderpearl.api.pipeline;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;

public record RenderPipeline(Identifier location, ColorTargetState colorTargetState, DepthStencilState depthStencilState,
                             List<String> shaderDefines) {
    /** Shared settings that pipelines start from. */
    public record Snippet(String name) {}

    public static Builder builder(Snippet snippet) {
        return new Builder();
    }

    public static class Builder {
        private Identifier location;
        private ColorTargetState colorTargetState;
        private DepthStencilState depthStencilState;
        private final List<String> shaderDefines = new ArrayList<>();

        public Builder withLocation(Identifier location) { this.location = location; return this; }
        public Builder withColorTargetState(ColorTargetState state) { this.colorTargetState = state; return this; }
        public Builder withDepthStencilState(DepthStencilState state) { this.depthStencilState = state; return this; }
        public Builder withShaderDefine(String define) { shaderDefines.add(define); return this; }

        public RenderPipeline build() {
            return new RenderPipeline(location, colorTargetState, depthStencilState, List.copyOf(shaderDefines));
        }
    }
}
