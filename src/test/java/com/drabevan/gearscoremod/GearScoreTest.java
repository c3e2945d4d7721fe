/*
 * Checks how GearScoreEvents scores single items and how those scores feed into combat. The items
 * cover enchantment weights and curses, affix rarities and gems built as NBT, gun ids, and reforge
 * tiers whose bonus is measured from the attribute modifiers a stack grants or else taken from
 * fixed tier values. A Forge listener registered at boot adds modifiers for the Reforged Tier tag,
 * so scoring reads them through ItemAttributeModifierEvent. The last tests cover the damage
 * penalty for a weapon above the wielder's readiness, and a stabilized readiness that keeps its
 * peak.
 */
package com.drabevan.gearscoremod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static com.drabevan.gearscoremod.TestWorld.reforged;

import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ItemAttributeModifierEvent;
import net.minecraftforge.eventbus.api.EventPriority;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class GearScoreTest
{
    /**
     * Items and the arrow damage attribute registered at boot under the ids that the scorer and
     * the listener look up.
     */
    private static Item bow, shield, pickaxe;
    private static Attribute arrowDamage;
    // Reforged, as the tests play it: each tier adds these modifiers to the stack's modifiers.
    private record TierModifier(Attribute attribute, double amount, AttributeModifier.Operation operation) {}

    private static final Map<String, TierModifier> REFORGED = Map.of(
            "tiered:melee_weapons/sharp", new TierModifier(Attributes.f_22281_, 1.0, AttributeModifier.Operation.ADDITION),
            "tiered:melee_weapons/dull", new TierModifier(Attributes.f_22281_, -0.95, AttributeModifier.Operation.MULTIPLY_TOTAL),
            "tiered:armors/fortified", new TierModifier(Attributes.f_22284_, 1.0, AttributeModifier.Operation.ADDITION));

    @BeforeAll
    static void boot()
    {
        TestWorld.boot();
        bow = Registry.register(BuiltInRegistries.f_257033_, "minecraft:bow", new Item(new Item.Properties()));
        shield = Registry.register(BuiltInRegistries.f_257033_, "minecraft:shield", new Item(new Item.Properties()));
        pickaxe = Registry.register(BuiltInRegistries.f_257033_, "minecraft:iron_pickaxe", new Item(new Item.Properties()));
        arrowDamage = Registry.register(BuiltInRegistries.f_256951_, "unionlib:generic.arrow_damage", new Attribute("attribute.name.arrow_damage", 2.0));
        // Reads the Reforged Tier string, which is empty when the stack has no tag. bows/powerful
        // adds a 1.0 multiply-total to arrow damage in any slot, while REFORGED armor tiers apply
        // only in the chest slot and weapon tiers only in the main hand.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, ItemAttributeModifierEvent.class, event -> {
            ItemStack stack = event.getItemStack();
            String tier = stack.m_41782_() ? stack.m_41783_().m_128469_("Reforged").m_128461_("Tier") : "";
            if (tier.equals("tiered:bows/powerful")) event.addModifier(arrowDamage, new AttributeModifier(tier, 1.0, AttributeModifier.Operation.MULTIPLY_TOTAL));
            TierModifier m = REFORGED.get(tier);
            if (m != null && event.getSlotType() == (m.attribute() == Attributes.f_22284_ ? EquipmentSlot.CHEST : EquipmentSlot.MAINHAND))
            {
                event.addModifier(m.attribute(), new AttributeModifier(tier, m.amount(), m.operation()));
            }
        });
    }

    /**
     * Wraps the gem id in an inner tag; when rarity is not null it also adds an affix_data
     * compound holding the gem's own rarity.
     */
    private static CompoundTag gem(String id, String rarity)
    {
        CompoundTag inner = new CompoundTag();
        inner.m_128359_("gem", id);
        if (rarity != null)
        {
            CompoundTag affix = new CompoundTag();
            affix.m_128359_("rarity", rarity);
            inner.m_128365_("affix_data", affix);
        }
        CompoundTag gem = new CompoundTag();
        gem.m_128365_("tag", inner);
        return gem;
    }

    /**
     * Gives the item an affix_data tag holding the item's rarity and a one-gem list.
     */
    private static ItemStack affixed(Item item, String rarity, CompoundTag gem)
    {
        ItemStack stack = new ItemStack(item);
        CompoundTag affix = new CompoundTag();
        affix.m_128359_("rarity", rarity);
        ListTag gems = new ListTag();
        gems.add(gem);
        affix.m_128365_("gems", gems);
        stack.getOrCreateTag().m_128365_("affix_data", affix);
        return stack;
    }

    @Test
    void tooltipShowsTheSummedGearScoreInGoldOnlyForListedItems()
    {
        TestWorld world = new TestWorld();
        ItemStack sword = affixed(TestWorld.diamondSword, "apotheosis:rare", gem("apotheosis:core/ballast", "apotheosis:epic"));
        sword.enchant(TestWorld.sharpness, 3);

        List<Component> lines = sword.getTooltipLines(world.mc.f_91074_);

        // 35 base + 3 x Sharpness weight 3 + rare 10 + ballast 10 x epic 0.8 x 3
        assertEquals("Gear Score: 78", lines.get(1).getString());
        // The score sits on the second tooltip line, in gold; a stick has no score, so it gets no
        // such line.
        assertEquals(ChatFormatting.GOLD, ((MutableComponent) lines.get(1)).style());
        assertEquals(1, new ItemStack(TestWorld.stick).getTooltipLines(world.mc.f_91074_).size());
    }

    @Test
    void scorePartsSubtractCursesAndFallBackToDefaultWeights()
    {
        ItemStack sword = new ItemStack(TestWorld.diamondSword);
        sword.enchant(TestWorld.bindingCurse, 1);
        sword.enchant(TestWorld.knockback, 2);
        // A curse lowers the score: binding at level 1 takes off 5, while knockback at level 2
        // adds 2.
        assertEquals(35 - 5 + 2, GearScoreEvents.getItemScore(sword));

        // unknown rarity adds nothing; an unknown gem weighs 3 and counts as common (0.2) without its own rarity
        assertEquals(35 + 2, GearScoreEvents.getItemScore(affixed(TestWorld.diamondSword, "apotheosis:unknown", gem("x:y", null))));
        assertEquals(0, GearScoreEvents.getItemScore(ItemStack.EMPTY));
    }

    @Test
    void gunsScoreByTheirGunIdNamespaceNormalised()
    {
        ItemStack revolver = new ItemStack(TestWorld.gun);
        revolver.getOrCreateTag().m_128359_("GunId", "otherpack:revolver");
        // The GunId namespace is ignored in the lookup: otherpack:revolver scores as the
        // revolver's 18, while an unknown path scores 0.
        assertEquals(18, GearScoreEvents.getItemScore(revolver));
        revolver.getOrCreateTag().m_128359_("GunId", "jeg:unknown");
        assertEquals(0, GearScoreEvents.getItemScore(revolver));
    }

    @Test
    void reforgeBonusIsMeasuredFromAttributesAndNeverDestroysTheScore()
    {
        // sharp adds measured attack damage above the base 35; dull's -0.95 multiply-total cuts
        // damage to a twentieth, yet the score stays at 1; an id outside the tiered namespace is
        // ignored.
        assertTrue(GearScoreEvents.getItemScore(reforged(TestWorld.diamondSword, "tiered:melee_weapons/sharp")) > 35);
        assertEquals(1, GearScoreEvents.getItemScore(reforged(TestWorld.diamondSword, "tiered:melee_weapons/dull")));
        assertEquals(35, GearScoreEvents.getItemScore(reforged(TestWorld.diamondSword, "untiered:melee_weapons/sharp")));
        // The 1.0 multiply-total on arrow damage counts 30 on top of the bow's 10.
        assertEquals(10 + 30, GearScoreEvents.getItemScore(reforged(bow, "tiered:bows/powerful")));
        // a small measured armour gain of a fortified tier counts as 10
        assertEquals(18 + 10, GearScoreEvents.getItemScore(reforged(TestWorld.ironChest, "tiered:armors/fortified")));
    }

    @Test
    void reforgeFallsBackToTierValuesWhenNothingMeasurable()
    {
        // The listener adds no modifier for these tiers, so fixed tier values apply: 57 for a
        // legendary bow, 56 for legendary armor on a shield, 8 for a fortified shield, 16 for a
        // legendary tool, and nothing for a fishing rod tier on a pickaxe.
        assertEquals(10 + 57, GearScoreEvents.getItemScore(reforged(bow, "tiered:bows/legendary")));
        assertEquals(8 + 56, GearScoreEvents.getItemScore(reforged(shield, "tiered:armors/legendary")));
        assertEquals(8 + 8, GearScoreEvents.getItemScore(reforged(shield, "tiered:shields/fortified")));
        assertEquals(6 + 16, GearScoreEvents.getItemScore(reforged(pickaxe, "tiered:standard_tools/legendary")));
        assertEquals(6, GearScoreEvents.getItemScore(reforged(pickaxe, "tiered:fishing_rods/legendary")));
    }

    @Test
    void weaponAboveReadinessLosesOnePercentPerPointAndWarns()
    {
        TestWorld world = new TestWorld();
        TestWorld.wearIron(world.player);
        world.player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(TestWorld.netheriteSword));
        // A zombie spawned through boss starts at 300, the value the damage below is measured
        // from.
        Monster zombie = world.boss(TestWorld.zombie, false);

        // One percent per point: 35.06 points take 35.06 percent off the 10 damage, leaving 6.494,
        // and the attacker gets the warning on the action bar.
        zombie.hurt(new DamageSource(world.player, world.player), 10.0F);

        // readiness (18*.30 + 16*.25 + 12*.15 + 10*.15) / .85 = 14.94; deficit 35.06 of the sword's 50
        assertEquals(300.0F - 10.0F * (1.0F - 0.3506F), zombie.m_21223_(), 0.01F);
        assertEquals(List.of("[action bar] You are not ready yet..."), world.player.messages);

        ServerPlayer ready = world.newPlayer("Alex");
        // A stored best average of 50 matches the sword, so Alex deals the full 10 and gets no
        // warning, even though no armor is worn.
        ready.getPersistentData().m_128347_("gearscore_max_avg", 50.0);
        ready.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(TestWorld.netheriteSword));
        zombie.hurt(new DamageSource(ready, ready), 10.0F);
        assertEquals(300.0F - 6.494F - 10.0F, zombie.m_21223_(), 0.01F);
        assertTrue(ready.messages.isEmpty());
    }

    @Test
    void stabilizedReadinessNeverDrops()
    {
        TestWorld world = new TestWorld();
        TestWorld.wearIron(world.player);
        // The value is captured while iron is worn; stripping every slot drops the live average to
        // 0, but the stabilized value stays at 12.7 / 0.85.
        double reached = GearScoreEvents.getStabilizedReadinessForDiagnostics(world.player);
        for (EquipmentSlot slot : EquipmentSlot.values()) world.player.setItemSlot(slot, ItemStack.EMPTY);

        assertEquals(0.0, GearScoreEvents.getPlayerAverageScoreExcludingMainhand(world.player));
        assertEquals(12.7 / 0.85, reached, 1.0E-9);
        assertEquals(reached, GearScoreEvents.getStabilizedReadinessForDiagnostics(world.player));
    }
}
