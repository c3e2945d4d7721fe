// Stand-in for Forge's ItemAttributeModifierEvent: listeners add modifiers to a stack's slot modifiers.
package net.minecraftforge.event;

import com.google.common.collect.Multimap;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Event;

public class ItemAttributeModifierEvent extends Event
{
    private final ItemStack stack;
    private final EquipmentSlot slot;
    /**
     * Listeners change this map itself, while Forge edits a copy and hands out only a read-only
     * view.
     */
    private final Multimap<Attribute, AttributeModifier> modifiers;

    public ItemAttributeModifierEvent(ItemStack stack, EquipmentSlot slot, Multimap<Attribute, AttributeModifier> modifiers)
    {
        this.stack = stack;
        this.slot = slot;
        this.modifiers = modifiers;
    }

    public ItemStack getItemStack() { return stack; }

    public EquipmentSlot getSlotType() { return slot; }

    public Multimap<Attribute, AttributeModifier> getModifiers() { return modifiers; }

    public boolean addModifier(Attribute attribute, AttributeModifier modifier) { return modifiers.put(attribute, modifier); }
}
