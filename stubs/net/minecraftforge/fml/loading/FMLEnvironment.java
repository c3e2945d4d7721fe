// Stand-in for FML's FMLEnvironment: the dist the loader set.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public final class FMLEnvironment
{
    public static Dist dist = Dist.CLIENT;

    private FMLEnvironment() {}
}
