// Stand-in for the Minecraft host's renderer: the order-independent transparency variant of a pipeline.
package net.minecraft.client.renderer.oit;

import com.mojang.renderpearl.api.pipeline.RenderPipeline;

import net.minecraft.resources.Identifier;

public record OitPipelineSet(Identifier id, RenderPipeline pipeline) {
    public static Builder builder(Identifier id, RenderPipeline.Builder pipeline) {
        return new Builder(id, pipeline);
    }

    public record Builder(Identifier id, RenderPipeline.Builder pipeline) {
        public OitPipelineSet build() {
            return new OitPipelineSet(id, pipeline.withLocation(id).build());
        }
    }
}
