package com.welmevex.extremeexplosions2.client;

import com.mojang.renderpearl.api.pipeline.BlendFunction;
import com.mojang.renderpearl.api.pipeline.ColorTargetState;
import com.mojang.renderpearl.api.pipeline.CompareOp;
import com.mojang.renderpearl.api.pipeline.DepthStencilState;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;

import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.oit.OitPipelineSet;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.Identifier;

/**
 * The particle layers used by the effects: an additive layer (lightning blend, depth-tested
 * without depth writes, with a matching OIT pipeline set) and vanilla's translucent layer.
 */
public final class FxLayers {
    /** Additive pipeline: lightning blend, depth test GREATER_THAN_OR_EQUAL, no depth write. */
    public static final RenderPipeline ADDITIVE_PIPELINE = RenderPipeline.builder(RenderPipelines.PARTICLE_SNIPPET)
            .withLocation(Identifier.fromNamespaceAndPath("extremeexplosions2", "pipeline/additive_particle"))
            .withColorTargetState(new ColorTargetState(BlendFunction.LIGHTNING))
            .withDepthStencilState(new DepthStencilState(CompareOp.GREATER_THAN_OR_EQUAL, false))
            .build();

    /** OIT variant of the additive pipeline. */
    public static final OitPipelineSet ADDITIVE_OIT = OitPipelineSet.builder(
                    Identifier.fromNamespaceAndPath("extremeexplosions2", "additive_particle"),
                    RenderPipeline.builder(RenderPipelines.OIT_PARTICLE_SNIPPET).withShaderDefine("OIT_ADDITIVE"))
            .build();

    /** Additive ("plus blend") layer — bright fire, sparks, ribbons. */
    public static final SingleQuadParticle.Layer ADDITIVE = new SingleQuadParticle.Layer(true,
            TextureAtlas.LOCATION_PARTICLES, ADDITIVE_PIPELINE, ADDITIVE_OIT);

    /** Alpha-blended smoke; vanilla's translucent layer. */
    public static final SingleQuadParticle.Layer SMOKE = SingleQuadParticle.Layer.TRANSLUCENT;

    /**
     * Constants only. FxParticle picks ADDITIVE or SMOKE. ADDITIVE writes no depth, so overlapping
     * additive quads never hide each other, and their summed colour does not depend on draw order.
     */
    private FxLayers() {}
}
