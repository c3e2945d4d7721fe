// Stand-in for Minecraft's MutableComponent: text with one formatting.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component
{
    private final String text;
    private ChatFormatting style;

    MutableComponent(String text) { this.text = text; }

    public MutableComponent m_130940_(ChatFormatting style)
    {
        this.style = style;
        return this;
    }

    public ChatFormatting style() { return style; }

    @Override
    public String getString() { return text; }

    /**
     * The style is kept here, whereas Minecraft's plainCopy drops it.
     */
    @Override
    public MutableComponent m_6881_() { return new MutableComponent(text).m_130940_(style); }

    @Override
    public String toString() { return text; }
}
