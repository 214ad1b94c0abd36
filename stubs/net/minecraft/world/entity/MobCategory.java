// Stand-in for the Minecraft host: entity categories.
package net.minecraft.world.entity;

/**
 * Minecraft has more categories than these three.
 */
public enum MobCategory { MONSTER, CREATURE, MISC }
