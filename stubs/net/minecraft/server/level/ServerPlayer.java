// Stand-in for Minecraft's ServerPlayer.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player
{
    /**
     * Ignores the server argument, which Minecraft's ServerPlayer keeps.
     */
    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) { super(level, profile); }

    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }
}
