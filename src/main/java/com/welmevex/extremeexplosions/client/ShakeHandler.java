/*
 * Holds one static trauma value in 0–1 that all explosions add to and that drives a camera shake.
 * Trigger adds an amount that grows with radius and falls with the square of closeness to the edge
 * of reach. Each client tick removes 0.05, so full trauma fades out in 20 ticks. While trauma is
 * positive, the camera-angle event adds sine offsets to pitch, yaw and roll, scaled by trauma
 * squared and the configured strength.
 */
package com.welmevex.extremeexplosions.client;

import com.welmevex.extremeexplosions.Config;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

/** Explosion camera rumble, with falloff by distance to the camera and linear decay. */
@EventBusSubscriber(modid = "extremeexplosions", bus = EventBusSubscriber.Bus.GAME, value = Dist.CLIENT)
public final class ShakeHandler {

    private static float trauma;

    private ShakeHandler() {
    }

    public static void trigger(double x, double y, double z, float radius) {
        if (!Config.SHAKE.get()) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        if (mc.gameRenderer == null || mc.gameRenderer.getMainCamera() == null) {
            return;
        }
        double d = mc.gameRenderer.getMainCamera().getPosition().distanceTo(new Vec3(x, y, z));
        // Reach is radius·7 + 10. For radius 4 at distance 19, reach is 38 and fall is 0.5, so add
        // = 1.0 · 0.25 · 1.1 = 0.275; at or beyond reach it adds nothing.
        double reach = radius * 7.0 + 10.0;
        double fall = Mth.clamp(1.0 - d / reach, 0.0, 1.0);
        float add = (float) (Mth.clamp(radius / 4f, 0.35f, 1.6f) * fall * fall * 1.1);
        // Overlapping explosions stack their trauma, but the total never goes above 1.
        trauma = Math.min(1f, trauma + add);
    }

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        if (trauma > 0f) {
            trauma = Math.max(0f, trauma - 0.05f);
        }
    }

    @SubscribeEvent
    public static void camera(ViewportEvent.ComputeCameraAngles event) {
        if (trauma <= 0f) {
            return;
        }
        float power = trauma * trauma * Config.SHAKE_STRENGTH.get().floatValue();
        // Wall-clock time is used so the offset changes every frame, not only every tick. Each
        // axis uses a different frequency so the three do not move in step.
        double t = System.nanoTime() / 1e9;
        // For example, trauma 0.5 with strength 1 gives power 0.25 and amp 1.25.
        float amp = 5f * power;
        event.setPitch(event.getPitch() + (float) Math.sin(t * 43 + 1) * amp);
        event.setYaw(event.getYaw() + (float) Math.sin(t * 37 + 2) * amp);
        event.setRoll(event.getRoll() + (float) Math.sin(t * 51 + 4) * amp * 0.8f);
    }
}
