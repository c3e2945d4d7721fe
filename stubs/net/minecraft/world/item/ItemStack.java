// Stand-in for Minecraft's ItemStack: item, count and tag; its attribute modifiers go through Forge's ItemAttributeModifierEvent.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;

import com.google.common.collect.Multimap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ItemAttributeModifierEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;

public final class ItemStack
{
    public static final ItemStack EMPTY = new ItemStack(null, 0);

    private final Item item;
    private final int count;
    private CompoundTag tag;

    public ItemStack(Item item, int count)
    {
        this.item = item;
        this.count = count;
    }

    public ItemStack(Item item) { this(item, 1); }

    public boolean m_41619_() { return item == null || item == Items.AIR || count <= 0; }

    public Item m_41720_() { return m_41619_() ? Items.AIR : item; }

    public boolean m_41782_() { return !m_41619_() && tag != null && !tag.m_128456_(); }

    public CompoundTag m_41783_() { return tag; }

    public CompoundTag getOrCreateTag()
    {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    public void m_41751_(CompoundTag tag) { this.tag = tag; }

    public ItemStack m_41777_()
    {
        ItemStack copy = new ItemStack(item, count);
        copy.tag = tag == null ? null : tag.m_6426_();
        return copy;
    }

    public int m_41776_() { return m_41720_().getMaxDamage(); }

    public int getEnchantmentValue() { return m_41720_().getEnchantmentValue(); }

    public void enchant(Enchantment enchantment, int level)
    {
        CompoundTag entry = new CompoundTag();
        entry.m_128359_("id", BuiltInRegistries.ENCHANTMENT.m_7981_(enchantment).toString());
        // The level is stored as an int; Minecraft stores a short.
        entry.m_128405_("lvl", level);
        ListTag list = getOrCreateTag().m_128437_("Enchantments", 10);
        list.add(entry);
        tag.m_128365_("Enchantments", list);
    }

    public Multimap<Attribute, AttributeModifier> m_41638_(EquipmentSlot slot)
    {
        // Any AttributeModifiers in the tag are ignored; Minecraft uses those instead of the
        // item's defaults when present.
        ItemAttributeModifierEvent event = new ItemAttributeModifierEvent(this, slot, m_41720_().getDefaultAttributeModifiers(slot));
        MinecraftForge.EVENT_BUS.post(event);
        return event.getModifiers();
    }

    /**
     * Only the name line precedes ItemTooltipEvent; Minecraft also lists enchantments, attribute
     * modifiers and more.
     */
    public List<Component> getTooltipLines(Player player)
    {
        List<Component> lines = new ArrayList<>();
        lines.add(Component.m_237115_(m_41720_().getDescriptionId()));
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(this, player, lines));
        return lines;
    }
}
