// Stand-in for Minecraft's SwordItem: attack damage and speed modifiers in the main hand.
package net.minecraft.world.item;

import java.util.UUID;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class SwordItem extends Item
{
    private static final UUID DAMAGE_ID = UUID.nameUUIDFromBytes("Weapon damage".getBytes());
    private static final UUID SPEED_ID = UUID.nameUUIDFromBytes("Weapon speed".getBytes());

    private final double attackDamage;
    private final double attackSpeed;

    /**
     * Damage is taken as given; Minecraft's SwordItem adds its tier's damage bonus.
     */
    public SwordItem(double attackDamage, double attackSpeed, Properties properties)
    {
        super(properties);
        this.attackDamage = attackDamage;
        this.attackSpeed = attackSpeed;
    }

    @Override
    public Multimap<Attribute, AttributeModifier> getDefaultAttributeModifiers(EquipmentSlot slot)
    {
        Multimap<Attribute, AttributeModifier> modifiers = super.getDefaultAttributeModifiers(slot);
        if (slot == EquipmentSlot.MAINHAND)
        {
            // Ids come from name hashes; Minecraft uses fixed constant UUIDs shared by weapons.
            modifiers.put(Attributes.f_22281_, new AttributeModifier(DAMAGE_ID, "Weapon modifier", attackDamage, AttributeModifier.Operation.ADDITION));
            modifiers.put(Attributes.f_22283_, new AttributeModifier(SPEED_ID, "Weapon modifier", attackSpeed, AttributeModifier.Operation.ADDITION));
        }
        return modifiers;
    }
}
