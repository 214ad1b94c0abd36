// Stand-in for the Minecraft host: a particle type with no options.
package net.minecraft.core.particles;

import net.minecraft.resources.Identifier;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    SimpleParticleType(String name) {
        super(Identifier.withDefaultNamespace(name));
    }

    @Override
    public SimpleParticleType getType() {
        return this;
    }
}
