// Stand-in for Minecraft's EntityType: id (in the entity type registry) and dimensions.
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Holds only a size, where Minecraft's types also carry a spawn category and tracking settings.
 */
public final class EntityType<T extends Entity>
{
    public static final EntityType<Entity> PLAYER = register("minecraft:player", 0.6F, 1.8F);
    public static final EntityType<Entity> ARMOR_STAND = register("minecraft:armor_stand", 0.5F, 1.975F);
    public static final EntityType<Entity> ITEM = register("minecraft:item", 0.25F, 0.25F);

    private final float width;
    private final float height;

    private EntityType(float width, float height)
    {
        this.width = width;
        this.height = height;
    }

    public static <T extends Entity> EntityType<T> register(String id, float width, float height)
    {
        return Registry.register(BuiltInRegistries.f_256780_, id, new EntityType<>(width, height));
    }

    public float width() { return width; }

    public float height() { return height; }

    public String getDescriptionId()
    {
        ResourceLocation id = BuiltInRegistries.f_256780_.m_7981_(this);
        return "entity." + id.namespace() + "." + id.path();
    }
}
