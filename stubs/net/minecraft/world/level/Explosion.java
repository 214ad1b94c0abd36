// Stand-in for the Minecraft host: an explosion.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public interface Explosion {
    enum BlockInteraction { KEEP, DESTROY }

    Vec3 center();

    float radius();

    Entity getDirectSourceEntity();

    LivingEntity getIndirectSourceEntity();
}
