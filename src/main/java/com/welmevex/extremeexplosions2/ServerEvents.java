package com.welmevex.extremeexplosions2;

import com.welmevex.extremeexplosions2.content.GenTntEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;

/** Handles explosions on the server and tells nearby clients about them. */
public class ServerEvents {

    /** Runs on the server when an explosion detonates; nearby clients get the numbers. */
    @SubscribeEvent
    public void onDetonate(ExplosionEvent.Detonate e) {
        if (!(e.getLevel() instanceof ServerLevel level)) return;

        Explosion ex = e.getExplosion();
        Vec3 pos = ex.center();

        if (ex.getDirectSourceEntity() instanceof GenTntEntity tnt) {
            // Marks the entity before its generation is capped, so the flag is set even when the
            // blast is downgraded.
            tnt.detonated = true;
            // A server cap above the TNT's own generation leaves it unchanged; a lower cap
            // downgrades the blast.
            int genNumber = Math.min(tnt.getGen(), Config.maxGen());
            Gen gen = Gen.of(genNumber);

            // Carving generations remove blocks through their own crater, so the vanilla block
            // list is emptied to stop the blocks being broken twice.
            if (gen.carves()) e.getAffectedBlocks().clear();
            // Bigger effects are sent to players farther away.
            double range = 96.0 + gen.effectRadius * 8.0;
            ModNetwork.sendNear(level, pos.x, pos.y, pos.z, range,
                    new ExplosionInfoPayload(pos.x, pos.y, pos.z, gen.effectRadius, genNumber, true));
            return;
        }

        // Any other explosion: use its radius, or estimate one if it has none.
        float radius = ex.radius();
        // A radius of zero or less is treated as missing and replaced with an estimate.
        if (radius <= 0f) radius = estimate(ex, e);
        ModNetwork.sendNear(level, pos.x, pos.y, pos.z, 192.0,
                new ExplosionInfoPayload(pos.x, pos.y, pos.z, radius, 1, false));
    }

    /** Best guess for a vanilla-ish blast. */
    private static float estimate(Explosion ex, ExplosionEvent.Detonate e) {
        Entity src = ex.getDirectSourceEntity();
        if (src != null) {
            if (src.getType() == EntityTypes.TNT) return 4f;
            if (src.getType() == EntityTypes.CREEPER) return 3f;
            if (src.getType() == EntityTypes.END_CRYSTAL) return 6f;
        }
        // clamp so a spread-out block list doesn't make a giant effect
        Vec3 pos = ex.center();
        double max = 0;
        for (BlockPos p : e.getAffectedBlocks()) {
            // The farthest affected block from the centre stands in for the blast radius.
            max = Math.max(max, Math.sqrt(p.distToCenterSqr(pos.x, pos.y, pos.z)));
        }
        // A block 5.5 away gives 5.5 / 1.1 = 5; any result is held between 2 and 10.
        return (float) Math.max(2.0, Math.min(10.0, max / 1.1));
    }
}
