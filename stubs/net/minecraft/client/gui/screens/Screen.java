// Stand-in for Minecraft's Screen: size, font, child widgets; init posts ScreenEvent.Init.Post; ESC closes.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

public class Screen implements Renderable
{
    public static final int KEY_ESCAPE = 256;

    private final List<GuiEventListener> children = new ArrayList<>();
    protected Minecraft f_96541_;
    public int f_96543_;
    public int f_96544_;
    protected Font f_96547_;

    protected Screen(Component title) {}

    public List<GuiEventListener> children() { return children; }

    public void init(Minecraft minecraft, int width, int height)
    {
        f_96541_ = minecraft;
        f_96547_ = minecraft.f_91062_;
        f_96543_ = width;
        f_96544_ = height;
        children.clear();
        m_7856_();
        // Only Init.Post is posted here; Forge also posts ScreenEvent.Init.Pre before the screen
        // adds its own widgets.
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.Init.Post(this, children::add));
    }

    protected void m_7856_() {}

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick)
    {
        for (GuiEventListener child : children) if (child instanceof Renderable r) r.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    public boolean m_6375_(double mouseX, double mouseY, int button)
    {
        for (GuiEventListener child : List.copyOf(children)) if (child.m_6375_(mouseX, mouseY, button)) return true;
        return false;
    }

    public boolean m_6050_(double mouseX, double mouseY, double delta) { return false; }

    public boolean keyPressed(int keyCode)
    {
        // Escape always closes here, while Minecraft first checks shouldCloseOnEsc.
        if (keyCode != KEY_ESCAPE) return false;
        m_7379_();
        return true;
    }

    public void m_7379_() { f_96541_.m_91152_(null); }

    public boolean m_7043_() { return true; }
}
