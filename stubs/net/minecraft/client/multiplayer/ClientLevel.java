// Stand-in for the Minecraft host: the client's level over the integrated server's blocks, with a copy of each server entity.
package net.minecraft.client.multiplayer;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final ServerLevel server;
    private final Map<Integer, Entity> copies = new LinkedHashMap<>();

    public ClientLevel(ServerLevel server) {
        super(server);
        this.server = server;
        sync();
    }

    @Override
    public boolean isClientSide() { return true; }

    public Entity copyOf(int id) {
        return copies.get(id);
    }

    public List<Entity> entitiesForRendering() {
        return entities;
    }

    public void tick() {
        sync();
        tickEntities();
    }

    /** Takes the server's time, and makes, updates or drops the copies of its entities. */
    private void sync() {
        gameTime = server.getGameTime();
        Set<Integer> live = new HashSet<>();
        for (Entity e : server.entities()) {
            if (e.isRemoved()) continue;
            live.add(e.getId());
            Entity copy = copies.get(e.getId());
            if (copy == null) {
                copy = e.getType().create(this);
                copies.put(e.getId(), copy);
                entities.add(copy);
            }
            copy.copyFrom(e);
        }
        copies.values().removeIf(c -> {
            if (live.contains(c.getId())) return false;
            c.discard();
            return true;
        });
        entities.removeIf(Entity::isRemoved);
    }

    @Override
    public void addParticle(ParticleOptions type, double x, double y, double z, double xd, double yd, double zd) {
        // Particles go straight to the particle engine here, while vanilla passes them through the
        // level renderer, which may skip one that is far from the camera or cut by the particle
        // setting.
        Minecraft.getInstance().particleEngine.createParticle(this, type, x, y, z, xd, yd, zd);
    }

    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume,
                               float pitch, boolean distanceDelay) {
        // The sound is only recorded in the level's list, not played, and distanceDelay is
        // ignored, where vanilla delays a distant sound.
        sounds.add(new Sound(sound.location().toString(), source, volume, pitch, x, y, z));
    }
}
