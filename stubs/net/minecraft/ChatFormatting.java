// Stand-in for Minecraft's ChatFormatting.
package net.minecraft;

public enum ChatFormatting { GOLD, DARK_RED, RED, GREEN, AQUA, YELLOW, WHITE, GRAY, DARK_GRAY }
