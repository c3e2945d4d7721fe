/*
 * Static fields hold the items, enchantments, entity types and effect that boot registers, so
 * tests can reach them directly. Instance fields give each test a server, a player and a client,
 * which the constructor binds together. A test calls boot once, builds a TestWorld, then sets up
 * gear and bosses with the static helpers. It drives time with ticks, one server tick then one
 * client tick per step, or with frameAfter, which moves the stub clock and renders.
 */
package com.drabevan.gearscoremod;

import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;

/** Plays the host for the tests: boots the mod once per JVM and builds a fresh server, player and client per test. */
final class TestWorld
{
    /**
     * These are null until boot has run.
     */
    static Item ironHelmet, ironChest, ironLegs, ironBoots, diamondSword, netheriteSword, gun, stick;
    static Enchantment sharpness, bindingCurse, knockback;
    static EntityType<Monster> wither, naga, zombie;
    static MobEffect strength;

    /**
     * Field initializers run before the constructor body, so the server exists when newPlayer
     * calls server.overworld().
     */
    final MinecraftServer server = new MinecraftServer();
    final ServerPlayer player;
    /**
     * The Minecraft constructor stores itself as the static instance, so m_91087_ returns the
     * client of the most recently built TestWorld.
     */
    final Minecraft mc = new Minecraft(427, 240);

    static void boot(String... otherMods)
    {
        // Loads the mod for the client dist, together with any extra mod ids the test class passes
        // in.
        ModLoader.load(Dist.CLIENT, GearScoreMod.class, otherMods);
        // Items are registered under their game ids, so anything that looks an item up by id gets
        // these instances.
        ironHelmet = item("minecraft:iron_helmet", new ArmorItem(ArmorItem.Type.HELMET, 2, 0, 0, new Item.Properties().durability(165).enchantability(9)));
        ironChest = item("minecraft:iron_chestplate", new ArmorItem(ArmorItem.Type.CHESTPLATE, 6, 0, 0, new Item.Properties().durability(240).enchantability(9)));
        ironLegs = item("minecraft:iron_leggings", new ArmorItem(ArmorItem.Type.LEGGINGS, 5, 0, 0, new Item.Properties().durability(225).enchantability(9)));
        ironBoots = item("minecraft:iron_boots", new ArmorItem(ArmorItem.Type.BOOTS, 2, 0, 0, new Item.Properties().durability(195).enchantability(9)));
        diamondSword = item("minecraft:diamond_sword", new SwordItem(6, -2.4, new Item.Properties().durability(1561).enchantability(10)));
        netheriteSword = item("minecraft:netherite_sword", new SwordItem(7, -2.4, new Item.Properties().durability(2031).enchantability(15)));
        gun = item("jeg:abstract_gun", new Item(new Item.Properties()));
        stick = item("minecraft:stick", new Item(new Item.Properties()));
        sharpness = Registry.register(BuiltInRegistries.ENCHANTMENT, "minecraft:sharpness", new Enchantment(false));
        bindingCurse = Registry.register(BuiltInRegistries.ENCHANTMENT, "minecraft:binding_curse", new Enchantment(true));
        knockback = Registry.register(BuiltInRegistries.ENCHANTMENT, "minecraft:knockback", new Enchantment(false));
        wither = EntityType.register("minecraft:wither", 0.9F, 3.5F);
        naga = EntityType.register("twilightforest:naga", 1.75F, 3.0F);
        zombie = EntityType.register("minecraft:zombie", 0.6F, 1.95F);
        strength = Registry.register(BuiltInRegistries.MOB_EFFECT, "minecraft:strength", new MobEffect());
    }

    /**
     * Registers into the item registry and returns whatever Registry.register returns, so each
     * line of boot can assign a field directly.
     */
    private static Item item(String id, Item item) { return Registry.register(BuiltInRegistries.f_257033_, id, item); }

    TestWorld()
    {
        // The stub clock is static and shared by all tests; each new world first adds a full
        // 60,000 ms.
        Util.advance(60_000L); // let any card or camera of an earlier test run out
        // connect builds the client level and LocalPlayer from this player's level before
        // placeNewPlayer posts PlayerLoggedInEvent, so login listeners find the client already
        // connected.
        player = newPlayer("Steve");
        mc.connect(player);
        server.placeNewPlayer(player);
    }

    ServerPlayer newPlayer(String name)
    {
        // Each player gets a random UUID, so two players with the same name are still distinct
        // entities.
        ServerPlayer p = new ServerPlayer(server, server.overworld(), new GameProfile(UUID.randomUUID(), name));
        // Players start at the origin on y 64; boss places bosses at x 6, six blocks away.
        p.setPos(0.0D, 64.0D, 0.0D);
        return p;
    }

    /**
     * Gives a stack whose tag holds a Reforged compound with a string Tier, for tests that read
     * reforged tiers.
     */
    static ItemStack reforged(Item item, String tier)
    {
        ItemStack stack = new ItemStack(item);
        CompoundTag reforged = new CompoundTag();
        reforged.m_128359_("Tier", tier);
        // getOrCreateTag keeps any tag already on the stack and adds Reforged to it.
        stack.getOrCreateTag().m_128365_("Reforged", reforged);
        return stack;
    }

    /**
     * Replaces all four armor slots with fresh, unenchanted iron. It takes any Player, so it works
     * on the server player or a second player.
     */
    static void wearIron(Player p)
    {
        p.setItemSlot(EquipmentSlot.HEAD, new ItemStack(ironHelmet));
        p.setItemSlot(EquipmentSlot.CHEST, new ItemStack(ironChest));
        p.setItemSlot(EquipmentSlot.LEGS, new ItemStack(ironLegs));
        p.setItemSlot(EquipmentSlot.FEET, new ItemStack(ironBoots));
    }

    /**
     * Base max health and current health are both set to 300 before the entity is added, so code
     * that runs when it joins sees a full 300.
     */
    Monster boss(EntityType<Monster> type, boolean loadedFromDisk)
    {
        Monster boss = new Monster(type, server.overworld());
        boss.m_21051_(Attributes.f_22276_).m_22100_(300.0D);
        boss.m_21153_(300.0F);
        boss.setPos(6.0D, 64.0D, 0.0D);
        // loadedFromDisk is passed to addEntity, so a test can tell a fresh spawn from an entity
        // reloaded with its chunk.
        server.overworld().addEntity(boss, loadedFromDisk);
        return boss;
    }

    void kill(Monster boss, Player killer)
    {
        // 100,000 damage is far above the 300 health that boss sets, so a single call kills the
        // boss. The killer fills both source arguments.
        boss.hurt(new DamageSource(killer, killer), 100_000.0F);
    }

    void ticks(int count)
    {
        // The server tick runs first, then the client tick. This lets the LocalPlayer sync and the
        // client tick events see the result of each server step.
        for (int i = 0; i < count; i++)
        {
            server.tick();
            mc.tick();
        }
    }

    /** Advances the clock, renders a frame and returns its strings. */
    List<String> frameAfter(long ms)
    {
        // Anything timed on Util's clock sees ms more time pass; the partial tick is always 0.
        Util.advance(ms);
        return mc.frame(0.0F).strings();
    }
}
