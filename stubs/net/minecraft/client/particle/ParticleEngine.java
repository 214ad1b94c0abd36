// Stand-in for the Minecraft host: the client's live particles and the providers by type.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.state.level.QuadParticleRenderState;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.util.RandomSource;

public class ParticleEngine {
    /** What a vanilla type without a provider spawns. */
    public static class PlainParticle extends NoRenderParticle {
        public final ParticleType<?> type;

        PlainParticle(ClientLevel level, ParticleType<?> type, double x, double y, double z, double xd, double yd, double zd) {
            super(level, x, y, z);
            this.type = type;
            this.xd = xd;
            this.yd = yd;
            this.zd = zd;
        }
    }

    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final List<Particle> particles = new ArrayList<>();
    private final List<Particle> added = new ArrayList<>();
    private final RandomSource random = RandomSource.create();

    public <T extends ParticleOptions> void register(ParticleType<T> type, ParticleProvider<T> provider) {
        providers.put(type, provider);
    }

    public ParticleProvider<?> getProvider(ParticleType<?> type) {
        return providers.get(type);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public Particle createParticle(ClientLevel level, ParticleOptions options, double x, double y, double z,
                                   double xd, double yd, double zd) {
        ParticleProvider provider = providers.get(options.getType());
        // With no provider for the type this stub spawns a PlainParticle, where vanilla spawns
        // nothing and returns null.
        Particle p = provider == null ? new PlainParticle(level, options.getType(), x, y, z, xd, yd, zd)
                : provider.createParticle(options, level, x, y, z, xd, yd, zd, random);
        if (p != null) add(p);
        return p;
    }

    public void add(Particle p) {
        added.add(p);
    }

    /** Ends every particle, as when the client leaves a level. */
    public void clear() {
        all().forEach(Particle::remove);
        particles.clear();
        added.clear();
    }

    /** Ticks the live particles, drops the dead, then takes in those added meanwhile. */
    public void tick() {
        for (Particle p : particles) if (p.isAlive()) p.tick();
        particles.removeIf(p -> !p.isAlive());
        particles.addAll(added);
        added.clear();
    }

    public List<Particle> all() {
        List<Particle> out = new ArrayList<>(particles);
        out.addAll(added);
        out.removeIf(p -> !p.isAlive());
        return out;
    }

    /** Live particles by class, vanilla ones by type. */
    public Map<String, Integer> countByClass() {
        Map<String, Integer> counts = new TreeMap<>();
        for (Particle p : all()) {
            String key = p instanceof PlainParticle v ? "vanilla " + v.type : p.getClass().getSimpleName();
            counts.merge(key, 1, Integer::sum);
        }
        return counts;
    }

    public void extract(QuadParticleRenderState state, Camera camera, float partialTick) {
        for (Particle p : all()) if (p instanceof SingleQuadParticle q) q.extract(state, camera, partialTick);
    }
}
