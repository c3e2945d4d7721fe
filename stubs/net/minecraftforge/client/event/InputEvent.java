// Stand-in for Forge's InputEvent.InteractionKeyMappingTriggered.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class InputEvent extends Event
{
    public static class InteractionKeyMappingTriggered extends InputEvent
    {
        private final int button;
        private boolean swingHand = true;

        /**
         * Holds a button index instead of Forge's key mapping and hand.
         */
        public InteractionKeyMappingTriggered(int button) { this.button = button; }

        public boolean isAttack() { return button == 0; }

        public boolean isUseItem() { return button == 1; }

        public boolean isPickBlock() { return button == 2; }

        public void setSwingHand(boolean swingHand) { this.swingHand = swingHand; }
    }
}
