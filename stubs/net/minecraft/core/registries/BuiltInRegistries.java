// Stand-in for Minecraft's BuiltInRegistries.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.enchantment.Enchantment;

public final class BuiltInRegistries
{
    public static final Registry<EntityType<?>> f_256780_ = new Registry<>();
    public static final Registry<Attribute> f_256951_ = new Registry<>();
    public static final Registry<Item> f_257033_ = new Registry<>();
    public static final Registry<Enchantment> ENCHANTMENT = new Registry<>();
    public static final Registry<MobEffect> MOB_EFFECT = new Registry<>();

    private BuiltInRegistries() {}
}
