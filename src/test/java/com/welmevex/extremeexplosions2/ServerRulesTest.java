/*
 * Checks the server rules for Gen TNT against a fresh TestWorld built in each test: the generation
 * table and tooltips, how a crater spreads and where it stops, the blocksPerTick budget, drops and
 * block survival, blast damage and knockback, the maxGeneration cap and the explosion info sent to
 * players. Most tests go through blast, which sets off a Gen TNT at the origin in one tick. The
 * common config file under ModLoader.configDir is shared by all tests, so every test that writes
 * it restores the defaults in a finally block before the next test runs.
 */
package com.welmevex.extremeexplosions2;

import static org.junit.jupiter.api.Assertions.*;

import com.welmevex.extremeexplosions2.content.GenTntEntity;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModLoader;
import org.junit.jupiter.api.Test;

class ServerRulesTest {
    static final Level.ExplosionInteraction TNT = Level.ExplosionInteraction.TNT;

    /** Lights a Gen TNT at (0, 64, 0) on the stone and lets it go off in one tick. */
    static GenTntEntity blast(TestWorld w, int gen) {
        GenTntEntity t = w.light(gen, new BlockPos(0, 64, 0));
        // A one-tick fuse lets the single tick below set the TNT off instead of waiting out the
        // generation's fuse, which is 80 ticks for Gen I.
        t.setFuse(1);
        w.tick(1);
        return t;
    }

    /** Writes the common config (null: back to defaults) and reloads it. */
    static void common(String toml) throws IOException {
        Path f = ModLoader.configDir.resolve("extremeexplosions2-common.toml");
        // Null deletes the file so the reload falls back to defaults; deleteIfExists lets a
        // restore run even when nothing was written.
        if (toml == null) Files.deleteIfExists(f);
        else Files.writeString(f, toml);
        ModLoader.loadConfigs();
    }

    static Block at(TestWorld w, int x, int y, int z) {
        return w.level.getBlockState(new BlockPos(x, y, z)).getBlock();
    }

    /**
     * Counts stone in the whole slab, 61 x 24 x 61 = 89,304 blocks when untouched, so a drop
     * between two calls is the number of blocks removed in between.
     */
    static int stoneLeft(TestWorld w) {
        int n = 0;
        for (int x = -30; x <= 30; x++)
            for (int y = 40; y < 64; y++)
                for (int z = -30; z <= 30; z++) if (at(w, x, y, z) == Blocks.STONE) n++;
        return n;
    }

    /**
     * Keeps arrival order, which callers rely on when they take get(0) as the first blast.
     */
    static List<ExplosionInfoPayload> payloads(ServerPlayer p) {
        return p.connection.received.stream().filter(ExplosionInfoPayload.class::isInstance)
                .map(ExplosionInfoPayload.class::cast).toList();
    }

    /** Gen I is vanilla TNT; carving starts at VI; II-V's tooltip radius is power x 2; the numbers grow with the generation. */
    @Test
    void genTable() {
        Gen one = Gen.of(1);
        assertEquals(List.of(4f, 80, false), List.of(one.power, one.fuse, one.carves()));
        for (int n = 1; n <= 10; n++) {
            Gen g = Gen.of(n);
            assertEquals(n >= 6, g.carves(), g.name());
            assertTrue(g.effectRadius >= 1 && g.effectRadius <= 26, g.name());
            // Crater radius is half the width as a float, so a width of 25 gives 12.5.
            assertEquals(g.width / 2f, g.craterRadius());
            if (n == 1) continue;
            Gen prev = Gen.of(n - 1);
            assertTrue(g.fuse > prev.fuse && g.power > prev.power && g.effectRadius > prev.effectRadius, g.name());
            if (n <= 5) {
                String line = new ItemStack(TestWorld.block(n).asItem())
                        .getTooltipLines(Item.TooltipContext.EMPTY, null, TooltipFlag.NORMAL).get(1).getString();
                // Every digit in the line is joined before parsing, so the line must hold only the
                // one number; with power 4 it would have to read 8.
                assertEquals(g.power * 2, Integer.parseInt(line.replaceAll("\\D", "")), line);
            }
        }
    }

    /** A Gen VI crater spreads from the centre outwards and stays within 1.33 radii across and down + 1 below the centre. */
    @Test
    void craterSpreadsOutwardWithinReach() {
        TestWorld w = new TestWorld();
        blast(w, 6);
        // After the first tick the centre is already gone but 8 blocks out is still stone, which
        // shows the crater spreads over later ticks.
        assertNotEquals(Blocks.STONE, at(w, 0, 63, 0));
        assertEquals(Blocks.STONE, at(w, 8, 63, 0));
        w.tick(30);
        assertNotEquals(Blocks.STONE, at(w, 8, 63, 0));
        assertNotEquals(Blocks.STONE, at(w, 0, 58, 0));
        for (int x = -30; x <= 30; x++)
            for (int y = 40; y < 64; y++)
                for (int z = -30; z <= 30; z++)
                    if (at(w, x, y, z) != Blocks.STONE)
                        assertTrue(x * x + z * z <= 13.3 * 13.3 && y >= 64 - 7 - 1, x + " " + y + " " + z);
        w.server.stop();
    }

    /** With blocksPerTick 500 a Gen X crater removes about 500 blocks a tick at most (the column under way is finished). */
    @Test
    void craterKeepsToBlocksPerTick() throws IOException {
        TestWorld w = new TestWorld();
        try {
            common("blocksPerTick = 500\n");
            // The start count is taken after the config is loaded but before the TNT is lit.
            int start = stoneLeft(w), left = start;
            w.light(10, new BlockPos(0, 64, 0)).setFuse(1);
            for (int t = 0; t < 30; t++) {
                w.tick(1);
                int now = stoneLeft(w);
                // The budget can be exceeded by at most Gen.X.down, because a column that is under
                // way is finished even when it crosses the 500 limit.
                assertTrue(left - now <= 500 + Gen.X.down, "removed " + (left - now));
                left = now;
            }
            // The throttle must not stall the crater: 30 ticks have to remove more than 5000
            // blocks, against a ceiling of roughly 30 x 500.
            assertTrue(start - left > 5000);
        } finally {
            common(null);
            w.server.stop();
        }
    }

    /**
     * Blasts the given generation, waits 31 ticks in total and counts the item entities left in
     * the level.
     */
    static long drops(int gen) {
        TestWorld w = new TestWorld();
        blast(w, gen);
        w.tick(30);
        w.server.stop();
        return w.level.entities().stream().filter(ItemEntity.class::isInstance).count();
    }

    /** Craters drop items only for generations up to dropsUpToGeneration (default 6). */
    @Test
    void craterDropsOnlyUpToConfiguredGeneration() throws IOException {
        assertTrue(drops(6) > 0);
        // With the default of 6, Gen VI drops items and Gen VII drops none.
        assertEquals(0, drops(7));
        try {
            common("dropsUpToGeneration = 5\n");
            assertEquals(0, drops(6));
        } finally {
            common(null);
        }
    }

    /** Craters keep fluids and unbreakable blocks, keep blast-proof ones below Gen IX, and set off buried TNT. */
    @Test
    void craterKeepsFluidsBedrockAndObsidianBelowGenIXAndSetsOffTnt() {
        for (int gen : new int[] {6, 9}) {
            TestWorld w = new TestWorld();
            w.level.setBlock(new BlockPos(1, 60, 0), Blocks.WATER.defaultBlockState(), 3);
            w.level.setBlock(new BlockPos(0, 60, 1), Blocks.BEDROCK.defaultBlockState(), 3);
            w.level.setBlock(new BlockPos(-1, 60, 0), Blocks.OBSIDIAN.defaultBlockState(), 3);
            // Buried TNT sits 3 blocks out at y 60, inside the crater.
            w.level.setBlock(new BlockPos(3, 60, 0), Blocks.TNT.defaultBlockState(), 3);
            blast(w, gen);
            w.tick(5);
            // After 5 ticks a vanilla primed TNT entity must exist, which means the buried block
            // was set off and not just removed.
            assertTrue(w.level.entities().stream().anyMatch(e -> e.getType() == EntityTypes.TNT), "Gen " + gen);
            w.tick(40);
            // The centre at the same depth is carved, so the survivors beside it are meaningful.
            assertEquals(Blocks.AIR, at(w, 0, 60, 0));
            assertEquals(Blocks.WATER, at(w, 1, 60, 0));
            assertEquals(Blocks.BEDROCK, at(w, 0, 60, 1));
            assertEquals(gen < 9 ? Blocks.OBSIDIAN : Blocks.AIR, at(w, -1, 60, 0), "Gen " + gen);
            w.server.stop();
        }
    }

    static double vanillaDamage(LivingEntity e, Vec3 c, double r, double seen) {
        // i is the impact, falling linearly from seen at the centre to 0 at r. A mob about 11
        // blocks out with r 13 and seen 1 gets i of about 0.154 and damage of about (0.024 +
        // 0.154) / 2 x 91 + 1, roughly 9.1.
        double i = (1 - Math.sqrt(e.distanceToSqr(c)) / r) * seen;
        return (i * i + i) / 2 * 7 * r + 1;
    }

    /** Gen II-V hurt along vanilla's curve out to power x 2, at least half-exposed even behind a wall. */
    @Test
    void boostedBlastFollowsVanillaCurveWithExposureFloor() {
        TestWorld w = new TestWorld();
        LivingEntity open = w.mob(EntityTypes.ZOMBIE, 11.5, 64, 0.5);
        LivingEntity hidden = w.mob(EntityTypes.ZOMBIE, -11.5, 64, 0.5);
        LivingEntity far = w.mob(EntityTypes.ZOMBIE, 0.5, 64, 14.5);
        // A wall at x = -10 lies between the blast and the hidden zombie and blocks its line of
        // sight.
        w.level.fill(new BlockPos(-10, 64, -1), new BlockPos(-10, 66, 2), Blocks.STONE.defaultBlockState());
        GenTntEntity t = blast(w, 4);
        // The centre is taken 1/16 of the entity's height above its feet, the same point vanilla
        // primed TNT explodes from.
        Vec3 c = new Vec3(t.getX(), t.getY(0.0625), t.getZ());
        // r = 13 is Gen IV's power x 2.
        assertEquals(20 - vanillaDamage(open, c, 13, 1), open.getHealth(), 0.01);
        // The wall would leave the hidden zombie with less exposure, but the rule raises it to
        // 0.5.
        assertEquals(20 - vanillaDamage(hidden, c, 13, 0.5), hidden.getHealth(), 0.01);
        // At 14 blocks the far zombie lies beyond the reach of 13 and takes no damage.
        assertEquals(20, far.getHealth());
    }

    static ServerPlayer player(TestWorld w, GameType mode, double x, double z) {
        ServerPlayer p = new ServerPlayer(w.level);
        p.setPos(x, 64, z);
        p.setGameMode(mode);
        w.level.addFreshEntity(p);
        return p;
    }

    /** Carving gens hurt and throw everything within 1.6 crater radii outward and upward; knockback
     *  resistance removes the push; creative and spectator players are spared; survival players get their motion. */
    @Test
    void craterBlastHurtsAndThrowsWithinReach() {
        TestWorld w = new TestWorld();
        LivingEntity in = w.mob(EntityTypes.ZOMBIE, 5.5, 64, 0.5);
        // 15 blocks out, inside the 16-block reach (1.6 x radius 10), so this mob is hit and
        // thrown toward -x.
        LivingEntity ring = w.mob(EntityTypes.ZOMBIE, -14.5, 64, 0.5);
        // About 17 blocks out diagonally (12 on each axis), just past the 16-block reach, so this
        // mob is untouched.
        LivingEntity out = w.mob(EntityTypes.ZOMBIE, 12.5, 64, 12.5);
        LivingEntity heavy = w.mob(EntityTypes.ZOMBIE, 0.5, 64, 5.5);
        // Full resistance cancels only the horizontal push; the test still expects damage and an
        // upward throw.
        heavy.setAttributeBaseValue(Attributes.EXPLOSION_KNOCKBACK_RESISTANCE, 1.0);
        List<ServerPlayer> spared = List.of(player(w, GameType.CREATIVE, -5.5, 0.5),
                player(w, GameType.SPECTATOR, 0.5, 4.5));
        // The default player is moved to 5 blocks on the -z side, so its motion packet must point
        // toward -z.
        w.player.setPos(0.5, 64, -5.5);
        blast(w, 6);
        assertTrue(in.getHealth() < 20 && in.getDeltaMovement().x > 0 && in.getDeltaMovement().y > 0);
        assertTrue(ring.getHealth() < 20 && ring.getDeltaMovement().x < 0 && ring.getDeltaMovement().y > 0);
        assertEquals(20, out.getHealth());
        assertEquals(0, out.getDeltaMovement().lengthSqr());
        assertTrue(heavy.getHealth() < 20 && heavy.getDeltaMovement().y > 0);
        assertEquals(0, Math.hypot(heavy.getDeltaMovement().x, heavy.getDeltaMovement().z), 1e-9);
        for (ServerPlayer p : spared) {
            assertEquals(20, p.getHealth());
            assertEquals(0, p.getDeltaMovement().lengthSqr());
            // Spared players must not even be sent a motion packet.
            assertFalse(p.connection.sent.stream().anyMatch(ClientboundSetEntityMotionPacket.class::isInstance));
        }
        assertTrue(w.player.connection.sent.stream().anyMatch(o -> o instanceof ClientboundSetEntityMotionPacket m
                && m.id() == w.player.getId() && m.movement().z < 0));
        w.server.stop();
    }

    /** maxGeneration caps a Gen TNT's blast: the payload carries the cap and a capped Gen VI carves no crater. */
    @Test
    void maxGenerationCapsTheBlast() throws IOException {
        TestWorld w = new TestWorld();
        try {
            // The cap is written before lighting, so the Gen VI below explodes as Gen V.
            common("maxGeneration = 5\n");
            blast(w, 6);
            w.tick(20);
            ExplosionInfoPayload p = payloads(w.player).get(0);
            // The payload must report gen 5, a radius of 8 and direct as true.
            assertEquals(List.of(5, 8f, true), List.of(p.gen(), p.radius(), p.direct()));
            assertNotEquals(Blocks.STONE, at(w, 0, 63, 0));
            // Only a vanilla-sized hole is left: the centre is gone but 8 blocks out is still
            // stone.
            assertEquals(Blocks.STONE, at(w, 8, 63, 0));
        } finally {
            common(null);
            w.server.stop();
        }
    }

    /** A carving Gen TNT's vanilla block list is emptied on Detonate; a non-carving one's is kept. */
    @Test
    void carvingGenEmptiesVanillaBlockList() {
        TestWorld w = new TestWorld();
        GenTntEntity six = new GenTntEntity(w.level, 0.5, 64, 0.5, null, 6);
        // explode is called directly, without a fuse, so the test sees only the vanilla explosion
        // path with the entity as source.
        w.level.explode(six, 0.5, 64, 0.5, 8.5f, TNT);
        assertTrue(six.detonated);
        // Stone under a carving generation survives the vanilla explosion because its block list
        // was emptied, while the Gen V explosion that follows removes it.
        assertEquals(Blocks.STONE, at(w, 0, 63, 0));
        w.level.explode(new GenTntEntity(w.level, 0.5, 64, 0.5, null, 5), 0.5, 64, 0.5, 8.5f, TNT);
        assertEquals(Blocks.AIR, at(w, 0, 63, 0));
    }

    /** Other explosions go out as gen 1, not direct, with their power or an estimate, to players within 192. */
    @Test
    void otherExplosionsAreBroadcastWithinRange() {
        TestWorld w = new TestWorld();
        // Each of the first four explosions has power 0, so each reported radius is the estimate
        // for its source: 2 with no source, 3 for a creeper, 4 for primed TNT and 6 for an end
        // crystal.
        w.level.explode(null, 0.5, 64.5, 0.5, 0f, TNT);
        w.level.explode(w.mob(EntityTypes.CREEPER, 0.5, 64, 0.5), 0.5, 64.5, 0.5, 0f, Level.ExplosionInteraction.MOB);
        w.level.explode(new PrimedTnt(w.level, 0.5, 64, 0.5, null), 0.5, 64.5, 0.5, 0f, TNT);
        w.level.explode(EntityTypes.END_CRYSTAL.create(w.level), 0.5, 64.5, 0.5, 0f, TNT);
        // The player is at z -20.5, so this blast is 191.5 blocks away (inside 192) and is
        // reported with its real power of 5.
        w.level.explode(null, 0.5, 64, 171, 5f, TNT);
        // This blast is 193.5 blocks away, outside 192, so no payload may arrive for it.
        w.level.explode(null, 0.5, 64, 173, 7f, TNT);
        List<ExplosionInfoPayload> got = payloads(w.player);
        assertEquals(List.of(2f, 3f, 4f, 6f, 5f), got.stream().map(ExplosionInfoPayload::radius).toList());
        assertTrue(got.stream().allMatch(p -> p.gen() == 1 && !p.direct()));
    }
}
