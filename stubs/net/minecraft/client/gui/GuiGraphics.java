// Stand-in for Minecraft's GuiGraphics: records what is drawn (in screen coordinates) instead of rendering it.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.tooltip.TooltipComponent;

public class GuiGraphics
{
    public record Text(String text, int x, int y, int color) {}

    private final PoseStack pose = new PoseStack();
    public final List<Text> texts = new ArrayList<>();
    public final List<int[]> fills = new ArrayList<>();
    public final List<String> tooltip = new ArrayList<>();

    public PoseStack m_280168_() { return pose; }

    public void m_280509_(int x1, int y1, int x2, int y2, int color)
    {
        fills.add(new int[] { pose.x(x1), pose.y(y1), pose.x(x2), pose.y(y2), color });
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow)
    {
        texts.add(new Text(text, pose.x(x), pose.y(y), color));
        return x + font.m_92895_(text);
    }

    public void m_280137_(Font font, String text, int centerX, int y, int color)
    {
        m_280056_(font, text, centerX - font.m_92895_(text) / 2, y, color, true);
    }

    public void m_280677_(Font font, List<Component> lines, Optional<TooltipComponent> image, int x, int y)
    {
        lines.forEach(line -> tooltip.add(line.getString()));
    }

    /**
     * Empty here, so later drawing is never clipped, unlike Minecraft's GuiGraphics, which limits
     * drawing to this rectangle.
     */
    public void m_280588_(int x1, int y1, int x2, int y2) {}

    public void m_280618_() {}

    /** The recorded strings, in drawing order. */
    public List<String> strings() { return texts.stream().map(Text::text).toList(); }
}
