package com.welmevex.extremeexplosions2;

import com.welmevex.extremeexplosions2.content.GenTntEntity;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.ModLoader;

/** The host's part in a test: the mod loaded once from its mods.toml, a fresh stone world and a player. */
final class TestWorld {
    static {
        try {
            // Set before ModLoader.load() so every config is read from and written to this fresh
            // directory, which common() in the tests rewrites.
            ModLoader.configDir = Files.createTempDirectory("ee2-config");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // A static initializer, so the mod loads once per test run however many worlds are made.
        ModLoader.load();
    }

    final MinecraftServer server = new MinecraftServer();
    final ServerLevel level = server.overworld();
    final ServerPlayer player = new ServerPlayer(level);
    final Minecraft mc = Minecraft.getInstance();

    /** Stone from y 40 to 63 over x and z -30..30, the player standing at (0.5, 64, -20.5). */
    TestWorld() {
        level.fill(new BlockPos(-30, 40, -30), new BlockPos(30, 63, 30), Blocks.STONE.defaultBlockState());
        player.setPos(0.5, 64, -20.5);
        level.addFreshEntity(player);
        // Joins the client too, so tick() can step it alongside the server.
        mc.joinWorld(server, player);
    }

    static Block block(int gen) {
        return BuiltInRegistries.BLOCK.getValue(Identifier.fromNamespaceAndPath("extremeexplosions2", "tnt_gen_" + gen));
    }

    /** Places a Gen TNT block and lights it as flint and steel would; returns the primed entity. */
    GenTntEntity light(int gen, BlockPos pos) {
        Block b = block(gen);
        level.setBlock(pos, b.defaultBlockState(), 3);
        b.onCaughtFire(b.defaultBlockState(), level, pos, Direction.UP, player);
        // Takes the last GenTntEntity listed, taken as the one just primed; throws if there is
        // none.
        return (GenTntEntity) level.entities().stream().filter(e -> e instanceof GenTntEntity).reduce((a, c) -> c).orElseThrow();
    }

    LivingEntity mob(EntityType<LivingEntity> type, double x, double y, double z) {
        LivingEntity mob = type.create(level);
        mob.setPos(x, y, z);
        level.addFreshEntity(mob);
        return mob;
    }

    /** Ticks server then client, n times. */
    void tick(int n) {
        for (int i = 0; i < n; i++) {
            server.tick();
            // Client after server, so it handles what the server sent that tick.
            mc.tick();
        }
    }
}
