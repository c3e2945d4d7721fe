// Stand-in for Minecraft's AttributeInstance: base value plus modifiers.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class AttributeInstance
{
    private final Attribute attribute;
    private double base;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();

    public AttributeInstance(Attribute attribute, double base)
    {
        this.attribute = attribute;
        this.base = base;
    }

    public Attribute m_22099_() { return attribute; }

    public double m_22115_() { return base; }

    public void m_22100_(double base) { this.base = base; }

    public Set<AttributeModifier> m_22122_() { return new LinkedHashSet<>(modifiers.values()); }

    /**
     * The same id replaces silently; Minecraft throws if that id is already applied.
     */
    public void addTransientModifier(AttributeModifier modifier) { modifiers.put(modifier.getId(), modifier); }

    public void removeModifier(UUID id) { modifiers.remove(id); }

    /**
     * Unclamped here; Minecraft sanitizes the result to the attribute's range.
     */
    public double m_22135_()
    {
        double value = base;
        for (AttributeModifier m : modifiers.values()) if (m.m_22217_() == AttributeModifier.Operation.ADDITION) value += m.m_22218_();
        double result = value;
        for (AttributeModifier m : modifiers.values()) if (m.m_22217_() == AttributeModifier.Operation.MULTIPLY_BASE) result += value * m.m_22218_();
        for (AttributeModifier m : modifiers.values()) if (m.m_22217_() == AttributeModifier.Operation.MULTIPLY_TOTAL) result *= 1.0D + m.m_22218_();
        return result;
    }
}
