// Stand-in for Minecraft's Level: entities, a block map (air by default) and a stepping ray clip.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class Level
{
    public static final ResourceKey<Level> f_46428_ = ResourceKey.create("dimension", new ResourceLocation("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create("dimension", new ResourceLocation("the_nether"));

    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    protected final List<Entity> entities;
    protected final Map<BlockPos, BlockState> blocks;

    protected Level(ResourceKey<Level> dimension, boolean clientSide, List<Entity> entities, Map<BlockPos, BlockState> blocks)
    {
        this.dimension = dimension;
        this.clientSide = clientSide;
        this.entities = entities;
        this.blocks = blocks;
    }

    protected Level(ResourceKey<Level> dimension)
    {
        this(dimension, false, new ArrayList<>(), new HashMap<>());
    }

    public List<Entity> entitiesView() { return entities; }

    public Map<BlockPos, BlockState> blocksView() { return blocks; }

    public ResourceKey<Level> m_46472_() { return dimension; }

    public boolean m_5776_() { return clientSide; }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter)
    {
        List<T> result = new ArrayList<>();
        for (Entity entity : List.copyOf(entities))
        {
            if (type.isInstance(entity) && entity.m_20191_().intersects(box) && filter.test(type.cast(entity))) result.add(type.cast(entity));
        }
        return result;
    }

    public Entity m_6815_(int id)
    {
        for (Entity entity : entities) if (entity.m_19879_() == id) return entity;
        return null;
    }

    public BlockState m_8055_(BlockPos pos) { return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState()); }

    public void setBlock(BlockPos pos, BlockState state) { blocks.put(pos, state); }

    /**
     * Samples points every tenth of a block and hits any non-air block as a full cube; Minecraft
     * walks each block on the ray and tests its collision shape, so hit points and thin shapes
     * differ.
     */
    public BlockHitResult m_45547_(ClipContext context)
    {
        Vec3 delta = context.to().m_82546_(context.from());
        int steps = Math.max(1, (int) Math.ceil(Math.sqrt(delta.m_82556_()) * 10.0D));
        for (int i = 0; i <= steps; i++)
        {
            Vec3 point = context.from().m_82549_(delta.m_82490_(i / (double) steps));
            if (!m_8055_(BlockPos.containing(point.f_82479_, point.f_82480_, point.f_82481_)).m_60713_(Blocks.AIR))
            {
                return new BlockHitResult(HitResult.Type.BLOCK, point);
            }
        }
        return new BlockHitResult(HitResult.Type.MISS, context.to());
    }
}
