// Stand-in for the Minecraft host: player game modes.
package net.minecraft.world.level;

/**
 * Minecraft also has adventure mode.
 */
public enum GameType { SURVIVAL, CREATIVE, SPECTATOR }
