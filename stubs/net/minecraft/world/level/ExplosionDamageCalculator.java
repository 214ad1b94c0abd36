// Stand-in for the Minecraft host: decides explosion damage; only passed through here.
package net.minecraft.world.level;

public class ExplosionDamageCalculator {
}
