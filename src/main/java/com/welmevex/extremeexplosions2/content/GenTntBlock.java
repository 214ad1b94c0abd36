/*
 * Makes a TNT block that, instead of exploding in place, primes a GenTntEntity carrying the
 * block's generation, centred on the block, and plays the priming sound there. Lighting clears the
 * block first and gives the entity the generation's full fuse. Being caught in another explosion
 * sets a random short fuse instead.
 */
package com.welmevex.extremeexplosions2.content;

import com.welmevex.extremeexplosions2.Gen;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.TntBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/** A generational TNT block: lit, or caught in another blast, it primes a TNT of its generation. */
public class GenTntBlock extends TntBlock {

    private final int gen;

    public GenTntBlock(Properties props, int gen) {
        super(props);
        this.gen = gen;
    }

    @Override
    public void onCaughtFire(BlockState state, Level level, BlockPos pos, @Nullable Direction face,
                             @Nullable LivingEntity igniter) {
        // Clearing first leaves air where the block stood before the entity appears.
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        prime(level, pos, igniter);
    }

    /** Chain reaction: primes with a shortened fuse, as vanilla TNT does. */
    @Override
    public void wasExploded(ServerLevel level, BlockPos pos, Explosion explosion) {
        GenTntEntity tnt = prime(level, pos, explosion.getIndirectSourceEntity());
        int fuse = Gen.of(gen).fuse;
        // The chained fuse is fuse/8 plus a random 0 to fuse/4 - 1. Gen II's fuse of 90 gives 11 +
        // 0..21, so 11 to 32 ticks.
        tnt.setFuse(level.getRandom().nextInt(fuse / 4) + fuse / 8);
    }

    private GenTntEntity prime(Level level, BlockPos pos, @Nullable LivingEntity igniter) {
        // Centred on x and z, at the bottom of the block on y.
        GenTntEntity tnt = new GenTntEntity(level, pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, igniter, gen);
        level.addFreshEntity(tnt);
        // With a null player the sound reaches every nearby player, the igniter included.
        level.playSound(null, tnt.getX(), tnt.getY(), tnt.getZ(), SoundEvents.TNT_PRIMED, SoundSource.BLOCKS, 1.0f, 1.0f);
        return tnt;
    }
}
