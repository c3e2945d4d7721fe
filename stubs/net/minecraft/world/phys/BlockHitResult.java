// Stand-in for Minecraft's BlockHitResult.
package net.minecraft.world.phys;

public class BlockHitResult extends HitResult
{
    public BlockHitResult(Type type, Vec3 location) { super(type, location); }
}
