// Stand-in for Minecraft's ClientLevel: the client's view of the integrated server's level (same entities and blocks).
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level
{
    public ClientLevel(ServerLevel mirror)
    {
        super(mirror.m_46472_(), true, mirror.entitiesView(), mirror.blocksView());
    }
}
