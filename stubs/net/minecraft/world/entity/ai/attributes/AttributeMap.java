// Stand-in for Minecraft's AttributeMap.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class AttributeMap
{
    private final Map<Attribute, AttributeInstance> instances = new LinkedHashMap<>();

    /**
     * Replaces any instance already held, where Minecraft fills its map from an attribute supplier
     * instead.
     */
    public void register(Attribute attribute, double base) { instances.put(attribute, new AttributeInstance(attribute, base)); }

    public AttributeInstance getInstance(Attribute attribute) { return instances.get(attribute); }

    public Collection<AttributeInstance> m_22170_() { return instances.values(); }
}
