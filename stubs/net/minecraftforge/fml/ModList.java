// Stand-in for FML's ModList: the mod ids the loader was given.
package net.minecraftforge.fml;

import java.util.Set;

public final class ModList
{
    private static final ModList INSTANCE = new ModList();
    private Set<String> loaded = Set.of();

    private ModList() {}

    public static ModList get() { return INSTANCE; }

    public boolean isLoaded(String modId) { return loaded.contains(modId); }

    void setLoaded(Set<String> ids) { loaded = Set.copyOf(ids); }
}
