// Stand-in for JEG's gun modifier helper (plain values, passed through the RETURN mixin handlers)
package ttv.migami.jeg.util;

import net.minecraft.world.item.ItemStack;
import org.spongepowered.asm.mixin.Mixins;

public final class GunModifierHelper
{
    private GunModifierHelper() {}

    public static float getModifiedProjectileDamage(ItemStack stack, float damage)
    {
        return Mixins.atReturn(GunModifierHelper.class, "getModifiedProjectileDamage", damage, stack, damage);
    }

    public static double getModifiedProjectileSpeed(ItemStack stack, double speed)
    {
        return Mixins.atReturn(GunModifierHelper.class, "getModifiedProjectileSpeed", speed, stack, speed);
    }

    public static int getModifiedRate(ItemStack stack, int rate)
    {
        return Mixins.atReturn(GunModifierHelper.class, "getModifiedRate", rate, stack, rate);
    }

    public static float getCriticalChance(ItemStack stack)
    {
        return Mixins.atReturn(GunModifierHelper.class, "getCriticalChance", 0.0F, stack);
    }

    public static float getModifiedSpread(ItemStack stack, float spread)
    {
        return Mixins.atReturn(GunModifierHelper.class, "getModifiedSpread", spread, stack, spread);
    }

    public static float getRecoilModifier(ItemStack stack)
    {
        return Mixins.atReturn(GunModifierHelper.class, "getRecoilModifier", 1.0F, stack);
    }

    public static float getKickReduction(ItemStack stack)
    {
        return Mixins.atReturn(GunModifierHelper.class, "getKickReduction", 0.0F, stack);
    }
}
