// Stand-in for Minecraft's integrated server: an overworld and a nether, a scoreboard and the player list.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class MinecraftServer
{
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final ServerScoreboard scoreboard = new ServerScoreboard();

    public MinecraftServer()
    {
        levels.put(Level.f_46428_, new ServerLevel(this, Level.f_46428_));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER));
    }

    public ServerLevel m_129880_(ResourceKey<Level> key) { return levels.get(key); }

    public ServerLevel overworld() { return levels.get(Level.f_46428_); }

    public ServerScoreboard m_129896_() { return scoreboard; }

    /** Places a player in its level, then posts PlayerLoggedInEvent, as the player list does. */
    public void placeNewPlayer(ServerPlayer player)
    {
        player.m_284548_().addFreshEntity(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    public void tick() { levels.values().forEach(ServerLevel::tick); }
}
