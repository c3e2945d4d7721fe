// Stand-in for Minecraft's Bootstrap: fills the registries with the vanilla content the stand-in knows.
package net.minecraft.server;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

public final class Bootstrap
{
    private Bootstrap() {}

    public static void bootStrap()
    {
        Attributes.f_22276_.hashCode();
        Items.f_42686_.hashCode();
        Blocks.f_50273_.hashCode();
        EntityType.PLAYER.hashCode();
    }
}
