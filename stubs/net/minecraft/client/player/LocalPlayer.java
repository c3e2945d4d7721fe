// Stand-in for Minecraft's LocalPlayer: the client's copy of one ServerPlayer (same id, position, game mode).
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class LocalPlayer extends Player
{
    private final ServerPlayer server;

    public LocalPlayer(ClientLevel level, ServerPlayer server)
    {
        super(level, server.m_36316_());
        this.server = server;
        setId(server.m_19879_());
        sync();
    }

    public ServerPlayer serverPlayer() { return server; }

    /**
     * Copies position and rotation straight from the server player, unlike Minecraft's packet-fed
     * client.
     */
    public void sync()
    {
        m_7678_(server.m_20185_(), server.m_20186_(), server.m_20189_(), server.m_146908_(), server.getXRot());
    }

    @Override
    public GameType gameMode() { return server.gameMode(); }
}
