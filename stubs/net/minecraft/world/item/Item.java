// Stand-in for Minecraft's Item: durability, enchantability and default attribute modifiers per slot.
package net.minecraft.world.item;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class Item
{
    private final int maxDamage;
    private final int enchantability;

    public Item(Properties properties)
    {
        this.maxDamage = properties.durability;
        this.enchantability = properties.enchantability;
    }

    public int getMaxDamage() { return maxDamage; }

    public int getEnchantmentValue() { return enchantability; }

    /**
     * A new mutable multimap on each call; Minecraft returns an immutable empty one.
     */
    public Multimap<Attribute, AttributeModifier> getDefaultAttributeModifiers(EquipmentSlot slot) { return LinkedHashMultimap.create(); }

    public String getDescriptionId()
    {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(this);
        // Slashes in the path stay here; Minecraft turns them into dots.
        return "item." + id.namespace() + "." + id.path();
    }

    public static class Properties
    {
        private int durability;
        private int enchantability;

        public Properties durability(int durability)
        {
            this.durability = durability;
            return this;
        }

        public Properties enchantability(int enchantability)
        {
            this.enchantability = enchantability;
            return this;
        }
    }
}
