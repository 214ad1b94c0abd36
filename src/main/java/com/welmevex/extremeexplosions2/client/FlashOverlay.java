/*
 * Produces an explosion's screen flash. trigger turns the camera's distance from the blast into a
 * peak opacity and hands the particle engine a quad that follows the camera. The static current
 * field holds the single live flash, so a new trigger either gives way to a live flash that is at
 * least as bright or removes it and takes its place. Opacity then falls quadratically from the
 * peak over the quad's 22-tick life.
 */
package com.welmevex.extremeexplosions2.client;

import com.welmevex.extremeexplosions2.Config;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.renderer.state.level.QuadParticleRenderState;
import net.minecraft.util.ARGB;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3fc;

/**
 * Screen flash for explosions: a camera-attached quad whose strength falls off with distance
 * from the blast. Only one flash is alive at a time; a weaker one never replaces a stronger one.
 */
public final class FlashOverlay {
    private static Sheet current;

    public static void trigger(double x, double y, double z, float radius, int gen) {
        if (!Config.SCREEN_FLASH.get()) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.gameRenderer == null) return;

        Vec3 cam = mc.gameRenderer.mainCamera().position();
        double d = cam.distanceTo(new Vec3(x, y, z));
        // Strength reaches zero at ten blast radii. For example, with radius 4 and the camera 20
        // blocks away, strength is 1 - 20/40 = 0.5.
        float strength = (float) Mth.clamp(1.0 - d / (radius * 10.0), 0.0, 1.0);
        // Even at zero strength a flash keeps 35% of its base. The tier-1 example gives 0.7 *
        // (0.35 + 0.65 * 0.5) = 0.4725.
        float peak = (gen >= 10 ? 0.92f : 0.7f) * (0.35f + 0.65f * strength);

        // A live flash of equal peak is also kept.
        if (current != null && current.isAlive() && current.peak >= peak) return;
        if (current != null) current.remove();
        current = new Sheet(mc.level, cam, peak, gen >= 10);
        mc.particleEngine.add(current);
    }

    /** A billboarded flash quad following the camera, fading out over its lifetime. */
    private static final class Sheet extends SingleQuadParticle {
        final float peak;
        private final boolean gold;

        Sheet(ClientLevel level, Vec3 cam, float peak, boolean gold) {
            super(level, cam.x, cam.y, cam.z, Sprites.flash());
            this.peak = peak;
            this.gold = gold;
            this.lifetime = 22;
            this.hasPhysics = false;
        }

        @Override
        public void tick() {
            // Stay glued to the camera.
            Vec3 cam = Minecraft.getInstance().gameRenderer.mainCamera().position();
            this.setPos(cam.x, cam.y, cam.z);
            // Matching the previous position to the current one stops interpolation from trailing
            // behind the camera.
            this.xo = cam.x;
            this.yo = cam.y;
            this.zo = cam.z;
            if (this.age++ >= this.lifetime) this.remove();
        }

        @Override
        public void extract(QuadParticleRenderState state, Camera camera, float partial) {
            float t = Mth.clamp((this.age + partial) / this.lifetime, 0.0f, 1.0f);
            // Halfway through, t = 0.5 gives a quarter of the peak.
            float a = this.peak * (1.0f - t) * (1.0f - t); // quadratic fade-out
            if (a <= 0.01f) return;

            Vector3fc f = camera.forwardVector();
            Quaternionf rot = camera.rotation();
            // All four corners sample the sprite's centre texel, so the quad is one flat colour.
            float u = (this.sprite.getU0() + this.sprite.getU1()) * 0.5f;
            float v = (this.sprite.getV0() + this.sprite.getV1()) * 0.5f;
            int color = gold ? ARGB.colorFromFloat(a, 1.0f, 0.95f, 0.82f) : ARGB.colorFromFloat(a, 1.0f, 1.0f, 1.0f);
            // Placed 0.3 blocks along the view axis, facing the camera, so it covers the view.
            state.add(SingleQuadParticle.Layer.TRANSLUCENT, f.x() * 0.3f, f.y() * 0.3f, f.z() * 0.3f,
                    rot.x, rot.y, rot.z, rot.w, 1.5f, u, u, v, v, color, LightCoordsUtil.FULL_BRIGHT);
        }

        @Override
        protected SingleQuadParticle.Layer getLayer() {
            return SingleQuadParticle.Layer.TRANSLUCENT;
        }
    }

    private FlashOverlay() {}
}
