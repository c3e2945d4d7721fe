/*
 * One attribute modifier as name, amount and operation, written and read in that field order, each
 * placed after SteveAttributeData's modifier count.
 */
package com.drabevan.gearscoremod;

import net.minecraft.network.FriendlyByteBuf;

public record SteveAttributeModifierData(String name, double amount, int operation)
{
    public void encode(FriendlyByteBuf buf)
    {
        buf.m_130072_(name, 256);
        buf.writeDouble(amount);
        buf.m_130130_(operation);
    }

    public static SteveAttributeModifierData decode(FriendlyByteBuf buf)
    {
        return new SteveAttributeModifierData(
                buf.m_130136_(256),
                buf.readDouble(),
                buf.m_130242_()
        );
    }
}
