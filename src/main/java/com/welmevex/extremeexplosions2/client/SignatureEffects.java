/*
 * Spawns and drives the extra visuals for explosion generations 5 to 9 as an invisible particle
 * living in the client particle engine. The constructor picks colours and lifetime by generation
 * and calls start(), which spawns the opening bolts, ribbons and sounds at once. Each later tick
 * hands the age to tickInner(), which adds timed or random follow-up effects for the same
 * generation. The helpers share groundAt() to snap points to terrain, count() to scale amounts by
 * dens, and add() to pass every child particle to the engine. The ribbons and orbs lists carry
 * state from spawn time to later ticks.
 */
package com.welmevex.extremeexplosions2.client;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.NoRenderParticle;
import net.minecraft.client.particle.Particle;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * The custom VFX behind generations 5 to 9. Plain lerped particles can't do
 * lightning bolts, ribbons or magma cracks, so a one-shot "signature" particle
 * orchestrates {@link BoltParticle}s and {@link RibbonEmitter}s through the
 * game's own particle engine.
 * <p>
 * Everything here is cosmetic, so every tick runs under a guard and the particle
 * simply ends itself if anything fails.
 */
public class SignatureEffects extends NoRenderParticle {
   // core and glow colours indexed by generation, 5..9
   private static final float[][] CORE = {null, null, null, null, null,
         {0.85F, 1.0F, 1.0F}, {0.85F, 0.9F, 1.0F}, {0.95F, 0.85F, 1.0F}, {1.0F, 0.85F, 0.97F}, {1.0F, 0.85F, 0.6F}};
   /**
    * Entries 0 to 4 are null, so a generation below 5 leaves core and glow null and any effect
    * that reads them would fail; callers should gate on hasSignature first.
    */
   private static final float[][] GLOW = {null, null, null, null, null,
         {0.2F, 0.85F, 1.0F}, {0.25F, 0.4F, 1.0F}, {0.6F, 0.25F, 1.0F}, {1.0F, 0.2F, 0.75F}, {1.0F, 0.15F, 0.05F}};

   private final int gen;
   private final float radius;
   private final double groundY;
   private final float dens;
   private final float[] core;
   private final float[] glow;
   /**
    * Ribbons are kept after being added to the engine so generation 6 can read their live head
    * positions each tick.
    */
   private final List<RibbonEmitter> ribbons = new ArrayList<>();
   /**
    * Filled only once, at tick 18 of generation 8, and then read by the arc logic until tick 73.
    */
   private final List<Vec3> orbs = new ArrayList<>(); // gen 8 orb positions

   public SignatureEffects(ClientLevel level, double x, double y, double z, double groundY, float radius,
                           int gen, float dens) {
      super(level, x, y, z);
      this.gen = gen;
      this.radius = radius;
      this.groundY = groundY;
      this.dens = dens;
      // A gen outside 0..9 throws here, before anything is spawned.
      this.core = CORE[gen];
      this.glow = GLOW[gen];
      this.hasPhysics = false;
      // Generation 9, and anything else reaching this, gets the default of 90 ticks.
      this.lifetime = switch (gen) {
         case 5 -> 26;
         case 6 -> 50;
         case 7 -> 70;
         case 8 -> 80;
         default -> 90;
      };
      // Runs inside the constructor, so the opening effects appear at once instead of waiting for
      // the first tick.
      start();
   }

   /** generations with a signature VFX. */
   public static boolean hasSignature(int gen) {
      return gen >= 5 && gen <= 9;
   }

   private int count(float base) {
      // Scales an effect count by density and rounds, with a floor of one. For example base 10
      // with dens 0.3 gives 3, and dens 0 still gives 1.
      return Math.max(1, Math.round(base * dens));
   }

   private Vec3 centre() {
      // Half a block above the origin, so bolts start clear of the ground the blast sits on.
      return new Vec3(x, y + 0.5, z);
   }

   private void start() {
      RandomSource r = random;
      switch (gen) {
         case 5 -> {
            // bolts radiating from the centre of the blast
            for (int i = 0; i < count(10); i++) {
               Vec3 dir = randomDir(r, 0.15);
               Vec3 to = centre().add(dir.scale(radius * (0.6 + r.nextDouble() * 0.5)));
               BoltParticle.strike(level, centre(), to, 0.14F, core, glow, 5 + r.nextInt(3), 2, r);
            }
            sound(SoundEvents.LIGHTNING_BOLT_IMPACT, 2.0F, 1.6F);
         }
         case 6 -> {
            // a triple-arm spiral of ribbons plus a burst of bolts
            for (int i = 0; i < 3; i++) {
               RibbonEmitter rb = new RibbonEmitter(level, x, y + 0.5, z, radius * 0.25, radius * 0.6,
                     i * (Math.PI * 2 / 3), 0.32, radius * 1.9 / 45.0, 0.0, 45, 0.45F,
                     new float[] {0.7F, 0.85F, 1.0F}, new float[] {0.35F, 0.15F, 1.0F}, 12, false);
               ribbons.add(rb);
               add(rb);
            }
            for (int i = 0; i < count(6); i++) {
               Vec3 to = centre().add(randomDir(r, 0.0).scale(radius * (0.5 + r.nextDouble() * 0.4)));
               BoltParticle.strike(level, centre(), to, 0.16F, core, glow, 6, 2, r);
            }
            sound(SoundEvents.BEACON_ACTIVATE, 3.0F, 0.6F);
         }
         // The first strike is the heavy one: wider bolt, fixed distance of 0.6 radius and a
         // thunder sound.
         case 7 -> lightningStrike(r, true);
         case 8 -> {
            // six ribbons near the ground at alternating heights
            for (int i = 0; i < 6; i++) {
               // Heights alternate between 0.6 and 2.1 blocks above ground for even and odd
               // ribbons.
               RibbonEmitter rb = new RibbonEmitter(level, x, groundY + 0.6 + (i % 2) * 1.5, z,
                     radius * 1.6, 0.5, i * (Math.PI / 3), 0.2, 0.0, 0.0, 18, 0.5F,
                     new float[] {1.0F, 0.75F, 0.95F}, new float[] {0.9F, 0.1F, 0.7F}, 10, false);
               ribbons.add(rb);
               add(rb);
            }
            sound(SoundEvents.BEACON_DEACTIVATE, 4.0F, 0.5F);
         }
         case 9 -> {
            // four column ribbons rising from below the ground
            for (int i = 0; i < 4; i++) {
               // Columns start 0.4 radius below the ground so they appear to rise out of it.
               RibbonEmitter rb = new RibbonEmitter(level, x, groundY - radius * 0.4, z,
                     1.5, radius * 0.35, i * (Math.PI / 2), 0.55, 1.4, radius * 2.0, 80, 0.55F,
                     new float[] {1.0F, 0.85F, 0.4F}, new float[] {0.9F, 0.15F, 0.02F}, 8, true);
               ribbons.add(rb);
               add(rb);
            }
            sound(SoundEvents.BLAZE_SHOOT, 4.0F, 0.5F);
         }
         default -> {}
      }
   }

   @Override
   public void tick() {
      // The old age is compared and then incremented, so tickInner sees t from 1 up to lifetime;
      // with lifetime 26 the last effect tick is t = 26 and the next call removes the particle.
      if (age++ >= lifetime) {
         remove();
         return;
      }
      try {
         tickInner(age);
      } catch (Throwable t) {
         LogUtils.getLogger().error("[Extreme Explosions 2] signature effect failed", t);
         remove();
      }
   }

   private void tickInner(int t) {
      RandomSource r = random;
      switch (gen) {
         case 5 -> {
            // fresh arcs along the ground, plus two extra bolts from above the centre
            if (t >= 2 && r.nextFloat() < 0.55F * dens) {
               groundArc(r, radius * (0.4 + r.nextDouble() * 0.9), 2.0 + r.nextDouble() * 3.0, 0.08F);
            }
            if (t == 6 || t == 12) {
               Vec3 to = centre().add(randomDir(r, 0.3).scale(radius * 0.7));
               BoltParticle.strike(level, centre().add(0, radius * 0.3, 0), to, 0.12F, core, glow, 4, 1, r);
            }
         }
         case 6 -> {
            // branches lace out from the ribbon heads; one outward star-burst at the end
            if (t % 4 == 0 && t < 44) {
               for (RibbonEmitter rb : ribbons) {
                  if (!rb.isAlive() || r.nextFloat() > 0.6F * dens) continue;
                  double[] h = rb.head();
                  Vec3 from = new Vec3(h[0], h[1], h[2]);
                  Vec3 to = from.add(randomDir(r, 0.0).scale(2.0 + r.nextDouble() * radius * 0.35));
                  BoltParticle.strike(level, from, to, 0.09F, core, glow, 4, 1, r);
               }
            }
            if (t == 40) { // star shower from the apex
               // The shower starts 1.7 radius above the centre; the vertical speed term (rand −
               // 0.3) × 0.2 leans upward.
               double top = y + 0.5 + radius * 1.7;
               for (int i = 0; i < count(50); i++) {
                  double ang = r.nextDouble() * Math.PI * 2;
                  double s = 0.25 + r.nextDouble() * 0.25;
                  add(new FxParticle(level, x, top, z, Math.cos(ang) * s, (r.nextDouble() - 0.3) * 0.2, Math.sin(ang) * s,
                        Sprites.spark(), 25 + r.nextInt(15), true)
                        .size(0.15F, 0.04F).color(0.7F, 0.85F, 1.0F, 0.3F, 0.2F, 1.0F).alpha(1.0F, 0.0F, 0.5F)
                        .motion(0.95F, 0.0F, 0.02F));
               }
            }
         }
         case 7 -> {
            // thunderstorm: repeat strikes from the cloud deck, plus cloud flickers
            if (t < 62 && r.nextFloat() < 0.24F * dens) {
               lightningStrike(r, false);
            }
            if (t % 3 == 0 && t < 66) {
               cloudFlicker(r);
            }
         }
         case 8 -> {
            // the burst seeds orbs, then bolts arc between them or down to the ground
            if (t == 18) {
               implosionBurst(r);
            }
            // Needs at least two orbs to pick from; orbs are only seeded at t = 18.
            if (t > 18 && t < 74 && t % 3 == 0 && orbs.size() >= 2 && r.nextFloat() < 0.8F * dens) {
               Vec3 a = orbs.get(r.nextInt(orbs.size()));
               Vec3 b = orbs.get(r.nextInt(orbs.size()));
               // Picking the same index yields the same object, so a != b by reference rules out
               // self-arcs. Pairs at least 0.9 radius apart also fall through to a ground arc;
               // with radius 10 a pair 9.5 blocks apart arcs down instead.
               if (a != b && a.distanceTo(b) < radius * 0.9) {
                  BoltParticle.strike(level, a, b, 0.1F, core, glow, 4, 0, r);
               } else { // arcs to the ground
                  // The ground point is jittered up to 2 blocks each way around the orb's column.
                  Vec3 g = groundAt(a.x + (r.nextDouble() - 0.5) * 4, a.z + (r.nextDouble() - 0.5) * 4);
                  BoltParticle.strike(level, a, g, 0.1F, core, glow, 4, 1, r);
               }
            }
         }
         case 9 -> {
            // bolts from the column to the ground, magma cracks and falling embers
            if (t > 4 && t < 80 && r.nextFloat() < 0.18F * dens) {
               // The bolt starts anywhere from the origin height up to 1.6 radius above it, within
               // 1.5 blocks of the column axis.
               double hy = y + r.nextDouble() * radius * 1.6;
               Vec3 from = new Vec3(x + (r.nextDouble() - 0.5) * 3, hy, z + (r.nextDouble() - 0.5) * 3);
               double ang = r.nextDouble() * Math.PI * 2;
               double d = radius * (0.8 + r.nextDouble() * 0.8);
               Vec3 to = groundAt(x + Math.cos(ang) * d, z + Math.sin(ang) * d);
               BoltParticle.strike(level, from, to, 0.2F, core, glow, 5, 2, r);
               if (r.nextInt(3) == 0) {
                  sound(SoundEvents.LIGHTNING_BOLT_IMPACT, 2.0F, 0.6F + r.nextFloat() * 0.3F);
               }
            }
            if (t == 28) {
               magmaCracks(r);
            }
            if (t < 75) { // embers drifting down from above
               for (int i = 0; i < count(5); i++) {
                  double ang = r.nextDouble() * Math.PI * 2;
                  // Taking the square root of a uniform number spreads embers evenly over the disc
                  // of radius 1.7 radius instead of crowding the centre.
                  double d = Math.sqrt(r.nextDouble()) * radius * 1.7;
                  add(new FxParticle(level, x + Math.cos(ang) * d, y + radius * (1.2 + r.nextDouble() * 0.6),
                        z + Math.sin(ang) * d, (r.nextDouble() - 0.5) * 0.05, -0.1,
                        (r.nextDouble() - 0.5) * 0.05, Sprites.fire(r), 50 + r.nextInt(30), true)
                        .size(0.12F, 0.05F).color(1.0F, 0.75F, 0.3F, 0.8F, 0.15F, 0.0F).alpha(1.0F, 0.0F, 0.6F)
                        .motion(0.98F, 0.0F, 0.006F));
               }
            }
            if (t == 20 || t == 45) {
               sound(SoundEvents.FIRECHARGE_USE, 4.0F, 0.5F);
            }
         }
         default -> {}
      }
   }

   /** one jagged arc between two ground points near the blast */
   private void groundArc(RandomSource r, double dist, double span, float width) {
      double ang = r.nextDouble() * Math.PI * 2;
      double ax = x + Math.cos(ang) * dist;
      double az = z + Math.sin(ang) * dist;
      double ang2 = r.nextDouble() * Math.PI * 2;
      Vec3 a = groundAt(ax, az).add(0, 0.2, 0);
      Vec3 b = groundAt(ax + Math.cos(ang2) * span, az + Math.sin(ang2) * span).add(0, 0.2, 0);
      // The midpoint is lifted by 0.35 × span, so a 4-block arc bows 1.4 blocks upward.
      Vec3 mid = a.add(b).scale(0.5).add(0, span * 0.35, 0);
      List<Vec3> pts = new ArrayList<>(BoltParticle.jagged(a, mid, 0.4, 3, r));
      // The second half's list begins at mid, which the first half already ends with; sublist 1..9
      // takes the points after it.
      pts.addAll(BoltParticle.jagged(mid, b, 0.4, 3, r).subList(1, 9));
      add(new BoltParticle(level, pts, width, core, glow, 3 + r.nextInt(3), 1.0F, false));
      add(new FxParticle(level, b.x, b.y, b.z, 0, 0, 0, Sprites.flash(), 3, true)
            .size(0.6F, 0.2F).color(core[0], core[1], core[2], glow[0], glow[1], glow[2]).alpha(0.8F, 0.0F, 0.0F));
      if (r.nextInt(4) == 0) {
         sound(SoundEvents.LIGHTNING_BOLT_IMPACT, 0.6F, 1.8F + r.nextFloat() * 0.2F);
      }
   }

   /** a real strike: cloud → ground bolt, scorch flash and spark shower */
   private void lightningStrike(RandomSource r, boolean first) {
      double cloud = y + 0.5 + radius * 1.35;
      double ang = r.nextDouble() * Math.PI * 2;
      // The ternary binds looser than +, so a repeat strike lands 0.3 to 1.5 radius out; with
      // radius 10 that is 3 to 15 blocks.
      double d = radius * (first ? 0.6 : 0.3 + r.nextDouble() * 1.2);
      Vec3 from = new Vec3(x + (r.nextDouble() - 0.5) * radius * 0.6, cloud, z + (r.nextDouble() - 0.5) * radius * 0.6);
      Vec3 to = groundAt(x + Math.cos(ang) * d, z + Math.sin(ang) * d);
      BoltParticle.strike(level, from, to, first ? 0.35F : 0.25F, core, glow, 7 + r.nextInt(3), 3 + r.nextInt(2), r);
      // scorch bloom + an upward spark fan at the strike point
      add(new FxParticle(level, to.x, to.y + 0.3, to.z, 0, 0, 0, Sprites.flash(), 5, true)
            .size(2.5F, 1.0F).color(1.0F, 1.0F, 1.0F, glow[0], glow[1], glow[2]).alpha(1.0F, 0.0F, 0.0F));
      for (int i = 0; i < count(14); i++) {
         Vec3 dv = randomDir(r, 0.2).scale(0.2 + r.nextDouble() * 0.25);
         add(new FxParticle(level, to.x, to.y + 0.2, to.z, dv.x, 0.1 + Math.abs(dv.y), dv.z,
               Sprites.spark(), 12 + r.nextInt(12), true).size(0.1F, 0.03F)
               .color(core[0], core[1], core[2], glow[0], glow[1], glow[2]).alpha(1.0F, 0.0F, 0.4F)
               .motion(0.95F, 0.0F, 0.035F));
      }
      // faint flicker in the cloud above the strike
      add(new FxParticle(level, from.x, from.y, from.z, 0, 0, 0, Sprites.flash(), 4, true)
            .size(radius * 0.6F, radius * 0.3F).color(0.95F, 0.9F, 1.0F, glow[0], glow[1], glow[2]).alpha(0.6F, 0.0F, 0.0F));
      if (first) {
         sound(SoundEvents.LIGHTNING_BOLT_THUNDER, 6.0F, 0.8F);
      } else if (r.nextInt(2) == 0) {
         playAt(SoundEvents.LIGHTNING_BOLT_IMPACT, to.x, to.y, to.z, 2.5F, 0.7F + r.nextFloat() * 0.4F);
      }
   }

   /** a bright momentary flicker inside the cloud ceiling */
   private void cloudFlicker(RandomSource r) {
      // This deck sits at 1.3 radius, just under the 1.35 radius where strikes start.
      double cloud = y + 0.5 + radius * 1.3;
      Vec3 p = new Vec3(x + (r.nextDouble() - 0.5) * radius, cloud + (r.nextDouble() - 0.5) * radius * 0.4,
            z + (r.nextDouble() - 0.5) * radius);
      add(new FxParticle(level, p.x, p.y, p.z, 0, 0, 0, Sprites.flash(), 3, true)
            .size(radius * 0.35F, radius * 0.2F).color(0.85F, 0.75F, 1.0F, glow[0], glow[1], glow[2]).alpha(0.5F, 0.0F, 0.0F));
      if (r.nextInt(2) == 0) {
         // Scaling y by 0.3 flattens the direction so the flicker bolt runs mostly sideways within
         // the cloud.
         Vec3 q = p.add(randomDir(r, 0.0).multiply(1, 0.3, 1).scale(radius * 0.4));
         BoltParticle.strike(level, p, q, 0.12F, core, glow, 3, 1, r);
      }
   }

   /** gen 8: big flash, radial bolt spokes, a ground ring of flashes and the orb seeds */
   private void implosionBurst(RandomSource r) {
      Vec3 c = centre();
      add(new FxParticle(level, c.x, c.y, c.z, 0, 0, 0, Sprites.flash(), 14, true)
            .size(1.0F, radius * 1.4F).color(1.0F, 0.9F, 1.0F, 0.9F, 0.15F, 0.7F).alpha(0.9F, 0.0F, 0.2F).ease(0.4F));
      for (int i = 0; i < count(12); i++) {
         Vec3 to = c.add(randomDir(r, 0.05).scale(radius * (0.7 + r.nextDouble() * 0.6)));
         BoltParticle.strike(level, c, to, 0.2F, core, glow, 6 + r.nextInt(3), 2, r);
      }
      int n = count(90);
      // Ring flashes drift outward at radius/16 blocks per tick, e.g. 0.5 for radius 8.
      double sp = radius / 16.0;
      for (int i = 0; i < n; i++) {
         // Each flash gets its own equal slice of the circle plus a random offset inside it, so
         // the ring stays even; with n = 90 each slice is 4 degrees.
         double ang = (i + r.nextDouble()) / n * Math.PI * 2;
         add(new FxParticle(level, c.x + Math.cos(ang), groundY + 0.6, c.z + Math.sin(ang),
               Math.cos(ang) * sp, 0, Math.sin(ang) * sp, Sprites.flash(), 26, true)
               .size(2.0F, 3.2F).color(1.0F, 0.6F, 0.95F, 0.6F, 0.1F, 0.9F).alpha(0.85F, 0.0F, 0.4F).motion(1.0F, 0.0F, 0.0F));
      }
      for (int i = 0; i < count(9); i++) { // orbs for the later arcs
         double ang = r.nextDouble() * Math.PI * 2;
         double d = radius * (0.3 + r.nextDouble() * 0.9);
         // Orbs float 2 to 2 + 0.8 radius above the centre, 0.3 to 1.2 radius out.
         Vec3 p = new Vec3(c.x + Math.cos(ang) * d, c.y + 2.0 + r.nextDouble() * radius * 0.8, c.z + Math.sin(ang) * d);
         orbs.add(p);
         add(new FxParticle(level, p.x, p.y, p.z, 0, 0.004, 0, Sprites.flash(), 60 + r.nextInt(10), true)
               .size(0.4F, 1.1F).color(1.0F, 0.85F, 1.0F, 0.85F, 0.2F, 0.75F).alpha(0.9F, 0.1F, 0.7F).motion(0.98F, 0.0F, 0.0F).ease(0.8F));
      }
      sound(SoundEvents.GENERIC_EXPLODE.value(), 6.0F, 0.6F);
      sound(SoundEvents.LIGHTNING_BOLT_IMPACT, 4.0F, 0.8F);
   }

   /** gen 9: glowing magma cracks spreading outward around the crater */
   private void magmaCracks(RandomSource r) {
      int n = count(14);
      for (int i = 0; i < n; i++) {
         // The offset stays in the first 60 percent of each slice, keeping cracks from bunching
         // together.
         double ang = (i + r.nextDouble() * 0.6) / n * Math.PI * 2;
         double start = radius;
         double end = radius * (1.4 + r.nextDouble() * 0.5);
         List<Vec3> pts = new ArrayList<>();
         double wobble = 0;
         // Samples a point every 0.8 blocks from the crater edge out to 1.4 to 1.9 radius; with
         // radius 10 that is about 6 to 12 points.
         for (double d = start; d <= end; d += 0.8) {
            wobble += (r.nextDouble() - 0.5) * 0.25;
            // Dividing the drift by the distance keeps the sideways wander in blocks about the
            // same along the crack, while max(4, d) limits it near the centre.
            double a = ang + wobble / Math.max(4.0, d) * 3.0;
            pts.add(groundAt(x + Math.cos(a) * d, z + Math.sin(a) * d).add(0, 0.06, 0));
         }
         // A crack shorter than one 0.8 step yields a single point and is skipped; this can only
         // happen when radius is below 2.
         if (pts.size() >= 2) {
            add(new BoltParticle(level, pts, 0.22F, new float[] {1.0F, 0.75F, 0.3F}, new float[] {1.0F, 0.2F, 0.0F},
                  70 + r.nextInt(20), 0.9F, true));
         }
      }
   }

   /** the ground height at (gx, gz), falling back to groundY when it is missing or too far off */
   private Vec3 groundAt(double gx, double gz) {
      int h = level.getHeight(Heightmap.Types.MOTION_BLOCKING,
            Mth.floor(gx), Mth.floor(gz));
      double gy = h;
      // Falls back when the heightmap is at or below the level's minimum Y or strays more than 1.5
      // radius from groundY, e.g. 12 blocks for radius 8, so effects do not snap to cliffs or
      // pits.
      if (h <= level.getMinY() || Math.abs(h - groundY) > radius * 1.5) {
         gy = groundY;
      }
      return new Vec3(gx, gy, gz);
   }

   private static Vec3 randomDir(RandomSource r, double upBias) {
      // A uniform y in [−1, 1] with a ring of radius sqrt(1 − y²) gives a uniform direction on the
      // sphere.
      double u = r.nextDouble() * 2 - 1;
      double a = r.nextDouble() * Math.PI * 2;
      double s = Math.sqrt(1 - u * u);
      // Adding upBias to y before normalising tilts directions upward; 0.3 raises the average
      // without removing downward ones.
      return new Vec3(s * Math.cos(a), u + upBias, s * Math.sin(a)).normalize();
   }

   private void sound(SoundEvent s, float volume, float pitch) {
      playAt(s, x, y, z, volume, pitch);
   }

   private void playAt(SoundEvent s, double sx, double sy, double sz, float volume, float pitch) {
      // All effect sounds use the block source and play without distance delay.
      level.playLocalSound(sx, sy, sz, s, SoundSource.BLOCKS, volume, pitch, false);
   }

   private static void add(Particle p) {
      // Goes through the client's particle engine, so children are ticked and removed by it,
      // independently of this particle.
      Minecraft.getInstance().particleEngine.add(p);
   }
}
