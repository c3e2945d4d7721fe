// The one short example: plays the host (the stand-in game in stubs/) for one tracked boss fight and prints what the player sees.
package example;

import java.util.UUID;

import com.drabevan.gearscoremod.GearScoreMod;
import com.mojang.authlib.GameProfile;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;

/**
 * Runs one scripted boss fight from main; the three private helpers only register items and print
 * recorded frames.
 */
public final class BossFightExample
{
    private BossFightExample() {}

    public static void main(String[] args)
    {
        // Loads GearScoreMod as a client-side mod before any registry entry, server or client
        // object below is created.
        ModLoader.load(Dist.CLIENT, GearScoreMod.class, "curios");
        Enchantment sharpness = Registry.register(BuiltInRegistries.ENCHANTMENT, "minecraft:sharpness", new Enchantment(false));
        // The id "minecraft:wither" matches a SteveBossConfig entry, with requirement 35 and
        // "NECROTIC DECAY SIGNATURE".
        EntityType<Monster> witherType = EntityType.register("minecraft:wither", 0.9F, 3.5F);

        MinecraftServer server = new MinecraftServer();
        ServerPlayer player = new ServerPlayer(server, server.overworld(), new GameProfile(UUID.randomUUID(), "Steve"));
        player.setPos(0.0D, 64.0D, 0.0D);
        Minecraft mc = new Minecraft(427, 240);
        mc.connect(player);
        server.placeNewPlayer(player);

        // Armour defense across the four iron pieces totals 2 + 6 + 5 + 2 = 15.
        player.setItemSlot(EquipmentSlot.HEAD, new ItemStack(armor("iron_helmet", ArmorItem.Type.HELMET, 2)));
        player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(armor("iron_chestplate", ArmorItem.Type.CHESTPLATE, 6)));
        player.setItemSlot(EquipmentSlot.LEGS, new ItemStack(armor("iron_leggings", ArmorItem.Type.LEGGINGS, 5)));
        player.setItemSlot(EquipmentSlot.FEET, new ItemStack(armor("iron_boots", ArmorItem.Type.BOOTS, 2)));
        // The sword gets 6.0 and -2.4 as its two values and durability 1561, then Sharpness at
        // level 3.
        ItemStack sword = new ItemStack(item("diamond_sword", new SwordItem(6.0D, -2.4D, new Item.Properties().durability(1561))));
        sword.enchant(sharpness, 3);
        player.setItemSlot(EquipmentSlot.MAINHAND, sword);
        for (EquipmentSlot slot : EquipmentSlot.values())
        {
            if (!player.m_6844_(slot).m_41619_()) System.out.println("Tooltip " + player.m_6844_(slot).getTooltipLines(mc.f_91074_));
        }

        Monster wither = new Monster(witherType, server.overworld());
        wither.m_21051_(Attributes.f_22276_).m_22100_(300.0D);
        wither.m_21153_(300.0F);
        wither.setPos(6.0D, 64.0D, 0.0D);
        server.overworld().addFreshEntity(wither);
        System.out.println("The wither spawns with max health " + wither.m_21133_(Attributes.f_22276_));
        show("HUD", mc.frame(0.0F));

        // Damage is measured as the drop in the wither's health reading, so the printed number is
        // what actually landed, not the 10 points passed to hurt.
        float before = wither.m_21223_();
        wither.hurt(new DamageSource(player, player), 10.0F);
        System.out.println("A 10-point sword hit deals " + (before - wither.m_21223_()) + "; messages " + player.messages);

        for (int i = 0; i < 20; i++)
        {
            server.tick();
            mc.tick();
        }
        // Jumps Util's hand-advanced clock by 5000 ms, which is longer than the 3400 ms duration
        // in SteveBossConfig's timeline.
        Util.advance(5000L);

        mc.m_91152_(new InventoryScreen(mc.f_91074_));
        // If the screen is sized to the 427x240 window, the centred 176x166 panel sits at left
        // (427-176)/2 = 125 and top (240-166)/2 = 37, so this left click lands at 155,11 inside
        // it.
        mc.click(280.0D, 48.0D, 0);
        // Thirty frames are drawn and discarded before the one that is printed.
        for (int i = 0; i < 30; i++) mc.frame(0.0F);
        show("Inventory panel", mc.frame(0.0F));
        mc.m_91152_(null);

        // A 1000-point hit against 300 maximum health ends the fight, and the loop below prints
        // the id of each item entity left in the level.
        wither.hurt(new DamageSource(player, player), 1000.0F);
        for (var entity : server.overworld().m_8583_())
        {
            if (entity instanceof ItemEntity drop) System.out.println("Drop: " + BuiltInRegistries.f_257033_.m_7981_(drop.getItem().m_41720_()));
        }
        // Cumulative times after the kill are 300, 2000, 3500, 3800, 5300 and 7800 ms; against the
        // timeline marks 650, 1900, 2500 and 3400, the first falls before 650, the second between
        // 1900 and 2500, and the third just past 3400.
        for (long step : new long[] { 300L, 1700L, 1500L, 300L, 1500L, 2500L })
        {
            Util.advance(step);
            show("HUD", mc.frame(0.0F));
        }
    }

    /**
     * Every armour piece shares durability 165 and 0.0 for the two trailing values; only the slot
     * type and defense differ.
     */
    private static Item armor(String id, ArmorItem.Type type, int defense)
    {
        return item(id, new ArmorItem(type, defense, 0.0D, 0.0D, new Item.Properties().durability(165)));
    }

    private static Item item(String id, Item item)
    {
        // Prefixes "minecraft:" and registers into the same registry that the drop loop reads ids
        // back from, returning the item so calls can be nested.
        return Registry.register(BuiltInRegistries.f_257033_, "minecraft:" + id, item);
    }

    private static void show(String what, GuiGraphics frame)
    {
        // Joins the frame's recorded strings in drawing order with " | ".
        System.out.println(what + ": " + String.join(" | ", frame.strings()));
    }
}
