// Stand-in for the Minecraft host: a level over a block store, with its entities and sounds.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;

public abstract class Level {
    public enum ExplosionInteraction { NONE, MOB, TNT }

    /** A played sound, kept so a run can show it. */
    public record Sound(String id, SoundSource source, float volume, float pitch, double x, double y, double z) {}

    protected final Map<Long, BlockState> blocks;
    protected final List<Entity> entities = new ArrayList<>();
    public final List<Sound> sounds = new ArrayList<>();
    public final RandomSource random = RandomSource.create();
    protected long gameTime;

    protected Level(Map<Long, BlockState> blocks) {
        this.blocks = blocks;
    }

    /** A level over the same blocks as another, as a client sees its server's world. */
    protected Level(Level shared) {
        this(shared.blocks);
    }

    public abstract boolean isClientSide();

    public RandomSource getRandom() { return random; }
    public long getGameTime() { return gameTime; }
    /**
     * These are fixed overworld bounds, while vanilla reads them from the dimension type.
     */
    public int getMinY() { return -64; }
    public int getMaxY() { return 319; }

    /**
     * Only the height range is checked here, while vanilla also requires the chunk to be loaded.
     */
    public boolean isLoaded(BlockPos pos) {
        return pos.getY() >= getMinY() && pos.getY() <= getMaxY();
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos.asLong(), Blocks.AIR.defaultBlockState());
    }

    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        // Always null here, since this stub keeps no block entities.
        return null;
    }

    /**
     * The flags are ignored, so no neighbour updates or client sync happen, unlike vanilla.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (!isLoaded(pos)) return false;
        if (state.isAir()) blocks.remove(pos.asLong());
        else blocks.put(pos.asLong(), state);
        return true;
    }

    /** Fills the box between two corners, both included. */
    public void fill(BlockPos from, BlockPos to, BlockState state) {
        for (int x = from.getX(); x <= to.getX(); x++)
            for (int y = from.getY(); y <= to.getY(); y++)
                for (int z = from.getZ(); z <= to.getZ(); z++) setBlock(new BlockPos(x, y, z), state, 0);
    }

    /** One above the highest block that stops movement or holds fluid. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        // This scans the column and ignores the heightmap type, while vanilla reads a stored
        // heightmap.
        for (int y = getMaxY(); y >= getMinY(); y--) {
            BlockState s = getBlockState(new BlockPos(x, y, z));
            if (s.isSolidRender() || !s.getFluidState().isEmpty()) return y + 1;
        }
        return getMinY();
    }

    public boolean addFreshEntity(Entity entity) {
        entities.add(entity);
        return true;
    }

    public List<Entity> entities() {
        return entities;
    }

    public List<Entity> getEntities(Entity except, AABB box) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities) {
            if (e != except && !e.isRemoved() && e.getBoundingBox().intersects(box)) out.add(e);
        }
        return out;
    }

    /**
     * Particles are dropped in this stub.
     */
    public void addParticle(ParticleOptions type, double x, double y, double z, double xd, double yd, double zd) {}

    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
                          float volume, float pitch) {
        sounds.add(new Sound(sound.location().toString(), source, volume, pitch, x, y, z));
    }

    protected void tickEntities() {
        for (Entity e : List.copyOf(entities)) {
            if (e.isRemoved()) continue;
            e.tickCount++;
            e.tick();
        }
        entities.removeIf(Entity::isRemoved);
    }
}
