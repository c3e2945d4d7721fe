// Stand-in for Forge's RenderHandEvent: canceling it skips the first-person hand.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class RenderHandEvent extends Event {}
