// Stand-in for Minecraft's ResourceKey.
package net.minecraft.resources;

public record ResourceKey<T>(ResourceLocation registry, ResourceLocation location)
{
    public static <T> ResourceKey<T> create(String registry, ResourceLocation location)
    {
        return new ResourceKey<>(new ResourceLocation(registry), location);
    }

    public ResourceLocation m_135782_() { return location; }
}
