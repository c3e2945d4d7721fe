// Stand-in for Forge's TickEvent and its player, client and render tick events.
package net.minecraftforge.event;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.LogicalSide;

/**
 * No tick type field here, unlike Forge's TickEvent.
 */
public class TickEvent extends Event
{
    public enum Phase { START, END }

    public final LogicalSide side;
    public final Phase phase;

    public TickEvent(LogicalSide side, Phase phase)
    {
        this.side = side;
        this.phase = phase;
    }

    public static class PlayerTickEvent extends TickEvent
    {
        public final Player player;

        public PlayerTickEvent(Phase phase, Player player)
        {
            super(player.m_9236_().m_5776_() ? LogicalSide.CLIENT : LogicalSide.SERVER, phase);
            this.player = player;
        }
    }

    public static class ClientTickEvent extends TickEvent
    {
        public ClientTickEvent(Phase phase) { super(LogicalSide.CLIENT, phase); }
    }

    public static class RenderTickEvent extends TickEvent
    {
        public final float renderTickTime;

        public RenderTickEvent(Phase phase, float renderTickTime)
        {
            super(LogicalSide.CLIENT, phase);
            this.renderTickTime = renderTickTime;
        }
    }
}
