/*
 * Holds one attribute's values and its modifiers for the network. encode writes two strings, three
 * doubles, then a count followed by each modifier through SteveAttributeModifierData.encode.
 * decode reads that same layout back.
 */
package com.drabevan.gearscoremod;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;

public record SteveAttributeData(
        String id,
        String translationKey,
        double currentValue,
        double baseValue,
        double defaultValue,
        List<SteveAttributeModifierData> modifiers
)
{
    public SteveAttributeData
    {
        // Copies modifiers into an unmodifiable list, so later changes to the caller's list don't
        // show in the record. A null list or a null element throws here.
        modifiers = List.copyOf(modifiers);
    }

    public void encode(FriendlyByteBuf buf)
    {
        buf.m_130072_(id, 256);
        buf.m_130072_(translationKey, 256);
        buf.writeDouble(currentValue);
        buf.writeDouble(baseValue);
        buf.writeDouble(defaultValue);

        buf.m_130130_(modifiers.size());
        for (SteveAttributeModifierData modifier : modifiers)
        {
            modifier.encode(buf);
        }
    }

    public static SteveAttributeData decode(FriendlyByteBuf buf)
    {
        String id = buf.m_130136_(256);
        String translationKey = buf.m_130136_(256);
        double currentValue = buf.readDouble();
        double baseValue = buf.readDouble();
        double defaultValue = buf.readDouble();

        // The count written before the modifiers tells decode how many to read; it also sizes the
        // list.
        int modifierCount = buf.m_130242_();
        List<SteveAttributeModifierData> modifiers = new ArrayList<>(modifierCount);
        for (int i = 0; i < modifierCount; i++)
        {
            modifiers.add(SteveAttributeModifierData.decode(buf));
        }

        return new SteveAttributeData(id, translationKey, currentValue, baseValue, defaultValue, modifiers);
    }
}
