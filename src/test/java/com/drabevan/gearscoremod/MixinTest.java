/*
 * Checks how reforge tiers reach a gun's stats and gear score through GunModifierHelper and
 * ReforgedGunBridge, including the limits on those stats. It also checks how BasicAttack handles a
 * combo counter event when no animation is given, and that EquipmentEventHandler plays its equip
 * sound only for the client's own player. Each test calls these entry points directly and asserts
 * the results.
 */
package com.drabevan.gearscoremod;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.shin.immersivetoolsweaponssounds.event.EquipmentEventHandler;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ttv.migami.jeg.util.GunModifierHelper;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.forgeevent.ComboCounterHandleEvent;
import yesman.epicfight.skill.BasicAttack;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

class MixinTest
{
    @BeforeAll
    static void boot()
    {
        TestWorld.boot();
    }

    /**
     * Builds a reforged gun stack with GunId set to jeg:revolver, which gives it the base score of
     * 18 seen below.
     */
    private static ItemStack revolver(String tier)
    {
        ItemStack stack = TestWorld.reforged(TestWorld.gun, tier);
        stack.m_41783_().m_128359_("GunId", "jeg:revolver");
        return stack;
    }

    @Test
    void reforgedGunTierModifiesTheGunAndItsGearScore()
    {
        TestWorld world = new TestWorld();
        ItemStack legendary = revolver("tiered:guns/legendary");
        // The legendary gun tier scales damage by 1.25, speed by 1.15, and spread and recoil by
        // 0.8; it cuts the rate from 10 to 9 and adds 0.08 crit chance and 0.2 kick reduction.
        assertEquals(12.5F, GunModifierHelper.getModifiedProjectileDamage(legendary, 10.0F), 1.0E-5F);
        assertEquals(115.0, GunModifierHelper.getModifiedProjectileSpeed(legendary, 100.0), 1.0E-9);
        assertEquals(9, GunModifierHelper.getModifiedRate(legendary, 10));
        assertEquals(0.08F, GunModifierHelper.getCriticalChance(legendary), 1.0E-6F);
        assertEquals(0.8F, GunModifierHelper.getModifiedSpread(legendary, 1.0F), 1.0E-6F);
        assertEquals(0.8F, GunModifierHelper.getRecoilModifier(legendary), 1.0E-6F);
        assertEquals(0.2F, GunModifierHelper.getKickReduction(legendary), 1.0E-6F);
        // 18 + round(18 x (1.25 x 1.15 x 1.08 - 1))
        assertEquals("Gear Score: 28", legendary.getTooltipLines(world.mc.f_91074_).get(1).getString());

        // A melee tier on a gun leaves every stat and the base score of 18 untouched.
        ItemStack melee = revolver("tiered:melee_weapons/legendary");
        assertEquals(10.0F, GunModifierHelper.getModifiedProjectileDamage(melee, 10.0F));
        assertEquals(10, GunModifierHelper.getModifiedRate(melee, 10));
        assertEquals(0.0F, GunModifierHelper.getCriticalChance(melee));
        assertEquals(1.0F, GunModifierHelper.getRecoilModifier(melee));
        assertEquals("Gear Score: 18", melee.getTooltipLines(world.mc.f_91074_).get(1).getString());
    }

    @Test
    void gunTierClampsRateAndChances()
    {
        ItemStack legendary = revolver("tiered:guns/legendary");
        // The rate does not drop below 1; rusty raises 10 to 11 and costs 6 points on a base of
        // 40; crit 0.95 + 0.08 and kick 0.9 + 0.2 are capped at 1; an unknown gun tier adds
        // nothing.
        assertEquals(1, GunModifierHelper.getModifiedRate(legendary, 1));
        assertEquals(11, GunModifierHelper.getModifiedRate(revolver("tiered:guns/rusty"), 10));
        assertEquals(-6, ReforgedGunBridge.getGearScoreBonus(revolver("tiered:guns/rusty"), 40));
        assertEquals(1.0F, ReforgedGunBridge.applyCritChance(legendary, 0.95F));
        assertEquals(1.0F, ReforgedGunBridge.applyKickReduction(legendary, 0.9F));
        assertEquals(0, ReforgedGunBridge.getGearScoreBonus(revolver("tiered:guns/unknown"), 40));
    }

    @Test
    void comboEventWithoutAnimationIsSkippedUnlessTheComboTimedOut()
    {
        SkillContainer container = new SkillContainer();
        // With no animation, the ANOTHER_ACTION_ANIMATION event is skipped and the counter stays
        // at 3.
        container.setComboCounter(3);
        BasicAttack.setComboCounterWithEvent(ComboCounterHandleEvent.Causal.ANOTHER_ACTION_ANIMATION, new ServerPlayerPatch(), container, null, 0);
        assertEquals(3, container.getComboCounter());

        // With an animation the event applies and sets 2; TIME_EXPIRED applies even without an
        // animation and resets the counter to 0.
        BasicAttack.setComboCounterWithEvent(ComboCounterHandleEvent.Causal.ANOTHER_ACTION_ANIMATION, new ServerPlayerPatch(), container, new StaticAnimation(), 2);
        assertEquals(2, container.getComboCounter());
        BasicAttack.setComboCounterWithEvent(ComboCounterHandleEvent.Causal.TIME_EXPIRED, new ServerPlayerPatch(), container, null, 0);
        assertEquals(0, container.getComboCounter());
    }

    @Test
    void equipmentSoundsPlayOnlyForTheLocalPlayersClientTick()
    {
        TestWorld world = new TestWorld();
        // played lists the sounds started through m_91106_; ticks for the server player and for a
        // second LocalPlayer wrapping Alex play nothing, and only the client's own player plays
        // the equip sound.
        var played = world.mc.m_91106_().played;
        EquipmentEventHandler.onPlayerTick(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, world.player));
        LocalPlayer other = new LocalPlayer(world.mc.f_91073_, world.newPlayer("Alex"));
        EquipmentEventHandler.onPlayerTick(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, other));
        assertEquals(0, played.size());

        EquipmentEventHandler.onPlayerTick(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, world.mc.f_91074_));
        assertEquals(1, played.size());
        SoundInstance sound = played.get(0);
        assertEquals("immersivetoolsweaponssounds:equip", sound.sound().location().toString());
    }
}
