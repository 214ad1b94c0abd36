// Stand-in for the Minecraft host's renderer: makes a renderer.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.block.BlockModelResolver;
import net.minecraft.world.entity.Entity;

public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T, ?> create(Context context);

    class Context {
        private final BlockModelResolver blockModelResolver = new BlockModelResolver();

        public BlockModelResolver getBlockModelResolver() {
            return blockModelResolver;
        }
    }
}
