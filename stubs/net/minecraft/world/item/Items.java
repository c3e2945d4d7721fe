// Stand-in for Minecraft's Items: the vanilla items the stand-in knows.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public final class Items
{
    public static final Item AIR = Registry.register(BuiltInRegistries.f_257033_, "minecraft:air", new Item(new Item.Properties()));
    public static final Item f_42686_ = Registry.register(BuiltInRegistries.f_257033_, "minecraft:nether_star", new Item(new Item.Properties()));

    private Items() {}
}
