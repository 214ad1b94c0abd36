// Stand-in for the Minecraft host: the attributes the mod reads.
package net.minecraft.world.entity.ai.attributes;

public final class Attributes {
    public static final Attribute EXPLOSION_KNOCKBACK_RESISTANCE = new Attribute("explosion_knockback_resistance", 0);

    private Attributes() {}
}
