/*
 * Checks that, with the scalinghealth mod loaded, a 300-health wither spawned next to a player in
 * full iron armor stores a pending health deficit at once. The deficit is applied on the boss's
 * second tick and never again. The test asserts max health at each step and the fed flag kept in
 * the boss's persistent data.
 */
package com.drabevan.gearscoremod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ScalingHealthTest
{
    @BeforeAll
    static void boot()
    {
        // Runs once for the class and loads scalinghealth together with the mod under test.
        TestWorld.boot("scalinghealth");
    }

    @Test
    void withScalingHealthTheDeficitIsFedOnceAtTheBossesSecondTick()
    {
        TestWorld world = new TestWorld();
        TestWorld.wearIron(world.player);
        // false means a fresh spawn, not an entity loaded from disk.
        Monster boss = world.boss(TestWorld.wither, false);
        assertEquals(300.0, boss.m_21133_(Attributes.f_22276_));
        // 35 − 12.7/0.85 ≈ 20.06, which is above the cap of 15 noted below; the 1e-9 tolerance
        // absorbs floating-point rounding.
        assertEquals(35.0 - 12.7 / 0.85, boss.getPersistentData().m_128459_("steve_scaling_health_pending_deficit"), 1.0E-9);

        world.ticks(1);
        assertEquals(300.0, boss.m_21133_(Attributes.f_22276_));
        world.ticks(1);
        // the correction is capped at 15 difficulty, which the stand-in turns into 15 max health
        assertEquals(315.0, boss.m_21133_(Attributes.f_22276_));
        // Current health is raised together with the maximum rather than left at 300.
        assertEquals(315.0F, boss.m_21223_());
        assertTrue(boss.getPersistentData().m_128471_("steve_scaling_health_fed"));
        // Forty more ticks still give 315, so the deficit is not added a second time.
        world.ticks(40);
        assertEquals(315.0, boss.m_21133_(Attributes.f_22276_));
    }
}
