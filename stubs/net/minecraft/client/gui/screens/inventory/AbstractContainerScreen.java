// Stand-in for Minecraft's AbstractContainerScreen: a centred 176x166 container; its render posts the foreground event.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.ContainerScreenEvent;
import net.minecraftforge.common.MinecraftForge;

public class AbstractContainerScreen<T> extends Screen
{
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected int leftPos;
    protected int topPos;

    protected AbstractContainerScreen(Component title) { super(title); }

    @Override
    protected void m_7856_()
    {
        leftPos = (f_96543_ - imageWidth) / 2;
        topPos = (f_96544_ - imageHeight) / 2;
    }

    public int getGuiLeft() { return leftPos; }

    public int getGuiTop() { return topPos; }

    public int getXSize() { return imageWidth; }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick)
    {
        // A grey rectangle replaces the background; the slots, items and title labels that
        // Minecraft draws are absent.
        graphics.m_280509_(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFFC6C6C6);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(leftPos, topPos, 0.0F);
        MinecraftForge.EVENT_BUS.post(new ContainerScreenEvent.Render.Foreground(this, graphics, mouseX, mouseY));
        graphics.m_280168_().m_85849_();
    }
}
