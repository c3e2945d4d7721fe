// Stand-in for Minecraft's ArmorItem: armor, toughness and knockback resistance for its slot.
package net.minecraft.world.item;

import java.util.UUID;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class ArmorItem extends Item
{
    public enum Type
    {
        HELMET(EquipmentSlot.HEAD), CHESTPLATE(EquipmentSlot.CHEST), LEGGINGS(EquipmentSlot.LEGS), BOOTS(EquipmentSlot.FEET);

        private final EquipmentSlot slot;

        Type(EquipmentSlot slot) { this.slot = slot; }

        public EquipmentSlot getSlot() { return slot; }
    }

    private final Type type;
    private final Multimap<Attribute, AttributeModifier> modifiers = LinkedHashMultimap.create();

    /**
     * Takes raw stats instead of an armor material, and derives modifier UUIDs from the type name
     * rather than Minecraft's fixed table.
     */
    public ArmorItem(Type type, double defense, double toughness, double knockbackResistance, Properties properties)
    {
        super(properties);
        this.type = type;
        UUID id = UUID.nameUUIDFromBytes(("Armor modifier " + type).getBytes());
        modifiers.put(Attributes.f_22284_, new AttributeModifier(id, "Armor modifier", defense, AttributeModifier.Operation.ADDITION));
        modifiers.put(Attributes.f_22285_, new AttributeModifier(id, "Armor toughness", toughness, AttributeModifier.Operation.ADDITION));
        if (knockbackResistance > 0.0D)
        {
            modifiers.put(Attributes.KNOCKBACK_RESISTANCE, new AttributeModifier(id, "Armor knockback resistance", knockbackResistance, AttributeModifier.Operation.ADDITION));
        }
    }

    public Type m_266204_() { return type; }

    public EquipmentSlot getEquipmentSlot() { return type.getSlot(); }

    @Override
    public Multimap<Attribute, AttributeModifier> getDefaultAttributeModifiers(EquipmentSlot slot)
    {
        // Hands out a fresh mutable copy each call, where Minecraft returns one shared immutable
        // multimap.
        return slot == type.getSlot() ? LinkedHashMultimap.create(modifiers) : super.getDefaultAttributeModifiers(slot);
    }
}
