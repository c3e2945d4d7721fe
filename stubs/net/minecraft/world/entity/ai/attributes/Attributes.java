// Stand-in for Minecraft's Attributes: the vanilla attributes, registered.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public final class Attributes
{
    public static final Attribute f_22276_ = register("generic.max_health", 20.0D);
    public static final Attribute KNOCKBACK_RESISTANCE = register("generic.knockback_resistance", 0.0D);
    public static final Attribute f_22279_ = register("generic.movement_speed", 0.7D);
    public static final Attribute f_22281_ = register("generic.attack_damage", 2.0D);
    public static final Attribute f_22283_ = register("generic.attack_speed", 4.0D);
    public static final Attribute f_22284_ = register("generic.armor", 0.0D);
    public static final Attribute f_22285_ = register("generic.armor_toughness", 0.0D);
    public static final Attribute LUCK = register("generic.luck", 0.0D);

    private Attributes() {}

    /**
     * Builds plain attributes with no range, where Minecraft's vanilla ones clamp values to fixed
     * bounds.
     */
    private static Attribute register(String id, double defaultValue)
    {
        return Registry.register(BuiltInRegistries.f_256951_, "minecraft:" + id, new Attribute("attribute.name." + id, defaultValue));
    }
}
