/*
 * Runs a full headless session around one generational TNT. After loading the mod, it builds a
 * layered square world, spawns a player and four mobs, and places the chosen generation's block at
 * the origin. The player then ignites it. Each loop pass ticks the server, ticks the client and
 * renders one frame, in that order, and then reports packets, fuse drawing, new effect directors,
 * screen flashes and particle counts. The loop ends after 1200 ticks or after 40 quiet ticks in a
 * row, and a summary of sounds, mob state, removed blocks and drops follows.
 */
import com.welmevex.extremeexplosions2.client.ExplosionDirector;
import com.welmevex.extremeexplosions2.content.GenTntEntity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.level.QuadParticleRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.ModLoader;

/**
 * Does the host's part: loads the mod, builds a small world, lights a TNT of the given generation
 * (2 to 10) next to a few mobs and ticks server, client and frames until everything has settled,
 * printing what a player would see.
 */
public final class Example {
    /**
     * Half-width of the test square. fill and solidBlocks both cover -R to R on x and z, so the
     * block counts taken before and after cover the same 81 by 81 columns.
     */
    static final int R = 40;

    public static void main(String[] args) throws Exception {
        int gen = args.length > 0 ? Integer.parseInt(args[0]) : 10;
        // Only 2 to 10 pass, because the generation becomes part of the tnt_gen_ id used for both
        // the item and the block lookups below.
        if (gen < 2 || gen > 10) throw new IllegalArgumentException("generation must be 2 to 10");
        ModLoader.load();

        MinecraftServer server = new MinecraftServer();
        ServerLevel level = server.overworld();
        // Layers from the bottom up are bedrock at y 29, stone from 30 to 59, dirt from 60 to 62
        // and grass at 63, so entities placed at y 64 stand on the surface.
        fill(level, -R, 29, 29, R, Blocks.BEDROCK);
        fill(level, -R, 30, 59, R, Blocks.STONE);
        fill(level, -R, 60, 62, R, Blocks.DIRT);
        fill(level, -R, 63, 63, R, Blocks.GRASS_BLOCK);
        // A sand patch, a three-deep water pool, an obsidian block and a buried vanilla TNT give
        // the blast different materials to meet. The obsidian and a point inside the pool are read
        // back at the end.
        level.fill(new BlockPos(6, 63, -8), new BlockPos(12, 63, -2), Blocks.SAND.defaultBlockState());
        level.fill(new BlockPos(-14, 61, 8), new BlockPos(-9, 63, 13), Blocks.WATER.defaultBlockState());
        level.setBlock(new BlockPos(3, 63, 3), Blocks.OBSIDIAN.defaultBlockState(), 3);
        level.setBlock(new BlockPos(-3, 62, 2), Blocks.TNT.defaultBlockState(), 3);
        // Counted after the terrain is built and before anything is lit, so the difference at the
        // end is what the explosion removed.
        int before = solidBlocks(level);

        ServerPlayer player = new ServerPlayer(level);
        player.setPos(0.5, 64, -30.5);
        level.addFreshEntity(player);
        List<LivingEntity> mobs = new ArrayList<>();
        mobs.add(mob(level, EntityTypes.ZOMBIE, 4.5, -2.5));
        mobs.add(mob(level, EntityTypes.PIG, -7.5, 6.5));
        mobs.add(mob(level, EntityTypes.CREEPER, 15.5, 9.5));
        // Any knockback resistance above zero makes the summary label this zombie with blast
        // protection.
        LivingEntity guarded = mob(level, EntityTypes.ZOMBIE, -4.5, -5.5);
        guarded.setAttributeBaseValue(Attributes.EXPLOSION_KNOCKBACK_RESISTANCE, 0.6);
        mobs.add(guarded);

        Minecraft mc = Minecraft.getInstance();
        mc.joinWorld(server, player);

        Identifier id = Identifier.fromNamespaceAndPath("extremeexplosions2", "tnt_gen_" + gen);
        Item item = BuiltInRegistries.ITEM.getValue(id);
        System.out.println("== Tooltip of " + id + " (" + new ItemStack(item).getRarity() + ")");
        for (Component line : new ItemStack(item).getTooltipLines(Item.TooltipContext.EMPTY, player, TooltipFlag.NORMAL)) {
            System.out.println("   " + line.getString());
        }

        BlockPos at = new BlockPos(0, 64, 0);
        Block block = BuiltInRegistries.BLOCK.getValue(id);
        level.setBlock(at, block.defaultBlockState(), 3);
        System.out.println("== Lit " + block + " with flint and steel at " + at);
        // For a GenTntBlock this clears the position to air and spawns a primed GenTntEntity with
        // the player as owner, which the scan below reports.
        block.onCaughtFire(block.defaultBlockState(), level, at, Direction.UP, player);
        for (Entity e : level.entities()) {
            if (e instanceof GenTntEntity t) {
                System.out.printf("   primed %s: gen %d, fuse %d ticks, look %s, owner %s%n", e.getType(), t.getGen(),
                        t.getFuse(), t.getBlockState(), t.getOwner() == player ? "the player" : t.getOwner());
            }
        }

        // peak is the most particles alive at once. sentSeen is the index of the next unreported
        // packet in the player's sent list, and quiet counts settled ticks in a row.
        int peak = 0, tick = 0, sentSeen = 0, quiet = 0;
        Map<String, Integer> peakCounts = Map.of();
        boolean blown = false;
        float maxShake = 0;
        // The 1200-tick cap ends the run even if things never settle.
        while (tick < 1200 && quiet < 40) {
            tick++;
            server.tick();
            mc.tick();
            Minecraft.Frame frame = mc.render(0.5f);

            // blown follows whether the client has received anything. The message prints only on
            // the tick this first becomes true, because the old value is checked before it is
            // updated.
            if (!blown && !player.connection.received.isEmpty()) System.out.println("== Detonation at tick " + tick);
            blown = !player.connection.received.isEmpty();
            // Each packet the server sent is printed once as sentSeen moves past it, together with
            // whether the client already holds it on the same tick.
            while (sentSeen < player.connection.sent.size()) {
                Object sent = player.connection.sent.get(sentSeen);
                System.out.printf("   [tick %d] server sent to the player: %s%n", tick, sent);
                if (player.connection.received.contains(sent)) System.out.printf("   [tick %d] client received it%n", tick);
                sentSeen++;
            }
            boolean tntLeft = level.entities().stream().anyMatch(e -> e instanceof PrimedTnt);
            boolean lastTicks = level.entities().stream().anyMatch(e -> e instanceof GenTntEntity t && t.getFuse() == 3);
            // Fuse drawing is reported on ticks 1, 41, 81 and so on while a PrimedTnt remains, and
            // also on the tick a GenTntEntity's fuse reads exactly 3.
            if (tntLeft && (tick % 40 == 1 || lastTicks)) fuse(mc, frame, tick);
            float shake = Math.max(Math.abs(frame.angles().getRoll()), Math.abs(frame.angles().getPitch()));
            maxShake = Math.max(maxShake, shake);
            int live = mc.particleEngine.all().size();
            if (live > peak) {
                peak = live;
                peakCounts = mc.particleEngine.countByClass();
            }
            for (Particle p : mc.particleEngine.all()) {
                // The exact-class check matters because read only finds fields declared on the
                // particle's own class. isNew makes each director print once.
                if (p instanceof ExplosionDirector d && p.getClass() == ExplosionDirector.class && isNew(d)) {
                    System.out.printf("   [tick %d] effect director: gen %s, radius %s, dust %s%n", tick, read(d, "gen"), read(d, "radius"),
                            java.util.Arrays.toString((float[]) read(d, "dust")));
                }
                if (p.getClass().getSimpleName().equals("Sheet")) flash(mc, p, tick);
            }
            if (blown && (tick % 20 == 0)) {
                System.out.printf("   [tick %d] live particles %d %s; camera yaw %.2f pitch %.2f roll %.2f%n", tick, live,
                        mc.particleEngine.countByClass(), frame.angles().getYaw(), frame.angles().getPitch(), frame.angles().getRoll());
            }
            // A tick counts as quiet only after detonation, with no live particles and no
            // PrimedTnt. Any other tick resets the count to zero.
            quiet = blown && live == 0 && !tntLeft ? quiet + 1 : 0;
        }
        System.out.println("== Peak of " + peak + " live particles: " + peakCounts);
        System.out.printf("== Strongest camera shake: %.2f degrees%n", maxShake);
        System.out.println("== Sounds on the server:");
        level.sounds.forEach(s -> System.out.printf("   %s %s volume %.1f pitch %.2f%n", s.id(), s.source(), s.volume(), s.pitch()));
        System.out.println("== Sounds on the client:");
        mc.level.sounds.forEach(s -> System.out.printf("   %s %s volume %.1f pitch %.2f%n", s.id(), s.source(), s.volume(), s.pitch()));
        System.out.println("== Mobs and player:");
        mobs.add(player);
        for (LivingEntity m : mobs) {
            System.out.printf("   %s%s: health %.1f, motion %s%n", m.getType(),
                    m.getAttributeValue(Attributes.EXPLOSION_KNOCKBACK_RESISTANCE) > 0 ? " (blast protection)" : "",
                    m.getHealth(), m.getDeltaMovement());
        }
        Map<String, Integer> drops = new TreeMap<>();
        for (Entity e : level.entities()) if (e instanceof ItemEntity i) drops.merge(i.getItem().getItem().toString(), 1, Integer::sum);
        // Every non-air position lost counts as removed, including fluids.
        System.out.println("== Blocks removed: " + (before - solidBlocks(level)) + ", items dropped: " + drops);
        System.out.println("   obsidian at [3, 63, 3]: " + level.getBlockState(new BlockPos(3, 63, 3))
                + ", water at [-12, 63, 10]: " + level.getBlockState(new BlockPos(-12, 63, 10)));
        server.stop();
    }

    static void fill(ServerLevel level, int lo, int y0, int y1, int hi, Block block) {
        level.fill(new BlockPos(lo, y0, lo), new BlockPos(hi, y1, hi), block.defaultBlockState());
    }

    static LivingEntity mob(ServerLevel level, EntityType<LivingEntity> type, double x, double z) {
        LivingEntity mob = type.create(level);
        mob.setPos(x, 64, z);
        level.addFreshEntity(mob);
        return mob;
    }

    /**
     * Scans x and z from -R to R and y from 29 to 90, which is 81 x 81 x 62 = 406,782 lookups.
     */
    static int solidBlocks(Level level) {
        int n = 0;
        for (int x = -R; x <= R; x++)
            for (int z = -R; z <= R; z++)
                for (int y = 29; y <= 90; y++) if (!level.getBlockState(new BlockPos(x, y, z)).isAir()) n++;
        return n;
    }

    /** The lit TNT as the client draws it: sparks, and the renderer's tremble, swell or blink. */
    static void fuse(Minecraft mc, Minecraft.Frame frame, int tick) {
        // The pose translation shows the tremble offset, the x scale shows the swell and white
        // shows the blink.
        for (SubmitNodeCollector.Block b : frame.entities().blocks()) {
            org.joml.Vector3f t = b.pose().getTranslation(new org.joml.Vector3f());
            org.joml.Vector3f s = b.pose().getScale(new org.joml.Vector3f());
            System.out.printf("   [tick %d] fuse: %s drawn at offset (%.3f, %.3f, %.3f) scale %.2f white %s; particles %s%n",
                    tick, b.block(), t.x, t.y, t.z, s.x, b.white(), mc.particleEngine.countByClass());
        }
    }

    /**
     * Particles are tracked by reference, whatever their equals does. The set is shared by the
     * director and flash reports.
     */
    static final java.util.Set<Particle> SEEN = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());

    /**
     * Returns true only the first time a particle is passed in, because the call itself marks it
     * as seen.
     */
    static boolean isNew(Particle p) {
        return SEEN.add(p);
    }

    /**
     * In the printout, the colour's top byte becomes alpha and the low 24 bits become RGB, so
     * 0xEBFFFFFF prints as alpha 0.92, colour #FFFFFF.
     */
    static void flash(Minecraft mc, Particle p, int tick) {
        if (!isNew(p)) return;
        QuadParticleRenderState state = new QuadParticleRenderState();
        ((net.minecraft.client.particle.SingleQuadParticle) p).extract(state, mc.gameRenderer.mainCamera(), 0f);
        for (QuadParticleRenderState.Quad q : state.quads()) {
            System.out.printf("   [tick %d] screen flash: alpha %.2f, colour #%06X%n", tick, (q.color() >>> 24) / 255f, q.color() & 0xFFFFFF);
        }
    }

    /**
     * getDeclaredField ignores inherited fields and throws NoSuchFieldException for a missing
     * name. setAccessible opens private fields.
     */
    static Object read(Object o, String field) throws ReflectiveOperationException {
        Field f = o.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return f.get(o);
    }
}
