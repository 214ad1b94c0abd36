// Stand-in for the Minecraft host: a level's damage sources.
package net.minecraft.world.damagesource;

import net.minecraft.world.level.Explosion;

public class DamageSources {
    public DamageSource explosion(Explosion explosion) {
        return new DamageSource("explosion", explosion.getDirectSourceEntity(), explosion.getIndirectSourceEntity());
    }
}
