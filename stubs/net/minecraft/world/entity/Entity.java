// Stand-in for Minecraft's Entity: id, type, level, position and rotation, persistent data and capabilities.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;

public class Entity
{
    private static int nextId = 1;

    private int id = nextId++;
    private final EntityType<?> type;
    private final Level level;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private boolean removed;
    private boolean noGravity;
    private boolean invisible;
    private final CompoundTag persistentData = new CompoundTag();
    private final Map<Capability<?>, Object> capabilities = new HashMap<>();
    public double f_19854_;
    public double f_19855_;
    public double f_19856_;
    public int f_19797_;

    public Entity(EntityType<?> type, Level level)
    {
        this.type = type;
        this.level = level;
    }

    public int m_19879_() { return id; }

    public void setId(int id) { this.id = id; }

    public EntityType<?> m_6095_() { return type; }

    public Level m_9236_() { return level; }

    public Component m_5446_() { return Component.m_237115_(type.getDescriptionId()); }

    public CompoundTag getPersistentData() { return persistentData; }

    @SuppressWarnings("unchecked")
    public <T> LazyOptional<T> getCapability(Capability<T> capability)
    {
        if (!capabilities.containsKey(capability)) capabilities.put(capability, capability.attach(this));
        T value = (T) capabilities.get(capability);
        return value == null ? LazyOptional.empty() : LazyOptional.of(value);
    }

    public void setPos(double x, double y, double z)
    {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void m_7678_(double x, double y, double z, float yRot, float xRot)
    {
        setPos(x, y, z);
        f_19854_ = x;
        f_19855_ = y;
        f_19856_ = z;
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public double m_20185_() { return x; }

    public double m_20186_() { return y; }

    public double m_20189_() { return z; }

    public float m_146908_() { return yRot; }

    public float getXRot() { return xRot; }

    public void m_5616_(float yHeadRot) {}

    public Vec3 m_20182_() { return new Vec3(x, y, z); }

    public BlockPos m_20183_() { return BlockPos.containing(x, y, z); }

    public float m_20205_() { return type.width(); }

    public float m_20206_() { return type.height(); }

    public float m_20192_() { return type.height() * 0.85F; }

    public Vec3 m_146892_() { return new Vec3(x, y + m_20192_(), z); }

    public AABB m_20191_()
    {
        double half = m_20205_() / 2.0D;
        return new AABB(x - half, y, z - half, x + half, y + m_20206_(), z + half);
    }

    /**
     * partialTick is ignored here; Minecraft interpolates from the previous tick's rotation when
     * it is below 1.
     */
    public Vec3 m_20252_(float partialTick)
    {
        double pitch = xRot * Math.PI / 180.0D;
        double yaw = -yRot * Math.PI / 180.0D;
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public void m_20242_(boolean noGravity) { this.noGravity = noGravity; }

    public void m_6842_(boolean invisible) { this.invisible = invisible; }

    public boolean m_213877_() { return removed; }

    public boolean m_6084_() { return !removed; }

    /**
     * Only ForgeData and subclass data are written; Minecraft also saves position, motion,
     * rotation, UUID and flags.
     */
    public CompoundTag m_20240_(CompoundTag tag)
    {
        tag.m_128365_("ForgeData", persistentData.m_6426_());
        m_7380_(tag);
        return tag;
    }

    protected void m_7380_(CompoundTag tag) {}

    public void tick()
    {
        f_19854_ = x;
        f_19855_ = y;
        f_19856_ = z;
        f_19797_++;
    }
}
