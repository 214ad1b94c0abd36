// Stand-in for the Minecraft host: text colours.
package net.minecraft;

public enum ChatFormatting { WHITE, GRAY, DARK_GRAY, GOLD, YELLOW, AQUA, LIGHT_PURPLE }
