// Stand-in for the NeoForge host: explosion events on the game bus.
package net.neoforged.neoforge.event.level;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class ExplosionEvent extends Event {
    private final Level level;
    private final Explosion explosion;

    protected ExplosionEvent(Level level, Explosion explosion) {
        this.level = level;
        this.explosion = explosion;
    }

    public Level getLevel() { return level; }
    public Explosion getExplosion() { return explosion; }

    /** Before anything is hurt or broken; cancelling stops the explosion. */
    public static class Start extends ExplosionEvent implements ICancellableEvent {
        public Start(Level level, Explosion explosion) {
            super(level, explosion);
        }
    }

    /** With the blocks the explosion is about to break. */
    public static class Detonate extends ExplosionEvent {
        private final List<BlockPos> blocks;

        public Detonate(Level level, Explosion explosion, List<BlockPos> blocks) {
            super(level, explosion);
            this.blocks = blocks;
        }

        public List<BlockPos> getAffectedBlocks() { return blocks; }
    }
}
