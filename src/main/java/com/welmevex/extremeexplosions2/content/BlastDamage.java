/*
 * Hurts and pushes the entities around a generational TNT blast once the explosion has gone off.
 * apply builds one explosion damage source and passes it to one of two paths, chosen by
 * gen.carves(). The crater path hurts and throws every entity within 1.6 crater radii. The boosted
 * path applies a vanilla-style falloff to living entities within twice the power. Both paths skip
 * the TNT entity itself and anything canHurt rejects.
 */
package com.welmevex.extremeexplosions2.content;

import com.welmevex.extremeexplosions2.Gen;

import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.ServerExplosion;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Entity damage and push for generational TNT. Carving generations hurt and throw everything
 *  around the crater; the others use vanilla's damage formula at a larger radius. */
public final class BlastDamage {

    public static void apply(ServerLevel level, Explosion explosion, Entity tnt,
                             Gen gen, double x, double y, double z) {
        DamageSource source = level.damageSources().explosion(explosion);
        Vec3 c = new Vec3(x, y, z);
        if (gen.carves()) crater(level, source, tnt, gen, c);
        else boosted(level, source, tnt, gen, c);
    }

    /** Vanilla's formula with {@code radius = power × 2}. Taken by generations that don't carve. */
    private static void boosted(ServerLevel level, DamageSource source, Entity tnt,
                                Gen gen, Vec3 c) {
        double r = gen.power * 2;
        // The box reaches one block past r on each side, so entities in its corners are further
        // than r away and are dropped by the distance check.
        for (Entity e : level.getEntities(tnt, new AABB(c, c).inflate(r + 1))) {
            if (!(e instanceof LivingEntity living) || !canHurt(e)) continue;
            double dist = Math.sqrt(e.distanceToSqr(c)) / r;
            if (dist > 1) continue;

            double seen = Math.max(ServerExplosion.getSeenPercent(c, e), 0.5); // our floor
            double impact = (1 - dist) * seen;
            // Worked example: power 4 gives r 8. A fully visible entity 4 blocks away has impact
            // 0.5, so damage is (0.25 + 0.5) / 2 × 7 × 8 + 1 = 22.
            float damage = (float) ((impact * impact + impact) / 2 * 7 * r + 1);

            living.hurtServer(level, source, damage);
        }
    }

    /** Everything within 1.6 crater radii is hurt and thrown outwards and upwards. */
    private static void crater(ServerLevel level, DamageSource source, Entity tnt,
                               Gen gen, Vec3 c) {
        double r = gen.craterRadius();
        double reach = r * 1.6;
        // Generation number 5 gives 135. h is measured horizontally only, so the box alone limits
        // the height.
        float damage = 60 + gen.number * 15;

        AABB box = new AABB(c.x - reach, c.y - gen.down - 2, c.z - reach,
                c.x + reach, c.y + gen.up + 3, c.z + reach);
        for (Entity e : level.getEntities(tnt, box)) {
            if (!canHurt(e)) continue;
            double dx = e.getX() - c.x;
            double dz = e.getZ() - c.z;
            double h = Math.sqrt(dx * dx + dz * dz) / r;
            if (h > 1.6) continue;
            boolean inside = h <= 1;

            // Non-living entities are only hurt inside the crater.
            float hurt = inside ? damage * (float) (1 - h * 0.4)
                                : damage * 0.35f * (float) (1 - (h - 1) / 0.6);
            if (e instanceof LivingEntity || inside) e.hurtServer(level, source, hurt);

            // Inside the crater at h 0.5 this gives 2.2 × 0.6875 + 0.3 ≈ 1.81, and every hit
            // entity gets at least 0.3.
            double p = (inside ? 2.2 : 1.2) * (1 - Math.min(1.0, h / 1.6)) + 0.3;

            // Knockback resistance reduces the push by that fraction.
            if (e instanceof LivingEntity l) {
                // With full resistance p becomes 0, but the 0.35 upward lift still applies.
                p *= 1 - l.getAttributeValue(Attributes.EXPLOSION_KNOCKBACK_RESISTANCE);
            }

            Vec3 dir = new Vec3(dx, 0, dz);
            // An entity almost exactly over the centre has no horizontal direction, so it is
            // lifted straight up instead of normalizing a zero vector.
            dir = dir.lengthSqr() < 1e-4 ? new Vec3(0, 1, 0) : dir.normalize();
            e.setDeltaMovement(e.getDeltaMovement().add(dir.x * p, 0.35 + p * 0.45, dir.z * p));
            // Send the new motion to clients right away.
            e.needsSync = true;
            if (e instanceof ServerPlayer sp) {
                sp.connection.send(new ClientboundSetEntityMotionPacket(sp));
            }
        }
    }

    /**
     * Only dead entities and players in creative or spectator mode are excluded.
     */
    private static boolean canHurt(Entity e) {
        if (!e.isAlive()) return false;
        if (e instanceof Player p && (p.isCreative() || p.isSpectator())) return false;
        return true;
    }

    private BlastDamage() {}
}
