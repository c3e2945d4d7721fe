// Stand-in for Forge's ContainerScreenEvent.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraftforge.eventbus.api.Event;

public class ContainerScreenEvent extends Event
{
    private final AbstractContainerScreen<?> screen;

    public ContainerScreenEvent(AbstractContainerScreen<?> screen) { this.screen = screen; }

    public AbstractContainerScreen<?> getContainerScreen() { return screen; }

    /**
     * Only the foreground phase exists; Forge also has Background.
     */
    public static class Render extends ContainerScreenEvent
    {
        private final GuiGraphics graphics;
        private final int mouseX;
        private final int mouseY;

        public Render(AbstractContainerScreen<?> screen, GuiGraphics graphics, int mouseX, int mouseY)
        {
            super(screen);
            this.graphics = graphics;
            this.mouseX = mouseX;
            this.mouseY = mouseY;
        }

        public GuiGraphics getGuiGraphics() { return graphics; }

        public int getMouseX() { return mouseX; }

        public int getMouseY() { return mouseY; }

        public static class Foreground extends Render
        {
            public Foreground(AbstractContainerScreen<?> screen, GuiGraphics graphics, int mouseX, int mouseY)
            {
                super(screen, graphics, mouseX, mouseY);
            }
        }
    }
}
