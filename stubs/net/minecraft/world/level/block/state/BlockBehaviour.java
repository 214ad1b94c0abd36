// Stand-in for the Minecraft host: block properties.
package net.minecraft.world.level.block.state;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.MapColor;

public abstract class BlockBehaviour {
    public static class Properties {
        ResourceKey<Block> id;
        MapColor mapColor = new MapColor(0);
        float destroySpeed, explosionResistance;
        FluidState fluid = FluidState.EMPTY;
        boolean solid = true;

        public static Properties of() {
            return new Properties();
        }

        public static Properties ofFullCopy(Block block) {
            Properties from = block.properties(), p = new Properties();
            p.mapColor = from.mapColor;
            p.destroySpeed = from.destroySpeed;
            p.explosionResistance = from.explosionResistance;
            p.fluid = from.fluid;
            p.solid = from.solid;
            return p;
        }

        public Properties setId(ResourceKey<Block> id) { this.id = id; return this; }
        public Properties mapColor(MapColor c) { this.mapColor = c; return this; }
        public Properties strength(float destroy, float resistance) { destroySpeed = destroy; explosionResistance = resistance; return this; }
        public Properties fluid(FluidState f) { this.fluid = f; this.solid = false; return this; }
        public Properties noCollision() { this.solid = false; return this; }

        public ResourceKey<Block> id() { return id; }
        public MapColor getMapColor() { return mapColor; }
        public float getDestroySpeed() { return destroySpeed; }
        public float getExplosionResistance() { return explosionResistance; }
        public FluidState getFluid() { return fluid; }
        public boolean isSolid() { return solid; }
    }
}
