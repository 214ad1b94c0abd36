// Stand-in for the Minecraft host: sound categories.
package net.minecraft.sounds;

public enum SoundSource { BLOCKS, WEATHER }
