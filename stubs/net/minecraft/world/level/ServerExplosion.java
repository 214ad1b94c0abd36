// Stand-in for the Minecraft host: an explosion on the server.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class ServerExplosion implements Explosion {
    private final Entity source;
    private final Vec3 center;
    private final float radius;
    private final BlockInteraction blockInteraction;

    public ServerExplosion(ServerLevel level, Entity source, DamageSource damageSource,
                           ExplosionDamageCalculator damageCalculator, Vec3 center, float radius,
                           boolean fire, BlockInteraction blockInteraction) {
        // The level, damage source, damage calculator and fire flag are ignored here.
        this.source = source;
        this.center = center;
        this.radius = radius;
        this.blockInteraction = blockInteraction;
    }

    @Override public Vec3 center() { return center; }
    @Override public float radius() { return radius; }
    @Override public Entity getDirectSourceEntity() { return source; }
    public boolean interactsWithBlocks() { return blockInteraction != BlockInteraction.KEEP; }

    @Override
    public LivingEntity getIndirectSourceEntity() {
        // Unlike vanilla, a projectile's owner is not followed here.
        if (source instanceof PrimedTnt tnt) return tnt.getOwner();
        return source instanceof LivingEntity living ? living : null;
    }

    /** Share of sample points in the entity's box with a clear line to the centre. */
    public static float getSeenPercent(Vec3 center, Entity entity) {
        AABB box = entity.getBoundingBox();
        int seen = 0, total = 0;
        // This uses a fixed 27-point grid and 0.25 steps against full blocks, while vanilla scales
        // the grid to the box and ray-traces shapes.
        for (double fx = 0; fx <= 1; fx += 0.5) {
            for (double fy = 0; fy <= 1; fy += 0.5) {
                for (double fz = 0; fz <= 1; fz += 0.5) {
                    Vec3 p = new Vec3(box.minX + (box.maxX - box.minX) * fx, box.minY + (box.maxY - box.minY) * fy,
                            box.minZ + (box.maxZ - box.minZ) * fz);
                    total++;
                    if (clear(entity.level(), p, center)) seen++;
                }
            }
        }
        return (float) seen / total;
    }

    private static boolean clear(Level level, Vec3 from, Vec3 to) {
        double len = from.distanceTo(to);
        for (double d = 0; d < len; d += 0.25) {
            Vec3 p = from.add(to.subtract(from).scale(d / len));
            if (level.getBlockState(BlockPos.containing(p.x, p.y, p.z)).isSolidRender()) return false;
        }
        return true;
    }
}
