/*
 * Scales gun stats by a tier read from an item's NBT. Each apply method looks the tier up through
 * tierOf and returns its input unchanged when none is found; otherwise it combines the input with
 * that tier's factor. The tier string must sit under the "Reforged" entry, start with
 * "tiered:guns/", and end in one of the six keys of TIERS. getGearScoreBonus turns the same
 * factors into an extra score.
 */
package com.drabevan.gearscoremod;

import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public final class ReforgedGunBridge
{
    private static final String GUN_TIER_PREFIX = "tiered:guns/";

    private record Tier(double damage, double velocity, double rate, double crit, double spread, double recoil, double kick) {}

    private static final Map<String, Tier> TIERS = Map.of(
            "rusty", new Tier(0.90, 0.95, 0.95, 0.00, 1.20, 1.10, 0.00),
            "light", new Tier(1.00, 1.05, 1.10, 0.00, 1.00, 1.05, 0.00),
            "precise", new Tier(1.00, 1.10, 1.00, 0.02, 0.75, 1.00, 0.00),
            "rare", new Tier(1.08, 1.05, 1.05, 0.02, 0.95, 0.95, 0.05),
            "epic", new Tier(1.15, 1.10, 1.10, 0.05, 0.90, 0.90, 0.10),
            "legendary", new Tier(1.25, 1.15, 1.15, 0.08, 0.80, 0.80, 0.20)
    );

    private ReforgedGunBridge() {}

    public static float applyDamage(ItemStack stack, float damage)
    {
        Tier tier = tierOf(stack);
        return tier == null ? damage : (float) (damage * tier.damage());
    }

    public static double applyVelocity(ItemStack stack, double velocity)
    {
        Tier tier = tierOf(stack);
        return tier == null ? velocity : velocity * tier.velocity();
    }

    public static int applyRate(ItemStack stack, int rate)
    {
        Tier tier = tierOf(stack);
        // Divides rather than multiplies, and the result never goes below 1: rate 4 gives 4/1.15 =
        // 3.48, rounded to 3, for legendary, and 4/0.95 = 4.21, rounded to 4, for rusty.
        return tier == null ? rate : Math.max(1, (int) Math.round(rate / tier.rate()));
    }

    public static float applyCritChance(ItemStack stack, float chance)
    {
        Tier tier = tierOf(stack);
        // Crit is additive and clamped to [0, 1], so 0.95 plus legendary's 0.08 gives 1.0.
        return tier == null ? chance : (float) clamp01(chance + tier.crit());
    }

    public static float applySpread(ItemStack stack, float spread)
    {
        Tier tier = tierOf(stack);
        return tier == null ? spread : (float) (spread * tier.spread());
    }

    public static float applyRecoilReduction(ItemStack stack, float multiplier)
    {
        Tier tier = tierOf(stack);
        return tier == null ? multiplier : (float) (multiplier * tier.recoil());
    }

    public static float applyKickReduction(ItemStack stack, float reduction)
    {
        Tier tier = tierOf(stack);
        return tier == null ? reduction : (float) clamp01(reduction + tier.kick());
    }

    public static int getGearScoreBonus(ItemStack stack, int baseScore)
    {
        Tier tier = tierOf(stack);
        if (tier == null) return 0;
        // Returns 0, not baseScore, when there is no tier, and the result can be negative. For
        // base 100, legendary gives 1.25 * 1.15 * 1.08 = 1.5525, so the bonus is 55; rusty gives
        // 0.855, and Math.round(-14.5) is -14.
        return (int) Math.round(baseScore * (tier.damage() * tier.rate() * (1.0 + tier.crit()) - 1.0));
    }

    private static Tier tierOf(ItemStack stack)
    {
        if (stack == null || !stack.m_41782_()) return null;
        CompoundTag root = stack.m_41783_();
        if (!root.m_128425_("Reforged", 10)) return null;

        String tier = root.m_128469_("Reforged").m_128461_("Tier");
        if (!tier.startsWith(GUN_TIER_PREFIX)) return null;
        // An unknown suffix gets null from the map, so every apply method passes its input
        // through.
        return TIERS.get(tier.substring(GUN_TIER_PREFIX.length()));
    }

    private static double clamp01(double value)
    {
        return Math.max(0.0, Math.min(1.0, value));
    }
}
