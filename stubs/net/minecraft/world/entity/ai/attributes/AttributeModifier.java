// Stand-in for Minecraft's AttributeModifier.
package net.minecraft.world.entity.ai.attributes;

import java.util.UUID;

public record AttributeModifier(UUID getId, String m_22214_, double m_22218_, Operation m_22217_)
{
    public enum Operation { ADDITION, MULTIPLY_BASE, MULTIPLY_TOTAL }

    public AttributeModifier(String name, double amount, Operation operation)
    {
        // The id is derived from the name; Minecraft's constructor picks a random one.
        this(UUID.nameUUIDFromBytes(name.getBytes()), name, amount, operation);
    }
}
