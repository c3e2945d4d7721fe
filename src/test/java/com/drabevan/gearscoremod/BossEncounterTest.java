/*
 * Exercises the boss encounter flow on a TestWorld booted once for the class: spawn-time scaling
 * of tracked bosses from the weakest nearby survival player, the HUD cards drawn each frame, the
 * finisher camera that plays on a kill, one-time assimilation, conditional nether star drops and
 * the removal of long-lived legacy buffs. Each test builds a fresh TestWorld. frameAfter moves the
 * clock forward and returns the HUD lines of the next frame, so its millisecond arguments add up
 * and the asserted texts depend on their order. The last two tests call SteveSpawnPolicy and
 * SteveFinisherVariantSelector directly, without a world.
 */
package com.drabevan.gearscoremod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import com.drabevan.gearscoremod.client.SteveAssimilationOverlay;
import com.drabevan.gearscoremod.client.SteveFinisherCamera;
import com.drabevan.gearscoremod.client.SteveFinisherVariant;
import com.drabevan.gearscoremod.client.SteveFinisherVariantSelector;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class BossEncounterTest
{
    @BeforeAll
    static void boot()
    {
        TestWorld.boot();
    }

    @Test
    void trackedBossIsEmpoweredByTheWeakestNearbySurvivalPlayer()
    {
        TestWorld world = new TestWorld();
        TestWorld.wearIron(world.player);
        // iron readiness 14.94 against the wither's 35: x(1 + 0.02 x 20.06)
        assertEquals(300.0 * (1.0 + 0.02 * (35.0 - 12.7 / 0.85)), world.boss(TestWorld.wither, false).m_21133_(Attributes.f_22276_), 1.0E-6);

        ServerPlayer naked = world.newPlayer("Alex");
        world.server.placeNewPlayer(naked);
        // With Alex present at readiness 0, the weakest player now sets the deficit: 35 - 0 = 35
        // gives 1 + 0.02 x 35 = 1.7, so 300 becomes 510.
        Monster boss = world.boss(TestWorld.wither, false);
        assertEquals(300.0 * 1.7, boss.m_21133_(Attributes.f_22276_), 1.0E-6);
        // The current value is raised to the new maximum as well, not left at the base.
        assertEquals(510.0F, boss.m_21223_());

        // With the second argument true the boss keeps its unscaled 300.
        assertEquals(300.0, world.boss(TestWorld.wither, true).m_21133_(Attributes.f_22276_));
        Monster processed = new Monster(TestWorld.wither, world.server.overworld());
        // A monster already flagged as processed in its persistent data is left at 20 when it is
        // added.
        processed.getPersistentData().m_128379_("gearscore_spawn_processed_v1", true);
        world.server.overworld().addFreshEntity(processed);
        assertEquals(20.0, processed.m_21133_(Attributes.f_22276_));
        // Creative players are skipped when picking the weakest, so the iron-clad player sets the
        // scaling again.
        naked.setGameMode(GameType.CREATIVE);
        assertEquals(300.0 * (1.0 + 0.02 * (35.0 - 12.7 / 0.85)), world.boss(TestWorld.wither, false).m_21133_(Attributes.f_22276_), 1.0E-6);
    }

    @Test
    void nearbyPlayersSeeTheEncounterCardUntilItRunsOut()
    {
        TestWorld world = new TestWorld();
        TestWorld.wearIron(world.player);
        world.boss(TestWorld.wither, false);

        // At 500 ms the card shows the wither's threshold 35 and the player's readiness 14.94
        // rounded to 15, rated CRITICAL.
        List<String> hud = world.frameAfter(500L);
        assertEquals(List.of("S.T.E.V.E. // NEW HOSTILE PROFILE", "ENTITY.MINECRAFT.WITHER", "NECROTIC DECAY SIGNATURE",
                "THREAT THRESHOLD", "35", "CHASSIS GS", "15", "ASSESSMENT", "CRITICAL"), hud);
        // By 4300 ms after the spawn the card has expired.
        assertTrue(world.frameAfter(3800L).isEmpty());

        // Recording the wither as killed and storing a best average of 30 drops NEW from the
        // header and lowers the assessment to ELEVATED.
        ListTag killed = new ListTag();
        killed.add(StringTag.m_129297_("minecraft:wither"));
        world.player.getPersistentData().m_128365_("gearscore_killed_bosses", killed);
        world.player.getPersistentData().m_128347_("gearscore_max_avg", 30.0);
        world.boss(TestWorld.wither, false);
        hud = world.frameAfter(0L);
        assertEquals("S.T.E.V.E. // HOSTILE PROFILE", hud.get(0));
        assertEquals("ELEVATED", hud.get(hud.size() - 1));
    }

    @Test
    void finisherCameraPlaysForTheKillerThenReturnsAndReleasesTheAssimilationCard()
    {
        TestWorld world = new TestWorld();
        // The 5000 ms wait lets the encounter card expire before the kill.
        Monster boss = world.boss(TestWorld.wither, false);
        world.frameAfter(5000L);
        world.kill(boss, world.player);

        // Right after the kill, m_91288_ no longer returns the player, the hand is hidden, a held
        // key is released on tick and clicks are refused, while the assimilation card waits for
        // the camera.
        assertTrue(SteveFinisherCamera.isActive());
        assertNotSame(world.mc.f_91074_, world.mc.m_91288_());
        List<String> hud = world.frameAfter(0L);
        assertEquals(List.of("S.T.E.V.E. // TERMINATION PROTOCOL", "TARGET: ENTITY.MINECRAFT.WITHER", "EXECUTION VECTOR LOCKED"), hud);
        assertFalse(world.mc.handRendered);
        world.mc.f_91066_.f_92085_.m_7249_(true);
        world.mc.tick();
        assertFalse(world.mc.f_91066_.f_92085_.isDown());
        assertFalse(world.mc.clickInteraction(0));
        assertFalse(SteveAssimilationOverlay.isActive());

        world.frameAfter(1200L); // a melee kill replays the swing before the impact
        assertTrue(world.mc.f_91074_.f_20911_);
        // The impact line appears 2000 ms after the kill.
        assertEquals("VITAL CORE COLLAPSE", world.frameAfter(800L).get(2));

        // At 3400 ms the camera hands back to the player, hand rendering and clicks return, and
        // the acquisition card takes over.
        assertEquals("S.T.E.V.E. // SIGNATURE ACQUIRED", world.frameAfter(1400L).get(0));
        assertSame(world.mc.f_91074_, world.mc.m_91288_());
        assertTrue(world.mc.clickInteraction(0));
        assertTrue(world.mc.handRendered);
    }

    @Test
    void firstSurvivalKillAssimilatesOnceAndCreativeKillsOnlySimulate()
    {
        TestWorld world = new TestWorld();
        world.kill(world.boss(TestWorld.wither, false), world.player);
        world.frameAfter(3400L); // the finisher camera ends and hands over to the card

        // The first survival kill stores a permanent bonus of 1 and marks the wither as
        // assimilated.
        assertEquals(1.0, GearScoreEvents.getPermanentAssimilationBonus(world.player));
        assertTrue(GearScoreEvents.hasAssimilatedBoss(world.player, "minecraft:wither"));
        // Counting from the kill: ASSIMILATING at 4400 ms, the complete card at 6400 ms, and
        // nothing left at 7900 ms.
        assertEquals("S.T.E.V.E. // ASSIMILATING", world.frameAfter(1000L).get(0));
        List<String> complete = world.frameAfter(2000L);
        assertEquals(List.of("S.T.E.V.E. // ASSIMILATION COMPLETE", "ENTITY.MINECRAFT.WITHER", "NECROTIC LIMITER REMOVED",
                "CALIBRATION GAIN", "+1", "TOTAL ASSIMILATION", "+1", "STABILIZED CRI", "1"), complete);
        assertTrue(world.frameAfter(1500L).isEmpty());

        // A second kill of an already assimilated boss shows no card and leaves the bonus at 1.
        world.kill(world.boss(TestWorld.wither, false), world.player);
        assertTrue(world.frameAfter(3400L).isEmpty());
        assertEquals(1.0, GearScoreEvents.getPermanentAssimilationBonus(world.player));

        // In creative the kill only shows a simulation card and stores nothing.
        world.player.setGameMode(GameType.CREATIVE);
        world.kill(world.boss(TestWorld.naga, false), world.player);
        world.frameAfter(3400L);
        List<String> simulated = world.frameAfter(3000L);
        assertEquals("S.T.E.V.E. // SIMULATION COMPLETE", simulated.get(0));
        assertTrue(simulated.contains("NO PERMANENT CALIBRATION"));
        assertFalse(GearScoreEvents.hasAssimilatedBoss(world.player, "twilightforest:naga"));
        assertEquals(1.0, GearScoreEvents.getPermanentAssimilationBonus(world.player));
    }

    @Test
    void netherStarDropsOnlyWhenTheWeakestWasMoreThanOneAndAHalfUnder()
    {
        TestWorld world = new TestWorld();
        TestWorld.wearIron(world.player);
        // Iron readiness 14.94 is 20.06 under the wither's 35, well past 1.5, so one star drops.
        world.kill(world.boss(TestWorld.wither, false), world.player);
        assertEquals(1, netherStars(world));

        world.player.setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY);
        world.player.setItemSlot(EquipmentSlot.FEET, ItemStack.EMPTY);
        // chest and legs give 11.06 against the naga's 12: under, but by less than 1.5
        world.kill(world.boss(TestWorld.naga, false), world.player);
        // The count stays at 1, so the naga kill added no star.
        assertEquals(1, netherStars(world));
    }

    /**
     * Counts dropped item entities in the overworld holding Items.f_42686_; drops from earlier
     * kills stay in the world, so the count is cumulative.
     */
    private static long netherStars(TestWorld world)
    {
        long count = 0;
        for (var entity : world.server.overworld().m_8583_())
        {
            if (entity instanceof ItemEntity drop && drop.getItem().m_41720_() == Items.f_42686_) count++;
        }
        return count;
    }

    @Test
    void trackedBossesLoseLegacyBuffsEvenWhenLoadedFromDisk()
    {
        TestWorld world = new TestWorld();
        // All three monsters carry strength at amplifier 1: a tracked wither for 950000 ticks, a
        // tracked wither for 600 ticks, and an untracked zombie for 950000 ticks.
        Monster legacy = new Monster(TestWorld.wither, world.server.overworld());
        legacy.addEffect(new MobEffectInstance(TestWorld.strength, 950_000, 1));
        Monster shortBuff = new Monster(TestWorld.wither, world.server.overworld());
        shortBuff.addEffect(new MobEffectInstance(TestWorld.strength, 600, 1));
        Monster untracked = new Monster(TestWorld.zombie, world.server.overworld());
        untracked.addEffect(new MobEffectInstance(TestWorld.strength, 950_000, 1));

        // These adds pass true, the case the test name calls loaded from disk; only the long
        // effect on the tracked boss is removed.
        world.server.overworld().addEntity(legacy, true);
        world.server.overworld().addEntity(shortBuff, true);
        world.server.overworld().addEntity(untracked, true);

        assertTrue(legacy.m_21220_().isEmpty());
        assertEquals(1, shortBuff.m_21220_().size());
        assertEquals(1, untracked.m_21220_().size());
        // Pins the registry id of TestWorld.strength, the id the legacy buff rules below are
        // written against.
        assertEquals("minecraft:strength", BuiltInRegistries.MOB_EFFECT.m_7981_(TestWorld.strength).toString());
    }

    @Test
    void spawnPolicyRules()
    {
        // Across these cases, a true first flag always rejects; otherwise the second or third flag
        // must be set while the fourth and fifth stay false.
        assertFalse(SteveSpawnPolicy.shouldProcess(true, true, true, false, false));
        assertFalse(SteveSpawnPolicy.shouldProcess(false, false, false, false, false));
        assertTrue(SteveSpawnPolicy.shouldProcess(false, false, true, false, false));
        assertTrue(SteveSpawnPolicy.shouldProcess(false, true, false, false, false));
        assertFalse(SteveSpawnPolicy.shouldProcess(false, true, true, true, false));
        assertFalse(SteveSpawnPolicy.shouldProcess(false, true, true, false, true));

        // encounterCorrection turns NaN and negatives into 0, maps 4 to 6 and maps 20 to 15.
        assertEquals(0.0F, SteveSpawnPolicy.encounterCorrection(Double.NaN));
        assertEquals(0.0F, SteveSpawnPolicy.encounterCorrection(-3.0));
        assertEquals(6.0F, SteveSpawnPolicy.encounterCorrection(4.0));
        assertEquals(15.0F, SteveSpawnPolicy.encounterCorrection(20.0));

        // A legacy strength buff needs amplifier 1 and a duration from 900000 up to, but not
        // including, 1000000; regeneration at amplifier 0 matches, haste does not.
        assertTrue(SteveSpawnPolicy.matchesLegacyBuff("minecraft:strength", 1, 900_000));
        assertFalse(SteveSpawnPolicy.matchesLegacyBuff("minecraft:strength", 1, 899_999));
        assertFalse(SteveSpawnPolicy.matchesLegacyBuff("minecraft:strength", 1, 1_000_000));
        assertFalse(SteveSpawnPolicy.matchesLegacyBuff("minecraft:strength", 0, 950_000));
        assertTrue(SteveSpawnPolicy.matchesLegacyBuff("minecraft:regeneration", 0, 950_000));
        assertFalse(SteveSpawnPolicy.matchesLegacyBuff("minecraft:haste", 0, 950_000));
    }

    @Test
    void finisherVariantsComeFromABagWithoutRepeatsAndSkipCrosscutForHugeBosses()
    {
        // Twelve draws for a small boss must cover every variant, with no draw equal to the one
        // before it.
        Set<SteveFinisherVariant> seen = EnumSet.noneOf(SteveFinisherVariant.class);
        SteveFinisherVariant last = null;
        for (int i = 0; i < 12; i++)
        {
            SteveFinisherVariant next = SteveFinisherVariantSelector.next(1.0, 2.0);
            assertNotSame(last, next);
            seen.add(next);
            last = next;
        }
        assertEquals(EnumSet.allOf(SteveFinisherVariant.class), seen);
        // last carries over from the first loop, so the first large-boss draw also cannot repeat
        // the final small-boss draw; with 6.0 and 8.0, CROSSCUT is never drawn.
        for (int i = 0; i < 12; i++)
        {
            SteveFinisherVariant next = SteveFinisherVariantSelector.next(6.0, 8.0);
            assertNotSame(SteveFinisherVariant.CROSSCUT, next);
            assertNotSame(last, next);
            last = next;
        }
    }
}
