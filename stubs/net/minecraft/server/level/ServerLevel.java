// Stand-in for Minecraft's ServerLevel: adding an entity posts EntityJoinLevelEvent; ticking ticks every entity.
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

public class ServerLevel extends Level
{
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension)
    {
        super(dimension);
        this.server = server;
    }

    public MinecraftServer m_7654_() { return server; }

    public Iterable<Entity> m_8583_() { return List.copyOf(entities); }

    public boolean addFreshEntity(Entity entity) { return addEntity(entity, false); }

    public boolean addEntity(Entity entity, boolean loadedFromDisk)
    {
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this, loadedFromDisk))) return false;
        entities.add(entity);
        return true;
    }

    public void tick()
    {
        // Removed entities are skipped but stay in the list; Minecraft's level drops them.
        for (Entity entity : List.copyOf(entities)) if (!entity.m_213877_()) entity.tick();
    }
}
