// Stand-in for Forge's ForgeRegistries: views of the built-in registries.
package net.minecraftforge.registries;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.enchantment.Enchantment;

public final class ForgeRegistries
{
    public static final IForgeRegistry<Enchantment> ENCHANTMENTS = BuiltInRegistries.ENCHANTMENT;
    public static final IForgeRegistry<Attribute> ATTRIBUTES = BuiltInRegistries.f_256951_;
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS = BuiltInRegistries.MOB_EFFECT;

    private ForgeRegistries() {}
}
