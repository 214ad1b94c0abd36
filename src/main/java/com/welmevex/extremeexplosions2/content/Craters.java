package com.welmevex.extremeexplosions2.content;

import com.welmevex.extremeexplosions2.Config;
import com.welmevex.extremeexplosions2.Gen;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.TntBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/** Carves craters over several ticks, a limited number of blocks per tick, nearest columns
 *  first so the hole spreads outwards from the centre. */
public final class Craters {

    /**
     * Shared by all levels; each tick only the jobs of the ticking level are advanced.
     */
    private static final List<Job> JOBS = new ArrayList<>();
    private static final BlockState AIR = Blocks.AIR.defaultBlockState();

    /** Queue a crater centred on the given position. */
    public static void start(ServerLevel level, double x, double y, double z, Gen gen,
                             Explosion explosion) {
        JOBS.add(new Job(level, Mth.floor(x), Mth.floor(y), Mth.floor(z), gen, explosion,
                level.getRandom()));
    }

    @SubscribeEvent
    public void onLevelTick(LevelTickEvent.Post e) {
        if (e.getLevel().isClientSide() || JOBS.isEmpty()) return;
        // One budget per level tick, shared by all its jobs in queue order, so an early large
        // crater can use it all.
        int budget = Config.blocksPerTick();
        Iterator<Job> it = JOBS.iterator();
        while (it.hasNext()) {
            Job job = it.next();
            // A job belongs to one level and is only advanced by that level's tick.
            if (job.level != e.getLevel()) continue;
            try {
                budget = job.step(budget);
            } catch (Throwable t) {
                // One bad block must not disable cratering for the rest of the run.
                LogUtils.getLogger().error("[Extreme Explosions 2] crater failed", t);
                job.finished = true;
            }
            // Removed through the iterator, so removal during iteration does not throw.
            if (job.finished) it.remove();
        }
    }

    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent e) {
        // Pending craters are not saved; they are dropped when the server stops.
        JOBS.clear();
    }

    /** Block update flags for a buried removal: clients only, no neighbour updates. */
    private static final int FAST = Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE;

    private static final class Job {
        final ServerLevel level;
        final int cx, cy, cz;
        final Gen gen;
        final Explosion explosion;
        final RandomSource rand;
        final int reach, size;
        final int[] lo;
        final int[] hi;
        /** Columns of the ragged outer rim. */
        final boolean[] rim;
        final int[] order;
        final float[] dist;
        final boolean drops;
        final float dropChance;
        final float speed;
        int next, ticks;
        boolean finished;

        Job(ServerLevel level, int cx, int cy, int cz, Gen gen, Explosion explosion,
            RandomSource rand) {
            this.level = level;
            this.cx = cx;
            this.cy = cy;
            this.cz = cz;
            this.gen = gen;
            this.explosion = explosion;
            this.rand = rand;

            // Per-column vertical range to remove, relative to the centre.
            float r = gen.craterRadius();
            // Reach covers the outline's wobble of up to 15 percent plus the 15 percent rim, with
            // a block to spare.
            reach = Mth.ceil(r * 1.15f * 1.15f) + 1;
            size = reach * 2 + 1;
            int n = size * size;
            lo = new int[n];
            hi = new int[n];
            rim = new boolean[n];
            dist = new float[n];
            Arrays.fill(lo, 1);
            // A column with lo greater than hi removes nothing, which is how columns outside the
            // outline stay untouched.
            Arrays.fill(hi, 0); // lo>hi = empty column

            // Irregular outline, fixed per job.
            double p1 = rand.nextDouble() * 6.283, p2 = rand.nextDouble() * 6.283,
                   p3 = rand.nextDouble() * 6.283;

            List<Integer> cols = new ArrayList<>();
            for (int dx = -reach; dx <= reach; dx++) {
                for (int dz = -reach; dz <= reach; dz++) {
                    int i = idx(dx, dz);
                    double d = Math.sqrt(dx * dx + dz * dz);
                    double ang = Math.atan2(dz, dx);
                    // Three sine terms of different frequency give an outline up to 15 percent
                    // wider or narrower than r.
                    double edge = r * (1
                            + 0.07 * Math.sin(3 * ang + p1)
                            + 0.05 * Math.sin(5 * ang + p2)
                            + 0.03 * Math.sin(9 * ang + p3));
                    double h = d / edge;
                    dist[i] = (float) d;
                    if (h <= 1) {
                        // Bowl below and dome above, each with ±0.6 jitter.
                        double depth = gen.down * Math.sqrt(1 - h * h)
                                + (rand.nextDouble() - 0.5) * 1.2;
                        // The fourth power keeps the dome near full height until close to the
                        // edge, unlike the round bowl.
                        double height = gen.up * Math.sqrt(Math.max(0, 1 - h * h * h * h))
                                + (rand.nextDouble() - 0.5) * 1.2;
                        lo[i] = -(int) Math.round(Math.max(0, depth));
                        // Every crater column removes at least from the centre level up one block.
                        hi[i] = (int) Math.round(Math.max(1, height));
                        cols.add(i);
                    } else if (h <= 1.15) {
                        double fade = 1 - (h - 1) / 0.15;
                        if (rand.nextDouble() < 0.35 + 0.50 * fade) {
                            // Rim columns are shallow, at most two blocks down, and low, fading to
                            // nothing at 1.15 radii.
                            lo[i] = -(int) Math.round(fade * 2);
                            hi[i] = (int) Math.round(1 + fade * gen.up * 0.35);
                            rim[i] = true;
                            cols.add(i);
                        }
                    }
                }
            }

            // Columns sorted by distance from the centre, so carving spreads outwards.
            order = cols.stream()
                    .sorted((a, b) -> Float.compare(dist[a], dist[b]))
                    .mapToInt(Integer::intValue).toArray();
            // Only generations up to the configured one drop items, and only from a fraction of blocks.
            this.drops = gen.number <= Config.dropsUpToGen();
            // With radius 20, one block in twenty drops its items.
            this.dropChance = 1f / Math.max(1f, r);
            // The wave grows at least 0.8 blocks a tick, and faster for craters wider than 20
            // blocks.
            this.speed = Math.max(0.8f, r / 25f);
        }

        int idx(int dx, int dz) {
            return (dx + reach) * size + (dz + reach);
        }

        /** Whether the offset lies in the removed volume; outside the column map counts as not. */
        boolean inside(int dx, int dy, int dz) {
            if (dx < -reach || dx > reach || dz < -reach || dz > reach) return false;
            int i = idx(dx, dz);
            return dy >= lo[i] && dy <= hi[i];
        }

        /** Returns the remaining budget; sets {@link #finished} when done. */
        int step(int budget) {
            ticks++;
            // Only columns within this growing distance may be carved this tick, even if budget
            // remains.
            float wave = ticks * speed + 1f;
            BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
            int minY = level.getMinY(), maxY = level.getMaxY();

            while (next < order.length && budget > 0 && dist[order[next]] <= wave) {
                int i = order[next++];
                // Reverses idx: the row gives dx and the position within it gives dz.
                int dx = i / size - reach, dz = i % size - reach;
                int x = cx + dx, z = cz + dz;
                // Skip columns in unloaded chunks.
                if (!level.isLoaded(pos.set(x, cy, z))) continue;
                // Top-down through the column.
                for (int dy = hi[i]; dy >= lo[i]; dy--) {
                    int y = cy + dy;
                    if (y < minY || y > maxY) continue;
                    // Each rim block is skipped with 40 percent chance, separately per block.
                    if (rim[i] && rand.nextFloat() < 0.4f) continue; // ragged rim
                    pos.set(x, y, z);
                    if (remove(pos, dx, dy, dz, rim[i])) budget--;
                }
            }
            // Finished only once every column was visited; a zero budget just resumes next tick.
            if (next >= order.length) finished = true;
            return budget;
        }

        private boolean remove(BlockPos.MutableBlockPos pos, int dx, int dy, int dz, boolean isRim) {
            BlockState state = level.getBlockState(pos);
            if (state.isAir()) return false;
            // Fluids are left alone.
            if (!state.getFluidState().isEmpty()) return false;
            // Unbreakable blocks always stay; blast-proof ones stay below Gen 9.
            if (state.getDestroySpeed(level, pos) < 0) return false;
            if (gen.number < 9 && state.getBlock().getExplosionResistance() >= 1200) return false;
            BlockPos at = pos.immutable();

            // Buried TNT is set off rather than just removed.
            if (state.getBlock() instanceof TntBlock) {
                // Cleared first so the chain reaction does not see the TNT block still in place.
                level.setBlock(at, AIR, Block.UPDATE_ALL);
                state.getBlock().wasExploded(level, at, explosion);
                return true;
            }

            if (drops && rand.nextFloat() < dropChance) {
                BlockEntity be = state.hasBlockEntity() ? level.getBlockEntity(at) : null;
                Block.dropResources(state, level, at, be);
            }

            // Blocks on the edge of the removed volume or next to fluid get full updates;
            // buried ones only tell the clients.
            boolean surface = isRim
                    || !inside(dx + 1, dy, dz) || !inside(dx - 1, dy, dz)
                    || !inside(dx, dy + 1, dz) || !inside(dx, dy - 1, dz)
                    || !inside(dx, dy, dz + 1) || !inside(dx, dy, dz - 1)
                    || touchesFluid(at);

            // Buried blocks skip neighbour updates to keep large craters cheap; fluids must still
            // be told to flow in.
            level.setBlock(at, AIR, surface ? Block.UPDATE_ALL : FAST);
            return true;
        }

        private boolean touchesFluid(BlockPos at) {
            for (Direction d : Direction.values()) {
                if (!level.getFluidState(at.relative(d)).isEmpty()) return true;
            }
            return false;
        }
    }
}
