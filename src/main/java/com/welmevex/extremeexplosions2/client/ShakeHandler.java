package com.welmevex.extremeexplosions2.client;

import com.welmevex.extremeexplosions2.Config;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

/**
 * Camera shake. Every detonation adds to a single global trauma value (the
 * closer and bigger the blast, the more it adds), which decays every tick. The
 * camera roll/pitch/yaw is jittered by trauma², so small explosions barely
 * register.
 */
public final class ShakeHandler {
   /**
    * Shared by every explosion; kept in 0..1 by the cap in trigger and the floor in tick.
    */
   private static float trauma;

   /** kick the camera from an explosion at (x, y, z) with the given radius. */
   public static void trigger(double x, double y, double z, float radius) {
      if (!Config.SHAKE.get()) return;
      Minecraft mc = Minecraft.getInstance();
      if (mc.gameRenderer == null || mc.gameRenderer.mainCamera() == null) return;
      double dist = mc.gameRenderer.mainCamera().position().distanceTo(new Vec3(x, y, z));
      double reach = radius * 7.0 + 10;                    // blocks where the quake can reach
      // Linear falloff to zero at reach; radius 4 gives reach 38, so a blast 19 blocks away gets
      // falloff 0.5.
      double falloff = Mth.clamp(1.0 - dist / reach, 0.0, 1.0);
      // Radius sets the base kick, clamped to 0.35..1.6; falloff is squared. Radius 4 at 19 blocks
      // adds 1.0 × 0.25 × 1.1 = 0.275.
      float add = (float) (Mth.clamp(radius / 4.0F, 0.35F, 1.6F) * falloff * falloff * 1.1);
      trauma = Math.min(1.0F, trauma + add);
   }

   /** decay the quake. */
   public static void tick(ClientTickEvent.Post e) {
      // Fixed 0.05 per tick, so full trauma fades out in 20 ticks.
      if (trauma > 0) trauma = Math.max(0, trauma - 0.05F);
   }

   /** jitter the camera rotation. */
   public static void camera(ViewportEvent.ComputeCameraAngles e) {
      if (trauma <= 0) return;
      // Squaring makes trauma 0.3 give only 0.09 of full power.
      float power = trauma * trauma * Config.SHAKE_STRENGTH.get().floatValue();
      // Wall-clock time keeps the jitter moving smoothly between ticks; the three different
      // frequencies stop the axes moving in step.
      double t = System.nanoTime() / 1e9;
      float amp = 5.0F * power;                            // degrees
      e.setPitch(e.getPitch() + (float) Math.sin(t * 43 + 1) * amp);
      e.setYaw(e.getYaw() + (float) Math.sin(t * 37 + 2) * amp);
      e.setRoll(e.getRoll() + (float) Math.sin(t * 51 + 4) * amp * 0.8F);
   }

   private ShakeHandler() {}
}
