package com.welmevex.extremeexplosions;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Server side: hooks detonate and broadcasts the blast's radius to nearby players.
 * Effects live entirely client-side.
 *
 * <p>The event does not expose the radius directly, so it is read reflectively. If that
 * fails we estimate it from the affected block set instead.
 */
public class ServerEvents {

    private static Field radiusField;
    private static boolean radiusLookedUp;

    @SubscribeEvent
    public void onDetonate(ExplosionEvent.Detonate e) {
        // Detonate also fires on the client level; only the server broadcasts.
        if (!(e.getLevel() instanceof ServerLevel level)) {
            return;
        }
        Explosion ex = e.getExplosion();
        Vec3 pos = ex.center();

        float radius = readRadius(ex);
        // Zero or negative covers both a failed reflective read and a degenerate blast, and both
        // get estimated.
        if (radius <= 0.0F) {
            radius = estimate(pos, e);
        }

        // Only players within 192 blocks of the centre receive the radius; others see
        // fallback-sized effects.
        PacketDistributor.sendToPlayersNear(level, null, pos.x, pos.y, pos.z, 192.0,
                new ExplosionInfoPacket(pos.x, pos.y, pos.z, radius));
    }

    /** Reads the private {@code radius} reflectively; -1 means unavailable. Never throws. */
    private static float readRadius(Explosion ex) {
        try {
            // The lookup runs once per JVM; after a miss the read keeps returning -1 instead of
            // retrying.
            if (!radiusLookedUp) {
                radiusLookedUp = true;
                try {
                    radiusField = Explosion.class.getDeclaredField("radius");
                    radiusField.setAccessible(true);
                } catch (NoSuchFieldException nsf) {
                    // Field name not found: fall back to the first non-static float field on Explosion.
                    radiusField = null;
                    // Picks the first float found in declaration order, so the result depends on
                    // the field layout of Explosion.
                    for (Field f : Explosion.class.getDeclaredFields()) {
                        if (f.getType() == float.class && !Modifier.isStatic(f.getModifiers())) {
                            f.setAccessible(true);
                            radiusField = f;
                            break;
                        }
                    }
                }
            }
            if (radiusField == null) {
                return -1.0F;
            }
            return radiusField.getFloat(ex);
        } catch (Throwable t) {
            // Any reflection failure disables the read for good instead of breaking the detonate.
            radiusField = null;
            return -1.0F;
        }
    }

    /**
     * Fallback radius: estimate size from how far the affected blocks reach, clamped to 2..10.
     */
    private static float estimate(Vec3 pos, ExplosionEvent.Detonate e) {
        double max = 0.0;
        // With no affected blocks max stays 0, and the clamp below yields 2.
        for (BlockPos p : e.getAffectedBlocks()) {
            max = Math.max(max, Math.sqrt(p.distToCenterSqr(pos.x, pos.y, pos.z)));
        }
        // Dividing by 1.1 shrinks the reach; for example, blocks reaching 6.6 give radius 6, and
        // anything past 11 clamps to 10.
        return (float) Math.max(2.0, Math.min(10.0, max / 1.1));
    }
}
