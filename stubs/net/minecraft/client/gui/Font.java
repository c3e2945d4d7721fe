// Stand-in for Minecraft's Font: a fixed width per character.
package net.minecraft.client.gui;

public class Font
{
    public static final int CHAR_WIDTH = 6;

    public int m_92895_(String text) { return text == null ? 0 : text.length() * CHAR_WIDTH; }
}
