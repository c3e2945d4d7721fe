// Stand-in for Forge's ScreenEvent: Init.Post and MouseScrolled.Pre.
package net.minecraftforge.client.event;

import java.util.function.Consumer;

import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.eventbus.api.Event;

public class ScreenEvent extends Event
{
    private final Screen screen;

    public ScreenEvent(Screen screen) { this.screen = screen; }

    public Screen getScreen() { return screen; }

    public static class Init extends ScreenEvent
    {
        /**
         * Only an add callback, where Forge's Init also takes a remove callback and the listener
         * list.
         */
        private final Consumer<GuiEventListener> add;

        public Init(Screen screen, Consumer<GuiEventListener> add)
        {
            super(screen);
            this.add = add;
        }

        public void addListener(GuiEventListener listener) { add.accept(listener); }

        public static class Post extends Init
        {
            public Post(Screen screen, Consumer<GuiEventListener> add) { super(screen, add); }
        }
    }

    public static class MouseScrolled extends ScreenEvent
    {
        private final double mouseX;
        private final double mouseY;
        private final double scrollDelta;

        public MouseScrolled(Screen screen, double mouseX, double mouseY, double scrollDelta)
        {
            super(screen);
            this.mouseX = mouseX;
            this.mouseY = mouseY;
            this.scrollDelta = scrollDelta;
        }

        public double getMouseX() { return mouseX; }

        public double getMouseY() { return mouseY; }

        public double getScrollDelta() { return scrollDelta; }

        public static class Pre extends MouseScrolled
        {
            public Pre(Screen screen, double mouseX, double mouseY, double scrollDelta) { super(screen, mouseX, mouseY, scrollDelta); }
        }
    }
}
