/*
 * Drives fresh TestWorlds as a host or player would, covering registration, creative tabs,
 * tooltips, lighting and chain priming, detonation with its vetoes and generation cap, craters,
 * payload broadcast, client matching, director and signature effects, flash, shake, fuse drawing,
 * config validation and saving. Shared helpers fire a TNT at P with fuse 1, collect received
 * ExplosionInfoPayloads, list recorded sound ids and count particles by class name. Config changes
 * are text replacements in the generated TOML followed by a reload, and reset in finally deletes
 * both files so later tests start from defaults.
 */
package com.welmevex.extremeexplosions2;

import static org.junit.jupiter.api.Assertions.*;

import com.welmevex.extremeexplosions2.client.*;
import com.welmevex.extremeexplosions2.content.*;

import java.io.IOException;
import java.nio.file.*;
import java.util.*;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.state.level.QuadParticleRenderState.Quad;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.item.*;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

/** One test per job of PLAN.md, each acting as the host or a player would. */
class JobsTest {
    /**
     * Shared ignition point. Mobs in these tests stand 3 blocks east of it.
     */
    static final BlockPos P = new BlockPos(0, 64, 0);
    static final String PRIMED = "minecraft:entity.tnt.primed", THUNDER = "minecraft:entity.lightning_bolt.thunder";

    static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("extremeexplosions2", path);
    }

    static Item item(int gen) {
        return BuiltInRegistries.ITEM.getValue(id("tnt_gen_" + gen));
    }

    /** Lights a Gen TNT at P and lets it go off on the next tick. */
    static GenTntEntity fire(TestWorld w, int gen) {
        GenTntEntity t = w.light(gen, P);
        t.setFuse(1);
        w.tick(1);
        return t;
    }

    static List<ExplosionInfoPayload> got(TestWorld w) {
        // Keeps only the ExplosionInfoPayload packets the client received, in arrival order.
        return w.player.connection.received.stream().filter(ExplosionInfoPayload.class::isInstance)
                .map(ExplosionInfoPayload.class::cast).toList();
    }

    static List<String> sounds(Level level) {
        return level.sounds.stream().map(Level.Sound::id).toList();
    }

    static Map<String, Integer> counts(TestWorld w) {
        return w.mc.particleEngine.countByClass();
    }

    static Path file(String type) {
        return ModLoader.configDir.resolve("extremeexplosions2-" + type + ".toml");
    }

    static void edit(String type, String from, String to) throws IOException {
        // Asserting the text is present makes a replacement that matches nothing fail, instead of
        // silently leaving the file unchanged.
        String s = Files.readString(file(type));
        assertTrue(s.contains(from));
        Files.writeString(file(type), s.replace(from, to));
        ModLoader.loadConfigs();
    }

    static void reset() throws IOException {
        // Deleting both files and reloading returns every value to its default for whatever runs
        // next.
        Files.deleteIfExists(file("client"));
        Files.deleteIfExists(file("common"));
        ModLoader.loadConfigs();
    }

    /**
     * Cancels every explosion start. It is registered on the global event bus only inside a try
     * whose finally unregisters it.
     */
    public static class Veto {
        @SubscribeEvent
        public void on(ExplosionEvent.Start e) {
            e.setCanceled(true);
        }
    }

    /** The loader finds both entry points, content, payload, providers, renderers and config files. */
    @Test
    void start() {
        TestWorld w = new TestWorld();
        ModContainer mod = ModLoader.load().stream().filter(m -> m.getModId().equals("extremeexplosions2")).findFirst().orElseThrow();
        // The client config is expected before the common one, and each config file must already
        // exist after loading.
        assertEquals(List.of(ModConfig.Type.CLIENT, ModConfig.Type.COMMON), mod.getConfigs().stream().map(ModConfig::getType).toList());
        for (ModConfig c : mod.getConfigs()) assertTrue(Files.exists(ModLoader.configDir.resolve(c.getFileName())));
        for (int g = 2; g <= 10; g++) {
            assertInstanceOf(GenTntBlock.class, TestWorld.block(g));
            assertInstanceOf(GenTntItem.class, item(g));
        }
        assertSame(ModContent.GEN_TNT.get(), BuiltInRegistries.ENTITY_TYPE.getValue(id("gen_tnt")));
        assertTrue(PayloadRegistrar.isRegistered(ExplosionInfoPayload.TYPE));
        assertNotNull(w.mc.particleEngine.getProvider(ParticleTypes.EXPLOSION));
        assertNotNull(w.mc.particleEngine.getProvider(ParticleTypes.EXPLOSION_EMITTER));
        assertInstanceOf(GenTntRenderer.class, EntityRenderers.get(ModContent.GEN_TNT.get()));
        // The mod's renderer is expected for vanilla TNT as well as for its own entity.
        assertInstanceOf(GenTntRenderer.class, EntityRenderers.get(EntityTypes.TNT));
    }

    /** The mod's tab lists TNT then Gen II..X with a Gen X icon; Redstone Blocks gets them too; rarity by tier. */
    @Test
    void creativeTabs() {
        new TestWorld();
        List<Item> gens = new ArrayList<>();
        for (int g = 2; g <= 10; g++) {
            gens.add(item(g));
            // Generations 2 to 5 are uncommon, 6 to 8 rare, and 9 and 10 epic.
            assertEquals(g >= 9 ? Rarity.EPIC : g >= 6 ? Rarity.RARE : Rarity.UNCOMMON, new ItemStack(item(g)).getRarity());
        }
        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(id("main"));
        List<Item> shown = tab.getDisplayItems().stream().map(ItemStack::getItem).toList();
        assertEquals(Items.TNT, shown.get(0));
        // After vanilla TNT the tab must hold generations 2 to 10 in order and nothing else.
        assertEquals(gens, shown.subList(1, shown.size()));
        assertSame(item(10), tab.getIconItem().getItem());
        List<Item> redstone = BuiltInRegistries.CREATIVE_MODE_TAB.entries().get(CreativeModeTabs.REDSTONE_BLOCKS)
                .getDisplayItems().stream().map(ItemStack::getItem).toList();
        assertTrue(redstone.containsAll(gens));
    }

    static List<String> tooltip(TestWorld w, int gen) {
        return new ItemStack(item(gen)).getTooltipLines(Item.TooltipContext.EMPTY, w.player, TooltipFlag.NORMAL)
                .stream().map(c -> c.getString()).toList();
    }

    /** Tooltips give blast radius or crater size, the fuse in seconds, and Gen X's extra line. */
    @Test
    void tooltip() {
        TestWorld w = new TestWorld();
        // For Gen III the blast radius is 3 x 2 + 5 = 11 and 100 ticks make 5 seconds. For Gen X
        // the crater comes from the Gen table and 170 ticks, which is 8.5 seconds, show as 8.
        assertEquals(List.of("TNT Gen III", "Blast radius: 11 blocks", "Fuse: 5 seconds"), tooltip(w, 3));
        assertEquals(List.of("TNT Gen X", "Crater: 50 wide, 16 down, 14 up", "Fuse: 8 seconds",
                "The last generation. Stand well back."), tooltip(w, 10));
    }

    /** A lit block becomes a primed entity of its gen, fuse and igniter; caught in a blast it primes short. */
    @Test
    void lighting() {
        TestWorld w = new TestWorld();
        GenTntEntity t = w.light(4, P);
        assertEquals(4, t.getGen());
        // 110 is Gen IV's fuse from the Gen table.
        assertEquals(110, t.getFuse());
        assertSame(w.player, t.getOwner());
        assertTrue(w.level.getBlockState(P).isAir());
        w.level.setBlock(new BlockPos(5, 64, 0), TestWorld.block(2).defaultBlockState(), 3);
        // A power 4 blast 2 blocks from the generation 2 block's centre catches it, and the last
        // GenTntEntity found is the chained one. Gen II's fuse of 90 gives nextInt(22) + 11, which
        // is 11 to 32.
        w.level.explode(null, 3.5, 64, 0.5, 4, Level.ExplosionInteraction.TNT);
        GenTntEntity c = (GenTntEntity) w.level.entities().stream().filter(e -> e instanceof GenTntEntity).reduce((a, b) -> b).orElseThrow();
        assertNotSame(t, c);
        assertEquals(2, c.getGen());
        assertTrue(c.getFuse() >= 11 && c.getFuse() < 33, "fuse " + c.getFuse());
    }

    /** At fuse end the blast hurts and sounds; game rule off or a cancelled event stop it; maxGeneration caps it. */
    @Test
    void detonation() throws IOException {
        TestWorld w = new TestWorld();
        LivingEntity zombie = w.mob(EntityTypes.ZOMBIE, 3.5, 64, 0.5);
        w.light(3, P);
        // Gen III's fuse is 100, so nothing is sent after 99 ticks and the 100th tick detonates
        // it.
        w.tick(99);
        assertTrue(got(w).isEmpty());
        w.tick(1);
        assertTrue(zombie.getHealth() < 20);
        assertEquals(List.of(PRIMED, "minecraft:entity.generic.explode"), sounds(w.level));
        TestWorld w8 = new TestWorld();
        fire(w8, 8);
        assertTrue(sounds(w8.level).contains(THUNDER));
        w8.server.stop();

        TestWorld off = new TestWorld();
        // With the TNT game rule off, and separately with the start event cancelled, the blast
        // must stay silent and harmless.
        off.level.getGameRules().set(GameRules.TNT_EXPLODES, false);
        quiet(off);
        Veto veto = new Veto();
        NeoForge.EVENT_BUS.register(veto);
        try {
            quiet(new TestWorld());
        } finally {
            NeoForge.EVENT_BUS.unregister(veto);
        }
        try {
            // With a cap of 3, a Gen X blast must report generation 3 and play no thunder.
            edit("common", "maxGeneration = 10", "maxGeneration = 3");
            TestWorld capped = new TestWorld();
            fire(capped, 10);
            assertEquals(3, got(capped).get(0).gen());
            assertFalse(sounds(capped.level).contains(THUNDER));
        } finally {
            reset();
        }
    }

    static void quiet(TestWorld w) {
        // The zombie must keep its full 20 health, no payload may arrive, and only the priming
        // sound is recorded.
        LivingEntity zombie = w.mob(EntityTypes.ZOMBIE, 3.5, 64, 0.5);
        fire(w, 3);
        assertTrue(got(w).isEmpty());
        assertEquals(20, zombie.getHealth());
        assertEquals(List.of(PRIMED), sounds(w.level));
    }

    /** A Gen VI crater spreads over ticks, keeps fluids, bedrock, obsidian and far stone; stopping drops it. */
    @Test
    void craters() {
        TestWorld w = new TestWorld();
        // Water, bedrock and obsidian sit 3 blocks from the centre, well inside Gen VI's 20-wide
        // crater.
        w.level.setBlock(new BlockPos(3, 63, 0), Blocks.WATER.defaultBlockState(), 3);
        w.level.setBlock(new BlockPos(-3, 63, 0), Blocks.BEDROCK.defaultBlockState(), 3);
        w.level.setBlock(new BlockPos(0, 63, 3), Blocks.OBSIDIAN.defaultBlockState(), 3);
        fire(w, 6);
        assertTrue(w.level.getBlockState(new BlockPos(0, 63, 0)).isAir());
        // The centre is air at once while x 8 still stands, so the carving spreads over the
        // following ticks.
        assertFalse(w.level.getBlockState(new BlockPos(8, 63, 0)).isAir());
        w.tick(25);
        assertTrue(w.level.getBlockState(new BlockPos(8, 63, 0)).isAir());
        assertSame(Blocks.WATER, w.level.getBlockState(new BlockPos(3, 63, 0)).getBlock());
        assertSame(Blocks.BEDROCK, w.level.getBlockState(new BlockPos(-3, 63, 0)).getBlock());
        assertSame(Blocks.OBSIDIAN, w.level.getBlockState(new BlockPos(0, 63, 3)).getBlock());
        // x 16 lies beyond Gen VI's crater radius of 10.
        assertSame(Blocks.STONE, w.level.getBlockState(new BlockPos(16, 63, 0)).getBlock());
        w.server.stop();

        TestWorld s = new TestWorld();
        fire(s, 6);
        // Stopping the server straight after detonation must drop the pending carving, so x 6
        // stays stone although it lies inside radius 10.
        s.server.stop();
        s.tick(25);
        assertSame(Blocks.STONE, s.level.getBlockState(new BlockPos(6, 63, 0)).getBlock());
    }

    /** Gen blasts reach players within 96 + 8 x radius as direct payloads; others within 192 as gen 1. */
    @Test
    void broadcast() {
        TestWorld w = new TestWorld();
        fire(w, 4);
        ExplosionInfoPayload p = got(w).get(0);
        assertTrue(p.direct());
        assertEquals(4, p.gen());
        // 7 is Gen IV's effect radius, sent as the payload radius.
        assertEquals(7f, p.radius());
        // At z -150 the player is about 150.5 blocks away, beyond Gen II's reach of 96 + 8 x 5 =
        // 136, so no second payload arrives.
        w.player.setPos(0.5, 64, -150);
        fire(w, 2);
        assertEquals(1, got(w).size());
        PrimedTnt tnt = new PrimedTnt(w.level, 0.5, 64, 0.5, null);
        tnt.setFuse(1);
        w.level.addFreshEntity(tnt);
        w.tick(1);
        // Vanilla TNT is still within 192 blocks, so it is reported as generation 1, radius 4, not
        // direct, at the height given by getY(0.0625).
        assertEquals(new ExplosionInfoPayload(tnt.getX(), tnt.getY(0.0625), tnt.getZ(), 4f, 1, false), got(w).get(1));
    }

    /** A direct payload makes one director of its gen and suppresses the vanilla particle; vanilla TNT gets one. */
    @Test
    void clientMatching() {
        TestWorld w = new TestWorld();
        fire(w, 5);
        // Gen V gets one director and one signature effect. Vanilla TNT gets a director but no
        // signature.
        assertEquals(1, counts(w).get("ExplosionDirector"));
        assertEquals(1, counts(w).get("SignatureEffects"));
        TestWorld v = new TestWorld();
        PrimedTnt tnt = new PrimedTnt(v.level, 0.5, 64, 0.5, null);
        tnt.setFuse(1);
        v.level.addFreshEntity(tnt);
        v.tick(1);
        assertEquals(1, counts(v).get("ExplosionDirector"));
        assertNull(counts(v).get("SignatureEffects"));
    }

    /** A Gen X director throws fire and ground debris and keeps emitting; under water only bubbles and Fx. */
    @Test
    void effectDirector() {
        TestWorld w = new TestWorld();
        fire(w, 10);
        assertTrue(counts(w).get("FxParticle") > 100);
        assertTrue(counts(w).get("DebrisParticle") > 0);
        Set<Particle> before = new HashSet<>(w.mc.particleEngine.all());
        w.tick(4);
        // After 4 more ticks at least one FxParticle must exist that was not alive before, showing
        // the director keeps emitting.
        assertTrue(w.mc.particleEngine.all().stream().anyMatch(p -> p instanceof FxParticle && !before.contains(p)));
        w.server.stop();

        TestWorld u = new TestWorld();
        GenTntEntity t = u.light(10, P);
        // Water fills the space around the TNT before it goes off, which must restrict the
        // particle classes to the director, FxParticles and vanilla bubbles.
        u.level.fill(new BlockPos(-2, 64, -2), new BlockPos(2, 66, 2), Blocks.WATER.defaultBlockState());
        t.setFuse(1);
        u.tick(1);
        assertEquals(Set.of("ExplosionDirector", "FxParticle", "vanilla minecraft:bubble"), counts(u).keySet());
        u.server.stop();
    }

    /** Gen VII brings its lightning storm with bolts and thunder; Gen IV has no signature. */
    @Test
    void signatureEffects() {
        TestWorld w = new TestWorld();
        fire(w, 7);
        assertEquals(1, counts(w).get("SignatureEffects"));
        assertTrue(counts(w).get("BoltParticle") > 0);
        // Thunder is recorded on the client level, where Gen IV records no sound at all.
        assertTrue(sounds(w.mc.level).contains(THUNDER));
        w.server.stop();
        TestWorld f = new TestWorld();
        fire(f, 4);
        assertNull(counts(f).get("SignatureEffects"));
        assertNull(counts(f).get("BoltParticle"));
        assertTrue(f.mc.level.sounds.isEmpty());
    }

    static Quad flash(Minecraft mc) {
        // The flash is the quad of size 1.5 within 0.31 of the camera on every axis. The result is
        // null when none is drawn.
        return mc.render(0).particles().quads().stream().filter(q -> q.size() == 1.5f
                && Math.abs(q.x()) <= 0.31f && Math.abs(q.y()) <= 0.31f && Math.abs(q.z()) <= 0.31f).findFirst().orElse(null);
    }

    /** Gen IX flashes the screen white, fading out; Gen X flashes gold. */
    @Test
    void screenFlash() {
        TestWorld w = new TestWorld();
        fire(w, 9);
        Quad q = flash(w.mc);
        assertEquals(0xFFFFFF, q.color() & 0xFFFFFF);
        // Gen IX's alpha must start above 120, fall below half of that within 10 ticks, and be
        // gone by 25.
        int alpha = q.color() >>> 24;
        assertTrue(alpha > 120, "alpha " + alpha);
        w.tick(10);
        assertTrue(flash(w.mc).color() >>> 24 < alpha / 2);
        w.tick(15);
        assertNull(flash(w.mc));
        w.server.stop();
        TestWorld g = new TestWorld();
        fire(g, 10);
        int c = flash(g.mc).color();
        // Gold is checked as full red with blue below 0xE0.
        assertEquals(0xFF, c >> 16 & 0xFF);
        assertTrue((c & 0xFF) < 0xE0);
        g.server.stop();
    }

    /** A near Gen X blast jitters the camera; the shake is gone 25 ticks later. */
    @Test
    void cameraShake() {
        TestWorld w = new TestWorld();
        fire(w, 10);
        var a = w.mc.render(0).angles();
        // Right after a point-blank Gen X blast the roll is non-zero and the yaw differs from the
        // camera's own. 25 ticks later both match again.
        assertNotEquals(0f, a.getRoll());
        assertNotEquals(a.getCamera().getYRot(), a.getYaw());
        w.tick(25);
        a = w.mc.render(0).angles();
        assertEquals(0f, a.getRoll());
        assertEquals(a.getCamera().getYRot(), a.getYaw());
        w.server.stop();
    }

    static SubmitNodeCollector.Block drawn(TestWorld w) {
        List<SubmitNodeCollector.Block> b = w.mc.render(0).entities().blocks();
        // Exactly one block submission is expected: the single lit TNT.
        assertEquals(1, b.size());
        return b.get(0);
    }

    /** Lit Gen IX sparks and throws lava, trembles (or blinks white with vibratingFuse off) and swells at the end. */
    @Test
    void fuse() throws IOException {
        TestWorld w = new TestWorld();
        GenTntEntity t = w.light(9, P);
        w.tick(2);
        assertTrue(counts(w).containsKey("FxParticle"));
        // Two ticks after lighting, Gen IX must have produced both FxParticle sparks and vanilla
        // lava particles.
        assertTrue(counts(w).containsKey("vanilla minecraft:lava"));
        Set<Object> poses = new HashSet<>();
        for (int i = 0; i < 12; i++) {
            SubmitNodeCollector.Block b = drawn(w);
            assertSame(TestWorld.block(9).defaultBlockState(), b.block());
            assertFalse(b.white());
            poses.add(b.pose());
            w.tick(1);
        }
        // More than one distinct pose over 12 ticks shows the tremble.
        assertTrue(poses.size() > 1);
        try {
            edit("client", "vibratingFuse = true", "vibratingFuse = false");
            poses.clear();
            Set<Boolean> white = new HashSet<>();
            for (int i = 0; i < 12; i++) {
                SubmitNodeCollector.Block b = drawn(w);
                poses.add(b.pose());
                white.add(b.white());
                w.tick(1);
            }
            // With vibratingFuse off the pose stays fixed, while the block is drawn both white and
            // not white.
            assertEquals(1, poses.size());
            assertEquals(Set.of(true, false), white);
        } finally {
            reset();
        }
        // Fuse 4 followed by one tick falls inside the last 10 ticks, where the drawn scale must
        // exceed 1.05.
        t.setFuse(4);
        w.tick(1);
        assertTrue(drawn(w).pose().getScale(new Vector3f()).x > 1.05f);
    }

    /** Out-of-range values fall back to defaults in memory and file; a valid edit takes effect. */
    @Test
    void config() throws IOException {
        new TestWorld();
        try {
            // 9.0 and 42 are out of range and fall back to 1.0 and 10, both in memory and in the
            // rewritten files. 700 is valid and kept.
            edit("client", "particleDensity = 1.0", "particleDensity = 9.0");
            edit("common", "maxGeneration = 10", "maxGeneration = 42");
            edit("common", "blocksPerTick = 6000", "blocksPerTick = 700");
            assertEquals(1.0, Config.DENSITY.get());
            assertEquals(10, Config.maxGen());
            assertEquals(700, Config.blocksPerTick());
            assertTrue(Files.readString(file("client")).contains("particleDensity = 1.0"));
            assertTrue(Files.readString(file("common")).contains("maxGeneration = 10"));
        } finally {
            reset();
        }
    }

    /** A primed Gen VII saved and loaded keeps its generation, block look and fuse. */
    @Test
    void saveAndLoad() {
        TestWorld w = new TestWorld();
        GenTntEntity t = w.light(7, P);
        // Gen VII's fuse of 140 minus 3 ticks gives the 137 expected after loading.
        w.tick(3);
        ValueOutput out = new ValueOutput();
        t.saveWithoutId(out);
        GenTntEntity copy = ModContent.GEN_TNT.get().create(w.level);
        copy.load(new ValueInput(out));
        assertEquals(7, copy.getGen());
        assertSame(TestWorld.block(7).defaultBlockState(), copy.getBlockState());
        assertEquals(137, copy.getFuse());
    }
}
