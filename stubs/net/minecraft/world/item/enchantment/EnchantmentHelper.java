// Stand-in for Minecraft's EnchantmentHelper: reads the stack's Enchantments list.
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class EnchantmentHelper
{
    private EnchantmentHelper() {}

    public static Map<Enchantment, Integer> m_44831_(ItemStack stack)
    {
        Map<Enchantment, Integer> result = new LinkedHashMap<>();
        if (!stack.m_41782_()) return result;
        // Always reads Enchantments; for enchanted books Minecraft reads StoredEnchantments.
        ListTag list = stack.m_41783_().m_128437_("Enchantments", 10);
        for (int i = 0; i < list.size(); i++)
        {
            CompoundTag entry = list.m_128728_(i);
            Enchantment enchantment = BuiltInRegistries.ENCHANTMENT.getValue(new ResourceLocation(entry.m_128461_("id")));
            // The level is read unclamped; Minecraft clamps it to 0–255.
            if (enchantment != null) result.put(enchantment, entry.m_128451_("lvl"));
        }
        return result;
    }
}
