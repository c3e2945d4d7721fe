/*
 * Pure helpers for spawn handling: an eligibility test, a capped correction value and a check for
 * a fixed set of effect buffs.
 */
package com.drabevan.gearscoremod;

public final class SteveSpawnPolicy
{
    private SteveSpawnPolicy() {}

    public static boolean shouldProcess(boolean player, boolean hostile,
                                        boolean configuredBoss, boolean loadedFromDisk, boolean processed)
    {
        return !player && (hostile || configuredBoss) && !loadedFromDisk && !processed;
    }

    public static float encounterCorrection(double deficit)
    {
        // A deficit of 4 gives 6.0 and a deficit of 12 gives the cap of 15.0. NaN, infinity, zero
        // or a negative deficit give 0.
        return Double.isFinite(deficit) && deficit > 0.0 ? (float) Math.min(15.0, deficit * 1.5) : 0.0f;
    }

    public static boolean matchesLegacyBuff(String id, int amplifier, int duration)
    {
        // Durations from 900000 to 999999 inclusive pass.
        if (duration < 900000 || duration > 999999) return false;
        return switch (id)
        {
            case "minecraft:strength", "minecraft:speed" -> amplifier == 1;
            case "minecraft:regeneration", "minecraft:resistance", "minecraft:fire_resistance", "minecraft:invisibility" -> amplifier == 0;
            default -> false;
        };
    }
}
