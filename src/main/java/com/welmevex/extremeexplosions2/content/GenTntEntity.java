/*
 * Primed TNT that carries a generation number from 1 to 10 in synced entity data and saves it with
 * the entity. Setting the number also picks the displayed block, and the constructor takes the
 * fuse from it. On the client the number drives fuse particles for the top generations. On
 * detonation the number, capped by config, selects the Gen that sizes the vanilla explosion, the
 * extra damage in BlastDamage and, for carving generations, the crater queued in Craters.
 */
package com.welmevex.extremeexplosions2.content;

import com.welmevex.extremeexplosions2.Config;
import com.welmevex.extremeexplosions2.Gen;
import com.welmevex.extremeexplosions2.ModContent;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerExplosion;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/** Primed generational TNT. */
public class GenTntEntity extends PrimedTnt {

    /**
     * Synced so that the client can read the generation for particles. It holds 2 until setGen
     * runs.
     */
    private static final EntityDataAccessor<Integer> DATA_GEN =
            SynchedEntityData.defineId(GenTntEntity.class, EntityDataSerializers.INT);

    /**
     * Kept only in memory: the save methods never write it, so after a reload getOwner falls back
     * to the parent's owner.
     */
    private @Nullable LivingEntity igniter;
    /** Cleared before {@code level.explode} and expected to be set when the explosion went off. */
    public boolean detonated;

    public GenTntEntity(EntityType<? extends PrimedTnt> type, Level level) {
        super(type, level);
    }

    public GenTntEntity(Level level, double x, double y, double z,
                        @Nullable LivingEntity igniter, int gen) {
        this(ModContent.GEN_TNT.get(), level);
        setPos(x, y, z);
        double a = level.getRandom().nextDouble() * Math.PI * 2;
        // Gives a small random horizontal drift and a 0.2 upward hop.
        setDeltaMovement(-Math.sin(a) * 0.02, 0.2, -Math.cos(a) * 0.02);
        setGen(gen);
        // Each generation has its own fuse length.
        setFuse(Gen.of(gen).fuse);
        // Setting the previous position to the spawn point keeps the first frame from
        // interpolating from a stale position.
        xo = x;
        yo = y;
        zo = z;
        this.igniter = igniter;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_GEN, 2);
    }

    public int getGen() {
        return entityData.get(DATA_GEN);
    }

    public void setGen(int gen) {
        // Out-of-range values, saved ones included, are clamped, so ModContent.block is only ever
        // called with 2 to 10.
        int g = Mth.clamp(gen, 1, 10);
        entityData.set(DATA_GEN, g);
        // Gen 1 renders as vanilla TNT.
        setBlockState(g < 2 ? Blocks.TNT.defaultBlockState()
                            : ModContent.block(g).defaultBlockState());
    }

    @Override
    public @Nullable LivingEntity getOwner() {
        return igniter != null ? igniter : super.getOwner();
    }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide() && isAlive()) fuseParticles(getFuse());
    }

    /** Gen 9 and 10 throw particles while the fuse burns, more in the last 40 ticks. */
    private void fuseParticles(int fuse) {
        int gen = getGen();
        if (gen < 9) return;
        Level level = level();
        int n = fuse < 40 ? 3 : 1;
        for (int i = 0; i < n; i++) {
            double ax = (random.nextDouble() - 0.5) * 1.6, ay = random.nextDouble() * 1.4,
                   az = (random.nextDouble() - 0.5) * 1.6;
            level.addParticle(gen == 10 ? ParticleTypes.END_ROD : ParticleTypes.LAVA,
                    getX() + ax, getY() + ay, getZ() + az, -ax * 0.05, 0.02, -az * 0.05);
        }
    }

    protected void explode() {
        if (!(level() instanceof ServerLevel level)
                || !level.getGameRules().get(GameRules.TNT_EXPLODES)) return;

        // A gen 10 entity under a cap of 7 explodes fully as gen 7, sounds included.
        int gen = Math.min(getGen(), Config.maxGen());
        Gen g = Gen.of(gen);
        double x = getX();
        double y = getY(0.0625); // vanilla's offset
        double z = getZ();

        // No crater is carved under water.
        boolean underwater = isInWater();

        detonated = false;
        // Carving generations pass NONE, so the vanilla blast breaks no blocks and Craters does
        // all removal. The other generations break blocks as TNT does.
        level.explode(this, x, y, z, g.power,
                g.carves() ? Level.ExplosionInteraction.NONE : Level.ExplosionInteraction.TNT);
        if (!detonated) return; // the explosion did not go off

        // This explosion is constructed but not set off here. It serves as the damage source and
        // lets Craters set off buried TNT through wasExploded.
        Explosion explosion = new ServerExplosion(level, this, null, null, new Vec3(x, y, z),
                g.power, false, Explosion.BlockInteraction.DESTROY);

        if (gen >= 2) BlastDamage.apply(level, explosion, this, g, x, y, z);
        if (g.carves() && !underwater) Craters.start(level, x, y, z, g, explosion);

        // From Gen 2 on, an extra explosion sound, louder and deeper with each generation.
        if (gen >= 2) {
            // Pitch falls by 0.05 per generation and stays at 0.5 from gen 9 on. Volume rises to
            // 19 at gen 10.
            float pitch = Math.max(0.5f, 0.95f - gen * 0.05f);
            level.playSound(null, x, y, z, SoundEvents.GENERIC_EXPLODE.value(),
                    SoundSource.BLOCKS, 4.0f + gen * 1.5f, pitch);
        }
        // Thunder from Gen 8 on.
        if (gen >= 8) {
            level.playSound(null, x, y, z, SoundEvents.LIGHTNING_BOLT_THUNDER,
                    SoundSource.WEATHER, 6.0f + gen, 0.5f);
        }
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putInt("gen", getGen());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // Entities saved without a generation load as gen 2, the same as the synced default.
        setGen(input.getIntOr("gen", 2));
    }
}
