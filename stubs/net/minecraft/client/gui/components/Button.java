// Stand-in for Minecraft's Button: bounds, label, tooltip; a click inside it presses it.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public class Button implements GuiEventListener, Renderable
{
    public interface OnPress
    {
        void onPress(Button button);
    }

    private final Component message;
    private final OnPress onPress;
    private final int x;
    private final int y;
    private final int width;
    private final int height;

    private Button(Builder b)
    {
        message = b.message;
        onPress = b.onPress;
        x = b.x;
        y = b.y;
        width = b.width;
        height = b.height;
    }

    public static Builder m_253074_(Component message, OnPress onPress) { return new Builder(message, onPress); }

    public Component getMessage() { return message; }

    public int getX() { return x; }

    public int getY() { return y; }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button)
    {
        // No active or visible check and no click sound here, unlike Minecraft's button, which
        // ignores clicks while inactive or hidden.
        if (button != 0 || mouseX < x || mouseX >= x + width || mouseY < y || mouseY >= y + height) return false;
        onPress.onPress(this);
        return true;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick)
    {
        graphics.m_280509_(x, y, x + width, y + height, 0xFF555555);
        graphics.m_280137_(Minecraft.m_91087_().f_91062_, message.getString(), x + width / 2, y + (height - 8) / 2, 0xFFFFFFFF);
    }

    public static class Builder
    {
        private final Component message;
        private final OnPress onPress;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;
        private Tooltip tooltip;

        private Builder(Component message, OnPress onPress)
        {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder m_252987_(int x, int y, int width, int height)
        {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder m_257505_(Tooltip tooltip)
        {
            // The tooltip stays in the builder and never reaches the button, so nothing shows on
            // hover, unlike Minecraft.
            this.tooltip = tooltip;
            return this;
        }

        public Button m_253136_() { return new Button(this); }
    }
}
