// Stand-in for the Minecraft host: the client, which ticks its level and particles and draws frames into recorded render state.
package net.minecraft.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.state.level.QuadParticleRenderState;
import net.minecraft.client.resources.model.AtlasManager;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    /** What one frame produced. */
    public record Frame(ViewportEvent.ComputeCameraAngles angles, QuadParticleRenderState particles, SubmitNodeCollector entities) {}

    public ClientLevel level;
    public Player player;
    private int playerId;
    public final ParticleEngine particleEngine = new ParticleEngine();
    public final GameRenderer gameRenderer = new GameRenderer();
    private final AtlasManager atlasManager = new AtlasManager();
    private final ModelManager modelManager = new ModelManager();
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /**
     * Always false here; the real client reports true while a singleplayer game is paused.
     */
    public boolean isPaused() { return false; }
    public AtlasManager getAtlasManager() { return atlasManager; }
    public ModelManager getModelManager() { return modelManager; }

    /** Queues a task for the client thread, run at the start of the next client tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Joins the integrated server's level as the given player sees it. */
    public void joinWorld(MinecraftServer server, ServerPlayer player) {
        tasks.clear();
        particleEngine.clear();
        playerId = player.getId();
        level = new ClientLevel(server.overworld());
        this.player = (Player) level.copyOf(playerId);
    }

    /** Runs queued tasks, ticks the level's entities and the particles, then tells the game bus. */
    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        level.tick();
        player = (Player) level.copyOf(playerId);
        particleEngine.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** Draws a frame: camera angles, particle quads and entity submissions. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Frame render(float partialTick) {
        Camera camera = gameRenderer.mainCamera();
        camera.setup(player);
        ViewportEvent.ComputeCameraAngles angles = NeoForge.EVENT_BUS.post(
                new ViewportEvent.ComputeCameraAngles(camera, camera.getYRot(), camera.getXRot(), 0));
        QuadParticleRenderState quads = new QuadParticleRenderState();
        particleEngine.extract(quads, camera, partialTick);
        SubmitNodeCollector collector = new SubmitNodeCollector();
        for (Entity e : level.entitiesForRendering()) {
            EntityRenderer renderer = EntityRenderers.get(e.getType());
            if (renderer == null) continue;
            EntityRenderState state = renderer.createRenderState();
            renderer.extractRenderState(e, state, partialTick);
            // Each renderer gets a fresh, untranslated pose stack, unlike the real client, which
            // moves it by the entity's offset from the camera.
            renderer.submit(state, new PoseStack(), collector, new CameraRenderState());
        }
        return new Frame(angles, quads, collector);
    }
}
