// Stand-in for Minecraft's registries: id <-> value, also serving as Forge's view of the same registry.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.IForgeRegistry;

public class Registry<T> implements IForgeRegistry<T>
{
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();

    public static <V, T extends V> T register(Registry<V> registry, String id, T value)
    {
        ResourceLocation key = new ResourceLocation(id);
        // A duplicate id silently replaces the earlier value here, whereas Minecraft's registry
        // rejects a duplicate key.
        registry.byId.put(key, value);
        registry.byValue.put(value, key);
        return value;
    }

    public ResourceLocation m_7981_(T value) { return byValue.get(value); }

    @Override
    public ResourceLocation getKey(T value) { return m_7981_(value); }

    @Override
    public T getValue(ResourceLocation key) { return byId.get(key); }
}
