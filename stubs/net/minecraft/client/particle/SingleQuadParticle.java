// Stand-in for the Minecraft host: a particle drawn as one camera-facing textured quad.
package net.minecraft.client.particle;

import org.joml.Quaternionf;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.oit.OitPipelineSet;
import net.minecraft.client.renderer.state.level.QuadParticleRenderState;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ARGB;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import com.mojang.renderpearl.api.pipeline.RenderPipeline;

public abstract class SingleQuadParticle extends Particle {
    /** How a quad is blended, from which atlas, through which pipelines. */
    public record Layer(boolean translucent, Identifier textureAtlasLocation, RenderPipeline pipeline, OitPipelineSet oitPipelines) {
        public static final Layer TRANSLUCENT = new Layer(true, TextureAtlas.LOCATION_PARTICLES, RenderPipelines.TRANSLUCENT_PARTICLE, null);

        public static Layer bySprite(TextureAtlasSprite sprite) {
            // Every sprite gives the translucent layer here, where vanilla picks an opaque layer
            // for a sprite without translucent pixels.
            return TRANSLUCENT;
        }
    }

    protected TextureAtlasSprite sprite;
    protected float quadSize;
    protected float rCol = 1, gCol = 1, bCol = 1, alpha = 1;

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z, TextureAtlasSprite sprite) {
        super(level, x, y, z);
        this.sprite = sprite;
        this.quadSize = 0.1f * (random.nextFloat() * 0.5f + 0.5f) * 2;
    }

    public float getQuadSize(float partialTick) { return quadSize; }
    protected float getU0() { return sprite.getU0(); }
    protected float getU1() { return sprite.getU1(); }
    protected float getV0() { return sprite.getV0(); }
    protected float getV1() { return sprite.getV1(); }

    protected abstract Layer getLayer();

    public void extract(QuadParticleRenderState state, Camera camera, float partialTick) {
        Vec3 cam = camera.position();
        Quaternionf rot = camera.rotation();
        // The camera rotation is passed unchanged, ignoring roll, where vanilla also turns the
        // quad by the roll lerped between oRoll and roll.
        state.add(getLayer(), (float) (Mth.lerp(partialTick, xo, x) - cam.x), (float) (Mth.lerp(partialTick, yo, y) - cam.y),
                (float) (Mth.lerp(partialTick, zo, z) - cam.z), rot.x, rot.y, rot.z, rot.w, getQuadSize(partialTick),
                getU0(), getU1(), getV0(), getV1(), ARGB.colorFromFloat(alpha, rCol, gCol, bCol), getLightCoords(partialTick));
    }
}
