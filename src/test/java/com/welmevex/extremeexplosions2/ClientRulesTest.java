/*
 * Exercises client-side rules against a TestWorld: matching recorded explosions to vanilla
 * explosion particles, the payload codec, config fallbacks and range resets, FxParticle envelopes,
 * camera shake, flash precedence and lit-fuse drawing. Config checks write TOML into
 * ModLoader.configDir, reload, and delete the files in finally so later tests see defaults. Client
 * state is observed only through particle counts by class name and rendered frames.
 */
package com.welmevex.extremeexplosions2;

import static org.junit.jupiter.api.Assertions.*;

import com.welmevex.extremeexplosions2.client.ClientExplosions;
import com.welmevex.extremeexplosions2.client.FlashOverlay;
import com.welmevex.extremeexplosions2.client.FxParticle;
import com.welmevex.extremeexplosions2.client.ShakeHandler;
import com.welmevex.extremeexplosions2.client.Sprites;
import com.welmevex.extremeexplosions2.content.GenTntEntity;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.level.QuadParticleRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.client.event.ViewportEvent;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

class ClientRulesTest {

    /** take: the nearest entry strictly within 3 blocks, each used once, kept for 100 ticks; direct ones are HANDLED and spawn a director at once. */
    @Test
    void takeMatchesNearestOnceWithinThreeBlocksFor100Ticks() {
        TestWorld w = new TestWorld();
        // take returns the stored fourth argument. These two entries sit 2.5 blocks apart on x.
        ClientExplosions.receive(-17.5, 71, 20, 7, 1, false);
        ClientExplosions.receive(-20, 71, 20, 5, 1, false);
        // -14.5 is exactly 3 blocks from -17.5, so the strict distance test rejects it.
        assertEquals(-1, ClientExplosions.take(-14.5, 71, 20));
        // From -18.6 the entries are 1.1 and 1.4 blocks away. The nearer one (7) comes first, then
        // 5, then nothing, since each entry is removed when taken.
        assertEquals(7, ClientExplosions.take(-18.6, 71, 20));
        assertEquals(5, ClientExplosions.take(-18.6, 71, 20));
        assertEquals(-1, ClientExplosions.take(-18.6, 71, 20));

        // Received on the same tick, so both age together: one is still found at 100 ticks, and
        // the other is gone at 101.
        ClientExplosions.receive(-20, 71, 10, 3, 1, false);
        ClientExplosions.receive(-10, 71, 10, 2, 1, false);
        w.tick(100);
        assertEquals(3, ClientExplosions.take(-20, 71, 10));
        w.tick(1);
        assertEquals(-1, ClientExplosions.take(-10, 71, 10));

        ClientExplosions.receive(-20, 71, 0, 6, 2, true);
        assertEquals(1, count(w, "ExplosionDirector"));
        assertEquals(ClientExplosions.HANDLED, ClientExplosions.take(-20, 71, 0));
    }

    /** Vanilla explosion particles become directors: fallback radius 4 (emitter) / 1.5 (single), a matched radius, none for a direct blast. */
    @Test
    void explosionParticlesBecomeDirectorsOfTheRightRadius() {
        TestWorld w = new TestWorld();
        // Bursts sit 10 blocks apart on x, so no recorded entry lies within 3 blocks of another
        // burst.
        int emitterFallback = burst(w, ParticleTypes.EXPLOSION_EMITTER, -25.5, 0);
        int smallFallback = burst(w, ParticleTypes.EXPLOSION, -15.5, 0);
        // A recorded radius overrides the particle type. A single explosion recorded at 4 spawns
        // as many FxParticles as an unmatched emitter, and an emitter recorded at 1.5 spawns as
        // many as an unmatched single.
        assertEquals(emitterFallback, burst(w, ParticleTypes.EXPLOSION, -5.5, 4));
        assertEquals(smallFallback, burst(w, ParticleTypes.EXPLOSION_EMITTER, 4.5, 1.5f));
        assertTrue(smallFallback < emitterFallback);
        assertEquals(4, count(w, "ExplosionDirector"));

        ClientExplosions.receive(14.5, 70, 25.5, 10, 2, true);
        int fx = count(w, "FxParticle");
        // The vanilla emitter at the direct blast's spot must add no director and no FxParticle.
        w.mc.level.addParticle(ParticleTypes.EXPLOSION_EMITTER, 14.5, 70, 25.5, 0, 0, 0);
        assertEquals(5, count(w, "ExplosionDirector"));
        assertEquals(fx, count(w, "FxParticle"));
    }

    private static int burst(TestWorld w, SimpleParticleType type, double x, float recorded) {
        // Only positive radii are recorded, as generation 1 and not direct. The return value is
        // how many FxParticles the burst added.
        if (recorded > 0) ClientExplosions.receive(x, 70, 25.5, recorded, 1, false);
        int before = count(w, "FxParticle");
        w.mc.level.addParticle(type, x, 70, 25.5, 0, 0, 0);
        return count(w, "FxParticle") - before;
    }

    private static int count(TestWorld w, String cls) {
        return w.mc.particleEngine.countByClass().getOrDefault(cls, 0);
    }

    /** The payload codec writes and reads back all six fields. */
    @Test
    void payloadSurvivesTheCodec() {
        for (boolean direct : new boolean[] {false, true}) {
            // A negative, a fractional and a large coordinate check that doubles come back
            // exactly. Zero readable bytes afterwards shows decode consumed everything encode
            // wrote.
            ExplosionInfoPayload p = new ExplosionInfoPayload(-1234.5, -61.25, 3e6 + 0.125, 12.5f, 10, direct);
            ByteBuf raw = Unpooled.buffer();
            ExplosionInfoPayload.CODEC.encode(new FriendlyByteBuf(raw), p);
            assertEquals(p, ExplosionInfoPayload.CODEC.decode(new FriendlyByteBuf(raw)));
            assertEquals(0, raw.readableBytes());
        }
    }

    /** Before any config is loaded the server limits fall back to 10 / 6 / 6000. */
    @Test
    void serverLimitsFallBackBeforeLoading() throws Exception {
        // A separate loader with the platform loader as parent makes fresh copies of Config and
        // ModConfigSpec whose statics have seen no config load. assertNotSame confirms the class
        // differs.
        URL[] urls = {Config.class.getProtectionDomain().getCodeSource().getLocation(),
                ModConfigSpec.class.getProtectionDomain().getCodeSource().getLocation()};
        try (URLClassLoader cl = new URLClassLoader(urls, ClassLoader.getPlatformClassLoader())) {
            Class<?> fresh = cl.loadClass(Config.class.getName());
            assertNotSame(Config.class, fresh);
            assertEquals(10, fresh.getMethod("maxGen").invoke(null));
            assertEquals(6, fresh.getMethod("dropsUpToGen").invoke(null));
            assertEquals(6000, fresh.getMethod("blocksPerTick").invoke(null));
        }
    }

    /** Range ends are kept, values below the minimum or above the maximum reset to their defaults. */
    @Test
    void configRangesKeepEndsAndResetOutliers() throws IOException {
        try {
            // maxGeneration 1 and particleDensity 3.0 are expected to be kept as range ends. 4,
            // 50001 and -0.5 are expected to fall back to 6, 6000 and 1.0.
            write("common", "maxGeneration = 1\ndropsUpToGeneration = 4\nblocksPerTick = 50001\n");
            write("client", "particleDensity = 3.0\nshakeStrength = -0.5\n");
            assertEquals(1, Config.maxGen());
            assertEquals(6, Config.dropsUpToGen());
            assertEquals(6000, Config.blocksPerTick());
            assertEquals(3.0, Config.DENSITY.get());
            assertEquals(1.0, Config.SHAKE_STRENGTH.get());
        } finally {
            // Deleting both files and reloading in finally restores the defaults even when an
            // assertion fails.
            write("common", null);
            write("client", null);
        }
    }

    /**
     * null deletes the file. Every call reloads the configs so the change takes effect at once.
     */
    private static void write(String type, String toml) throws IOException {
        Path f = ModLoader.configDir.resolve("extremeexplosions2-" + type + ".toml");
        if (toml == null) Files.deleteIfExists(f);
        else Files.writeString(f, toml);
        ModLoader.loadConfigs();
    }

    /** FxParticle alpha fades in, holds its peak, fades out to 0; size eases front-loaded from `from` to `to`. */
    @Test
    void fxParticleEnvelopes() {
        TestWorld w = new TestWorld();
        // The particle lives 20 ticks, with size 1 to 3 and alpha arguments 0.8, 0.2 and 0.6. The
        // expected alphas fade in to 0.8 by age 4, hold until age 12, then fall linearly. Age 16
        // is halfway from 12 to 20, so its alpha is 0.4.
        FxParticle p = new FxParticle(w.mc.level, 0.5, 70, 0.5, 0, 0, 0, Sprites.spark(), 20, true)
                .size(1, 3).alpha(0.8f, 0.2f, 0.6f).ease(0.5f);
        float[] alpha = new float[21], size = new float[21];
        for (int age = 0; age <= 20; age++) {
            QuadParticleRenderState s = new QuadParticleRenderState();
            p.extract(s, w.mc.gameRenderer.mainCamera(), 0);
            // No quad is read as alpha 0. Otherwise alpha is the colour's top byte divided by 255.
            alpha[age] = s.quads().isEmpty() ? 0 : (s.quads().get(0).color() >>> 24) / 255f;
            size[age] = p.getQuadSize(0);
            // Extracting before each tick samples ages 0 through 20, giving 21 values.
            p.tick();
        }
        float[] want = {0, 0.4f, 0.8f, 0.8f, 0.8f, 0.4f, 0.2f, 0};
        int[] ages = {0, 2, 4, 8, 12, 16, 18, 20};
        for (int i = 0; i < ages.length; i++) assertEquals(want[i], alpha[ages[i]], 0.01f, "age " + ages[i]);
        assertEquals(1, size[0], 1e-5);
        // At half its life the size is already 2.5, three quarters of the way from 1 to 3.
        assertEquals(2.5f, size[10], 1e-4);
        assertEquals(3, size[20], 1e-5);
        for (int i = 0; i < 20; i++) assertTrue(size[i] < size[i + 1]);
    }

    /** Shake: more near and for bigger blasts, none beyond reach, capped at 1, decaying 0.05 a tick; none when cameraShake is off. */
    @Test
    void cameraShakeFollowsTrauma() throws IOException {
        TestWorld w = new TestWorld();
        w.tick(25);
        w.mc.render(0);
        Vec3 c = w.mc.gameRenderer.mainCamera().position();
        // 38.5 blocks away a radius 4 blast gives no shake, while 20 blocks away it gives some.
        ShakeHandler.trigger(c.x + 38.5, c.y, c.z, 4);
        assertEquals(0, shake(w));
        ShakeHandler.trigger(c.x + 20, c.y, c.z, 4);
        double far = shake(w);
        // 25 ticks between triggers let the earlier shake die out, since decaying 0.05 a tick
        // takes at most 20 ticks.
        w.tick(25);
        ShakeHandler.trigger(c.x + 5, c.y, c.z, 4);
        double near = shake(w);
        w.tick(25);
        ShakeHandler.trigger(c.x + 20, c.y, c.z, 8);
        double big = shake(w);
        assertTrue(far > 0 && near > 5 * far && big > 5 * far, far + " " + near + " " + big);
        // Three point-blank radius 26 triggers saturate the trauma, where the largest angle offset
        // is about 5 degrees.
        for (int i = 0; i < 3; i++) ShakeHandler.trigger(c.x, c.y, c.z, 26);
        double full = shake(w);
        assertTrue(full > 4.5 && full <= 5.001, "capped " + full);
        // After 10 ticks the trauma is 0.5, and the upper bound 1.25 equals 5 x 0.5 x 0.5.
        w.tick(10);
        double half = shake(w);
        assertTrue(half > 1.1 && half <= 1.2501, "decayed " + half);
        w.tick(15);
        assertEquals(0, shake(w));
        try {
            write("client", "cameraShake = false\n");
            ShakeHandler.trigger(c.x, c.y, c.z, 26);
            assertEquals(0, shake(w));
        } finally {
            write("client", null);
        }
    }

    /** Largest camera angle offset over 0.2 s of frames (roll scaled back by its 0.8). */
    private static double shake(TestWorld w) {
        double max = 0;
        // Samples as many frames as fit in 200 ms of wall time, because the offset varies from
        // frame to frame. Yaw and pitch are measured against the camera's own rotation.
        for (long end = System.nanoTime() + 200_000_000L; System.nanoTime() < end; ) {
            ViewportEvent.ComputeCameraAngles a = w.mc.render(0).angles();
            Camera cam = w.mc.gameRenderer.mainCamera();
            max = Math.max(max, Math.max(Math.abs(a.getRoll()) / 0.8,
                    Math.max(Math.abs(a.getYaw() - cam.getYRot()), Math.abs(a.getPitch() - cam.getXRot()))));
        }
        return max;
    }

    /** A weaker flash never replaces a live stronger one, a stronger one does; none when screenFlash is off. */
    @Test
    void strongerFlashWins() throws IOException {
        TestWorld w = new TestWorld();
        w.mc.render(0);
        Vec3 c = w.mc.gameRenderer.mainCamera().position();
        // A distant flash with 9 as its last argument reaches alpha 120. A point-blank one with 10
        // reaches 235.
        FlashOverlay.trigger(c.x + 100, c.y, c.z, 20, 9);
        assertEquals(List.of(120), flashAlphas(w));
        FlashOverlay.trigger(c.x, c.y, c.z, 20, 10);
        assertEquals(List.of(235), flashAlphas(w));
        FlashOverlay.trigger(c.x + 100, c.y, c.z, 20, 9);
        assertEquals(List.of(235), flashAlphas(w));
        w.tick(25);
        assertEquals(List.of(), flashAlphas(w));
        // After the stronger flash has expired, the weaker one shows on its own again.
        FlashOverlay.trigger(c.x + 100, c.y, c.z, 20, 9);
        assertEquals(List.of(120), flashAlphas(w));
        w.tick(25);
        try {
            write("client", "screenFlash = false\n");
            FlashOverlay.trigger(c.x, c.y, c.z, 20, 10);
            assertEquals(List.of(), flashAlphas(w));
        } finally {
            write("client", null);
        }
    }

    private static List<Integer> flashAlphas(TestWorld w) {
        // Every particle quad in the frame is listed, so any other live quad would appear here
        // too.
        return w.mc.render(0).particles().quads().stream().map(q -> q.color() >>> 24).toList();
    }

    /** Lit TNT trembles harder as the fuse burns, swells in the last 10 ticks (more for higher gen), blinks white only without vibratingFuse. */
    @Test
    void fuseTremblesSwellsOrBlinks() throws IOException {
        TestWorld w = new TestWorld();
        GenTntEntity two = w.light(2, new BlockPos(-10, 64, 10));
        GenTntEntity ten = w.light(10, new BlockPos(10, 64, 10));
        List<SubmitNodeCollector.Block> fresh = frames(w, 2, 3);
        two.setFuse(16);
        // Setting fuse 16 puts generation 2 late in its burn, where the tremble spread must exceed
        // three times the early one.
        List<SubmitNodeCollector.Block> late = frames(w, 2, 3);
        assertTrue(spread(late) > 3 * spread(fresh), spread(fresh) + " " + spread(late));
        late.addAll(fresh);
        for (SubmitNodeCollector.Block b : late) {
            assertFalse(b.white());
            assertEquals(1, scale(b), 1e-4);
        }

        // Fuse 5 puts both TNTs inside their last 10 ticks, where generation 10 must swell more
        // than generation 2 by over 0.01.
        two.setFuse(5);
        ten.setFuse(5);
        w.tick(1);
        float s2 = scale(frames(w, 2, 0).get(0)), s10 = scale(frames(w, 10, 0).get(0));
        assertTrue(1.01 < s2 && s2 < s10 - 0.01, s2 + " " + s10);

        // Fuse 30 keeps generation 2 out of the swell window, and 999 keeps generation 10 from
        // going off during the ten ticks rendered.
        two.setFuse(30);
        ten.setFuse(999);
        try {
            write("client", "vibratingFuse = false\n");
            List<SubmitNodeCollector.Block> still = frames(w, 2, 10);
            assertTrue(still.stream().anyMatch(SubmitNodeCollector.Block::white));
            assertTrue(still.stream().anyMatch(b -> !b.white()));
            assertEquals(0, spread(still), 1e-5);
        } finally {
            write("client", null);
        }
    }

    /** Gen `gen` block submissions over `ticks` ticks (or one frame now if 0), four frames a tick. */
    private static List<SubmitNodeCollector.Block> frames(TestWorld w, int gen, int ticks) {
        List<SubmitNodeCollector.Block> out = new ArrayList<>();
        // With ticks 0 the loop runs once without ticking and still renders at all four partial
        // ticks.
        for (int i = 0; i < Math.max(1, ticks); i++) {
            if (ticks > 0) w.tick(1);
            for (float partial : new float[] {0, 0.25f, 0.5f, 0.75f})
                w.mc.render(partial).entities().blocks().stream()
                        .filter(b -> b.block().getBlock() == TestWorld.block(gen)).forEach(out::add);
        }
        return out;
    }

    /**
     * Average distance of each pose translation from their mean. An empty list makes orElseThrow
     * throw NoSuchElementException.
     */
    private static double spread(List<SubmitNodeCollector.Block> blocks) {
        Vector3f mean = new Vector3f();
        blocks.forEach(b -> mean.add(b.pose().getTranslation(new Vector3f())));
        mean.div(blocks.size());
        return blocks.stream().mapToDouble(b -> b.pose().getTranslation(new Vector3f()).distance(mean)).average().orElseThrow();
    }

    private static float scale(SubmitNodeCollector.Block b) {
        return b.pose().getScale(new Vector3f()).x;
    }
}
