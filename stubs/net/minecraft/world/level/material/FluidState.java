// Stand-in for the Minecraft host: the fluid in a block, empty for dry blocks.
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

public class FluidState {
    /**
     * Tags are modelled here as one tag per fluid, matched by identity; in Minecraft a fluid can
     * belong to several tags.
     */
    public static final FluidState EMPTY = new FluidState(null);
    private final TagKey<FluidState> tag;

    public FluidState(TagKey<FluidState> tag) {
        this.tag = tag;
    }

    public boolean isEmpty() {
        return tag == null;
    }

    public boolean is(TagKey<FluidState> t) {
        return tag == t;
    }
}
