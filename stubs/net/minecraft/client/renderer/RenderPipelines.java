// Stand-in for the Minecraft host's renderer: the vanilla particle pipelines.
package net.minecraft.client.renderer;

import com.mojang.renderpearl.api.pipeline.RenderPipeline;

import net.minecraft.resources.Identifier;

public final class RenderPipelines {
    public static final RenderPipeline.Snippet PARTICLE_SNIPPET = new RenderPipeline.Snippet("particle");
    public static final RenderPipeline.Snippet OIT_PARTICLE_SNIPPET = new RenderPipeline.Snippet("oit_particle");
    public static final RenderPipeline TRANSLUCENT_PARTICLE = RenderPipeline.builder(PARTICLE_SNIPPET)
            .withLocation(Identifier.withDefaultNamespace("pipeline/translucent_particle")).build();

    private RenderPipelines() {}
}
