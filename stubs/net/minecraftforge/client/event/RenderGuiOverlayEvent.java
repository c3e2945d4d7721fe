// Stand-in for Forge's RenderGuiOverlayEvent (posted once per frame here).
package net.minecraftforge.client.event;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.eventbus.api.Event;

public class RenderGuiOverlayEvent extends Event
{
    private final Window window;
    private final GuiGraphics graphics;
    private final float partialTick;

    public RenderGuiOverlayEvent(Window window, GuiGraphics graphics, float partialTick)
    {
        this.window = window;
        this.graphics = graphics;
        this.partialTick = partialTick;
    }

    public Window getWindow() { return window; }

    public GuiGraphics getGuiGraphics() { return graphics; }

    public float getPartialTick() { return partialTick; }

    public static class Post extends RenderGuiOverlayEvent
    {
        public Post(Window window, GuiGraphics graphics, float partialTick) { super(window, graphics, partialTick); }
    }
}
