// Stand-in for the Minecraft host: the integrated server's level.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerExplosion;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

public class ServerLevel extends Level {
    private final GameRules gameRules = new GameRules();
    private final DamageSources damageSources = new DamageSources();

    public ServerLevel() {
        super(new HashMap<>());
    }

    @Override
    public boolean isClientSide() { return false; }

    public GameRules getGameRules() { return gameRules; }
    public DamageSources damageSources() { return damageSources; }

    public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof ServerPlayer p) out.add(p);
        return out;
    }

    /** Ticks the entities, then tells the game bus. */
    public void tick() {
        gameTime++;
        tickEntities();
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(this));
    }

    /**
     * Clears every breakable block in a sphere of the given power and hurts no entity, whereas
     * Minecraft casts rays weakened by each block's resistance and damages and pushes nearby
     * entities.
     */
    public void explode(Entity source, double x, double y, double z, float power, Level.ExplosionInteraction interaction) {
        ServerExplosion ex = new ServerExplosion(this, source, null, null, new Vec3(x, y, z), power, false,
                interaction == ExplosionInteraction.NONE ? Explosion.BlockInteraction.KEEP : Explosion.BlockInteraction.DESTROY);
        if (NeoForge.EVENT_BUS.post(new ExplosionEvent.Start(this, ex)).isCanceled()) return;

        List<BlockPos> blocks = new ArrayList<>();
        int r = Mth.ceil(power);
        for (int dx = -r; ex.interactsWithBlocks() && dx <= r; dx++)
            for (int dy = -r; dy <= r; dy++)
                for (int dz = -r; dz <= r; dz++) {
                    if (dx * dx + dy * dy + dz * dz > power * power) continue;
                    BlockPos pos = BlockPos.containing(x + dx, y + dy, z + dz);
                    BlockState s = getBlockState(pos);
                    // Unbreakable and blast-proof blocks (fluids among them) stand.
                    if (!s.isAir() && s.getDestroySpeed(this, pos) >= 0 && s.getBlock().getExplosionResistance() < 100) blocks.add(pos);
                }
        NeoForge.EVENT_BUS.post(new ExplosionEvent.Detonate(this, ex, blocks));

        for (BlockPos pos : blocks) {
            BlockState s = getBlockState(pos);
            setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
            s.getBlock().wasExploded(this, pos, ex);
        }
        // The clients spawn the vanilla particle after the payloads sent during the event.
        SimpleParticleType particle = power < 2 || !ex.interactsWithBlocks() ? ParticleTypes.EXPLOSION : ParticleTypes.EXPLOSION_EMITTER;
        Minecraft mc = Minecraft.getInstance();
        // The particle goes straight to the client level here, whereas Minecraft sends nearby
        // players an explosion packet.
        if (!players().isEmpty()) mc.execute(() -> mc.level.addParticle(particle, x, y, z, 1, 0, 0));
    }
}
