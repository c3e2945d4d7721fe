/*
 * Scores equipment from bundled JSON tables plus bonuses from the stack's tag data, and uses those
 * scores to weaken under-geared players' attacks and to strengthen or reward bosses spawned near
 * them. getItemScore is the core: a base score from GEAR_SCORES, plus enchantment, Apotheosis
 * rarity, socketed-gem and reforge bonuses. The reforge bonus comes from attribute values computed
 * before and after the reforge, mapped onto piecewise reference curves. Player-level averages feed
 * getAndUpdateMaxAverage, which keeps a never-decreasing readiness in the player's persistent
 * data. The Forge event handlers share that stored readiness, a permanent bonus raised once per
 * distinct boss kill, and boss persistent-data flags that pass state from the spawn handler to a
 * later tick.
 */
package com.drabevan.gearscoremod;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mojang.logging.LogUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ServerScoreboard;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.scores.Objective;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.items.IItemHandlerModifiable;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;

import top.theillusivec4.curios.api.CuriosApi;

@Mod.EventBusSubscriber(modid = "gearscore")
public class GearScoreEvents {

    /**
     * Shared logger for load counts, failures and boss adjustments.
     */
    private static final Logger LOGGER = LogUtils.getLogger();

    // Gear Score Map (Item ResourceLocation -> Base Score)
    private static final Map<String, Integer> GEAR_SCORES = new HashMap<>();
    
    // Enchantment Weight Map (Enchantment ResourceLocation -> Weight)
    private static final Map<String, Integer> ENCHANT_WEIGHTS = new HashMap<>();
    /**
     * Gem id to base weight, filled by loadGemWeights; gems not listed count as weight 3 in
     * getSocketBonus.
     */
    private static final Map<String, Integer> GEM_WEIGHTS = new HashMap<>();

    // Rarity Bonuses
    private static final Map<String, Integer> RARITY_BONUS = Map.of(
            "apotheosis:common", 0,
            "apotheosis:uncommon", 5,
            "apotheosis:rare", 10,
            "apotheosis:epic", 15,
            "apotheosis:mythic", 20,
            "apotheosis:ancient", 30
    );

    // Gem Rarity Multipliers
    private static final Map<String, Double> RARITY_MULT = Map.of(
            "apotheosis:common", 0.2,
            "apotheosis:uncommon", 0.4,
            "apotheosis:rare", 0.6,
            "apotheosis:epic", 0.8,
            "apotheosis:mythic", 0.9,
            "apotheosis:ancient", 1.0
    );

    // Persistent player NBT keys
    private static final String MAX_AVG_KEY = "gearscore_max_avg";
    /**
     * Persistent-data key for the permanent readiness bonus, raised by 1.0 for each distinct boss
     * credited in onBossKillCredit.
     */
    private static final String PERMANENT_BONUS_KEY = "gearscore_permanent_bonus";
    /**
     * Persistent-data key for the list of boss ids already credited, which stops a second kill of
     * the same boss from adding bonus again.
     */
    private static final String KILLED_BOSSES_KEY = "gearscore_killed_bosses";

    static {
        // Runs once at class initialisation, before any handler can score an item; a failed JSON
        // load only logs, leaving that map empty so lookups fall back to their defaults.
        loadGearScores();
        loadEnchantWeights();
        loadGemWeights();
    }

    /**
     * Fills the fixed gem weight table in code rather than from a resource, so these values change
     * only with a rebuild.
     */
    private static void loadGemWeights() {
        // Weights for Apotheosis Cores
        GEM_WEIGHTS.put("apotheosis:core/ballast", 10);
        GEM_WEIGHTS.put("apotheosis:core/brawlers", 10);
        GEM_WEIGHTS.put("apotheosis:core/samurai", 10);
        GEM_WEIGHTS.put("apotheosis:core/guardian", 9);
        GEM_WEIGHTS.put("apotheosis:core/warlord", 9);
        GEM_WEIGHTS.put("apotheosis:core/combatant", 8);
        GEM_WEIGHTS.put("apotheosis:core/breach", 7);
        GEM_WEIGHTS.put("apotheosis:core/slipstream", 7);
        GEM_WEIGHTS.put("apotheosis:core/tyrannical", 7);
        GEM_WEIGHTS.put("apotheosis:core/lightning", 5);
        GEM_WEIGHTS.put("apotheosis:core/lunar", 4);
        GEM_WEIGHTS.put("apotheosis:core/solar", 4);
        GEM_WEIGHTS.put("apotheosis:core/splendor", 5);
        
        // Weights for Overworld Gems
        GEM_WEIGHTS.put("apotheosis:overworld/royalty", 12);
        GEM_WEIGHTS.put("apotheosis:overworld/earth", 5);

        // Weights for Nether Gems
        GEM_WEIGHTS.put("apotheosis:the_nether/blood_lord", 9);
        GEM_WEIGHTS.put("apotheosis:the_nether/inferno", 8);

        // Weights for Twilight Gems
        GEM_WEIGHTS.put("apotheosis:twilight/forest", 5);
        GEM_WEIGHTS.put("apotheosis:twilight/queen", 6);

        // Weights for End Gems
        GEM_WEIGHTS.put("apotheosis:the_end/endersurge", 4);
        GEM_WEIGHTS.put("apotheosis:the_end/mageslayer", 6);

        LOGGER.info("Loaded {} gem weights.", GEM_WEIGHTS.size());
    }

    /**
     * Reads enchantment weights from a classpath JSON object of id to integer; a missing resource
     * only warns, and a parse failure is logged without rethrowing.
     */
    private static void loadEnchantWeights() {
        // try-with-resources closes the stream whether parsing succeeds or throws.
        try (InputStream is = GearScoreEvents.class.getResourceAsStream("/enchant_weights.json")) {
            if (is == null) {
                LOGGER.warn("enchant_weights.json not found!");
                return;
            }
            // The TypeToken carries the generic Map<String, Integer> type to Gson, which a plain
            // class literal cannot express.
            Gson gson = new Gson();
            Type mapType = new TypeToken<Map<String, Integer>>() {}.getType();
            Map<String, Integer> loaded = gson.fromJson(new InputStreamReader(is), mapType);
            // putAll merges into the existing map, so the table fills at most once, at class
            // initialisation.
            ENCHANT_WEIGHTS.putAll(loaded);
            LOGGER.info("Loaded {} enchant weights from JSON.", ENCHANT_WEIGHTS.size());
        } catch (Exception e) {
            LOGGER.error("Failed to load enchant_weights.json", e);
        }
    }

    /**
     * Curios calls are only made behind this check, so the Curios API is used only when that mod
     * is present.
     */
    private static boolean isCuriosLoaded() {
        return ModList.get().isLoaded("curios");
    }

    /**
     * AtomicInteger serves as a mutable holder that the lambda can write to; with no Curios
     * inventory present the count stays 0.
     */
    private static int getCuriosSlotCount(Player player) {
        AtomicInteger count = new AtomicInteger(0);
        CuriosApi.getCuriosInventory(player).ifPresent(handler -> {
            count.set(handler.getEquippedCurios().getSlots());
        });
        return count.get();
    }

    /**
     * Sums getItemScore over every equipped Curios slot, so empty or unscored slots add 0 but
     * still count in getCuriosSlotCount.
     */
    private static int getCuriosTotalScore(Player player) {
        AtomicInteger total = new AtomicInteger(0);
        CuriosApi.getCuriosInventory(player).ifPresent(handler -> {
            IItemHandlerModifiable equipped = handler.getEquippedCurios();
            for (int i = 0; i < equipped.getSlots(); i++) {
                total.addAndGet(getItemScore(equipped.getStackInSlot(i)));
            }
        });
        return total.get();
    }

    /**
     * Slot count used for averaging, for example 6 + 4 Curios slots = 10; Curios slots are added
     * only when the mod is loaded.
     */
    private static int getTotalSlots(Player player) {
        // 4 armor, main hand and offhand, plus Curios slots
        int base = 6;
        if (isCuriosLoaded()) {
            base += getCuriosSlotCount(player);
        }
        return base;
    }

    /**
     * Same loading pattern as loadEnchantWeights, for the item id to base score table.
     */
    private static void loadGearScores() {
        try (InputStream is = GearScoreEvents.class.getResourceAsStream("/gearscore_data.json")) {
            if (is == null) {
                LOGGER.warn("gearscore_data.json not found!");
                return;
            }
            Gson gson = new Gson();
            Type mapType = new TypeToken<Map<String, Integer>>() {}.getType();
            Map<String, Integer> loaded = gson.fromJson(new InputStreamReader(is), mapType);
            GEAR_SCORES.putAll(loaded);
            LOGGER.info("Loaded {} Gear Score entries from JSON.", GEAR_SCORES.size());
        } catch (Exception e) {
            LOGGER.error("Failed to load gearscore_data.json", e);
        }
    }

    /**
     * Adds a gold "Gear Score: N" line to tooltips of items that are listed in the table or that
     * score above zero by some other route.
     */
    @SubscribeEvent
    public static void onItemTooltip(ItemTooltipEvent event) {
        var itemId = BuiltInRegistries.f_257033_.m_7981_(event.getItemStack().m_41720_());
        String key = itemId.toString();
        
        // The table check shows a line even when the listed base score is 0; the second check
        // covers guns scored through their GunId.
        if (GEAR_SCORES.containsKey(key) || getItemScore(event.getItemStack()) > 0) {
            int total = getItemScore(event.getItemStack());
            event.getToolTip().add(Component.m_237113_("Gear Score: " + total).m_130940_(ChatFormatting.GOLD));
        }
    }

    /**
     * Score of one stack: base score plus enchantment, rarity, reforge and socket bonuses, with 0
     * for an empty stack or any item whose base score is 0 or missing.
     */
    public static int getItemScore(ItemStack stack) {
        if (stack.m_41619_()) return 0;
        var itemId = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
        String key = itemId.toString();

        // JEG / guns
        if (key.equals("jeg:abstract_gun") && stack.m_41782_() && stack.m_41783_().m_128441_("GunId")) {
            // Guns share one registry item, so the real gun is named in the stack's GunId tag
            // string.
            String gunId = stack.m_41783_().m_128461_("GunId");
            // Keeps the part after the first colon and prefixes "jeg:", so "jeg:rifle" and "rifle"
            // both become "jeg:rifle"; with no colon, indexOf gives -1 and substring(0) keeps the
            // whole id.
            String normalizedKey = "jeg:" + gunId.substring(gunId.indexOf(':') + 1);
            // An unlisted GunId falls through to the plain lookup on "jeg:abstract_gun" itself.
            if (GEAR_SCORES.containsKey(normalizedKey)) {
                int baseScore = GEAR_SCORES.get(normalizedKey);
                return baseScore + getEnchantmentBonus(stack) + getRarityBonus(stack) + getReforgedBonus(stack, baseScore) + getSocketBonus(stack);
            }
        }

        int baseScore = GEAR_SCORES.getOrDefault(key, 0);
        // A base of 0 returns immediately, so enchantments, rarity or gems never give a score to
        // an item not in the table.
        if (baseScore == 0) return 0;

        return baseScore + getEnchantmentBonus(stack) + getRarityBonus(stack) + getReforgedBonus(stack, baseScore) + getSocketBonus(stack);
    }

    /**
     * Sums level times weight over the stack's enchantments, for example a level 3 enchantment of
     * weight 4 adds 12; enchantments without a weight entry count 1 per level.
     */
    private static int getEnchantmentBonus(ItemStack stack) {
        int bonus = 0;
        for (var entry : EnchantmentHelper.m_44831_(stack).entrySet()) {
            var ench = entry.getKey();
            String enchKey = ForgeRegistries.ENCHANTMENTS.getKey(ench).toString();
            int weight = ENCHANT_WEIGHTS.getOrDefault(enchKey, 1);
            int level = entry.getValue();
            // Enchantments for which m_6589_ holds subtract their weighted level instead of adding
            // it, so the total can go negative.
            if (ench.m_6589_()) {
                bonus -= level * weight;
            } else {
                bonus += level * weight;
            }
        }
        return bonus;
    }

    /**
     * Flat bonus from the Apotheosis rarity string in the affix_data compound, 0 to 30; a tag
     * without affix data, or an unknown rarity string, gives 0.
     */
    private static int getRarityBonus(ItemStack stack) {
        if (!stack.m_41782_()) return 0;
        CompoundTag tag = stack.m_41783_();

        // Apotheosis Affix Data
        if (tag.m_128441_("affix_data")) {
            CompoundTag affixData = tag.m_128469_("affix_data");
            if (affixData.m_128441_("rarity")) {
                String rarity = affixData.m_128461_("rarity");
                return RARITY_BONUS.getOrDefault(rarity, 0);
            }
        }

        return 0;
    }

    /**
     * Bonus from a Reforged tier stored in the tag, worked out by comparing the stack's attribute
     * values with a copy whose Reforged entry is removed.
     */
    private static int getReforgedBonus(ItemStack stack, int baseScore) {
        if (!stack.m_41782_()) return 0;
        CompoundTag root = stack.m_41783_();
        // The 10 asks for a compound-typed Reforged entry, so a Reforged value of any other NBT
        // type counts as no reforge.
        if (!root.m_128425_("Reforged", 10)) return 0;

        CompoundTag reforged = root.m_128469_("Reforged");
        String tier = reforged.m_128461_("Tier");
        // Only tier ids starting "tiered:" are scored; anything else gives 0 before the stack is
        // copied.
        if (tier == null || tier.isBlank() || !tier.startsWith("tiered:")) return 0;

        // Build the untouched item as a baseline for attribute math.
        ItemStack clean = stack.m_41777_();
        // The copy gets a copied tag with only Reforged removed, so the original stack's tag is
        // left unchanged.
        if (clean.m_41782_()) {
            CompoundTag cleanTag = clean.m_41783_().m_6426_();
            cleanTag.m_128473_("Reforged");
            // If removing Reforged leaves the tag empty, the copy's tag is set to null rather than
            // an empty compound.
            clean.m_41751_(cleanTag.m_128456_() ? null : cleanTag);
        }

        // The final clamp keeps base plus bonus at 1 or more: base 10 allows a bonus down to -9,
        // while base 0 or 1 clamps any negative bonus to 0.
        int bonus;
        // Tier prefixes pick the category formula; guns are handed to ReforgedGunBridge with the
        // base score, and every other category compares the clean copy with the reforged stack.
        if (tier.startsWith("tiered:guns/")) {
            bonus = ReforgedGunBridge.getGearScoreBonus(stack, baseScore);
        } else if (tier.startsWith("tiered:melee_weapons/")) {
            bonus = getReforgedMeleeBonus(clean, stack, tier);
        } else if (tier.startsWith("tiered:bows/")) {
            bonus = getReforgedBowBonus(clean, stack, tier);
        } else if (tier.startsWith("tiered:armors/") || tier.startsWith("tiered:standard_armors/")) {
            bonus = getReforgedArmorBonus(clean, stack, tier);
        } else if (tier.startsWith("tiered:shields/")) {
            bonus = getReforgedShieldBonus(clean, stack, tier);
        } else if (tier.startsWith("tiered:gathering_tools/") || tier.startsWith("tiered:standard_tools/") || tier.startsWith("tiered:tools/")) {
            bonus = getReforgedToolBonus(clean, stack, tier);
        } else if (tier.startsWith("tiered:fishing_rods/")) {
            // Fishing rods stay neutral.
            bonus = 0;
        } else {
            bonus = 0;
        }

        // GearScore must never be destroyed outright by a reforge bonus.
        return Math.max(-(Math.max(1, baseScore) - 1), bonus);
    }

    /**
     * Melee reforge bonus is the change in meleeGearScore between clean and reforged attack
     * values, plus reach and luck deltas scaled to points.
     */
    private static int getReforgedMeleeBonus(ItemStack clean, ItemStack reforgedStack, String tier) {
        EquipmentSlot slot = EquipmentSlot.MAINHAND;
        double damageBefore = getStackAttributeValue(clean, slot, "minecraft:generic.attack_damage");
        double damageAfter = getStackAttributeValue(reforgedStack, slot, "minecraft:generic.attack_damage");
        double speedBefore = getStackAttributeValue(clean, slot, "minecraft:generic.attack_speed");
        double speedAfter = getStackAttributeValue(reforgedStack, slot, "minecraft:generic.attack_speed");

        // Any NaN or infinite attack value, such as an attribute missing from the registry,
        // switches to the fixed per-tier table.
        if (!Double.isFinite(damageBefore) || !Double.isFinite(damageAfter) || !Double.isFinite(speedBefore) || !Double.isFinite(speedAfter)) {
            return getReforgedMeleeFallback(tier);
        }

        // Expected damage including crit chance, each crit counting as half extra damage.
        double critBefore = finiteOr(getStackAttributeValue(clean, slot, "unionlib:generic.critical_rate"), 0.0);
        // A critical rate that cannot be read on the reforged stack falls back to the clean value,
        // so it adds no change.
        double critAfter = finiteOr(getStackAttributeValue(reforgedStack, slot, "unionlib:generic.critical_rate"), critBefore);
        // Crit chance is clamped to 0..1; damage 8 with 0.2 crit becomes 8 × 1.1 = 8.8 expected
        // damage.
        double expectedDamageBefore = damageBefore * (1.0 + 0.5 * clamp(critBefore, 0.0, 1.0));
        double expectedDamageAfter = damageAfter * (1.0 + 0.5 * clamp(critAfter, 0.0, 1.0));

        // Durability and enchantability come from the reforged stack and feed both sides, so they
        // cancel out except through the curve shape.
        int durability = Math.max(0, reforgedStack.m_41776_());
        int enchantability = Math.max(0, reforgedStack.getEnchantmentValue());

        // Differencing gear scores keeps the bonus on the same scale as base scores; the bonus
        // depends on where on the curve the item already sits.
        double bonus = meleeGearScore(expectedDamageAfter, speedAfter, durability, enchantability)
                - meleeGearScore(expectedDamageBefore, speedBefore, durability, enchantability);

        // Each Any helper uses the first attribute id in the array that shows a change, so the
        // modern id is tried before the Forge one.
        bonus += attributeDeltaAny(clean, reforgedStack, slot, new String[]{"minecraft:player.entity_interaction_range", "forge:entity_reach"}) * 6.0;
        bonus += attributeDeltaAny(clean, reforgedStack, slot, new String[]{"minecraft:player.block_interaction_range", "forge:block_reach"}) * 1.0;
        bonus += attributeDelta(clean, reforgedStack, slot, "minecraft:generic.luck") * 2.0;

        // signedRound turns any nonzero change into at least ±1, so a tiny gain never rounds away
        // to 0.
        int measured = signedRound(bonus);
        // Extended and critical tiers that measure no change still get the same fixed value as in
        // the fallback table.
        if (tier.endsWith("/extended") && measured == 0) return 7;
        if (tier.endsWith("/critical") && measured == 0) return 1;
        return measured;
    }

    /**
     * Fixed per-tier values matched on the tier's last path segment; unknown tiers give 0.
     */
    private static int getReforgedMeleeFallback(String tier) {
        // Used only if attributes are unavailable.
        if (tier.endsWith("/dull")) return -14;
        if (tier.endsWith("/berserk")) return -3;
        if (tier.endsWith("/critical")) return 1;
        if (tier.endsWith("/extended")) return 7;
        if (tier.endsWith("/keen")) return 9;
        if (tier.endsWith("/sharp")) return 13;
        if (tier.endsWith("/rare")) return 7;
        if (tier.endsWith("/epic")) return 18;
        if (tier.endsWith("/legendary")) return 24;
        return 0;
    }

    /**
     * Bow bonus sums per-attribute log-ratio points, with each term rounded on its own before
     * adding.
     */
    private static int getReforgedBowBonus(ItemStack clean, ItemStack reforgedStack, String tier) {
        EquipmentSlot slot = EquipmentSlot.MAINHAND;
        double bonus = 0.0;

        // Weighted for bow effectiveness: arrow damage is the strongest term, then draw speed,
        // arrow velocity and accuracy.
        bonus += addRatioPoints(clean, reforgedStack, slot, "unionlib:generic.arrow_damage", 30.0);
        // addRatioPoints returns 0 for an attribute that is missing or not positive on either
        // stack, so a bow without these attributes measures 0.
        bonus += addRatioPoints(clean, reforgedStack, slot, "unionlib:generic.draw_speed", 18.0);
        bonus += addRatioPoints(clean, reforgedStack, slot, "unionlib:generic.arrow_velocity", 8.0);
        bonus += addRatioPoints(clean, reforgedStack, slot, "unionlib:generic.accuracy", 4.0);

        // Because each term is already an integer, this holds only when the sum is exactly 0; then
        // the fixed tier table is used.
        if (Math.abs(bonus) < 0.5) {
            if (tier.endsWith("/clumsy")) return -17;
            if (tier.endsWith("/stiff")) return -16;
            if (tier.endsWith("/stretched")) return -12;
            if (tier.endsWith("/light")) return 2;
            if (tier.endsWith("/rare")) return 13;
            if (tier.endsWith("/elastic")) return 24;
            if (tier.endsWith("/epic")) return 31;
            if (tier.endsWith("/legendary")) return 57;
        }

        // A measured nonzero bonus wins over the tier table even for tiers listed there.
        return signedRound(bonus);
    }

    /**
     * Armor bonus is the change in the slot's armorGearScore between clean and reforged stats,
     * plus health, damage and luck utility terms.
     */
    private static int getReforgedArmorBonus(ItemStack clean, ItemStack reforgedStack, String tier) {
        EquipmentSlot slot = getArmorEquipmentSlot(reforgedStack);
        // Items that resolve to no armor slot skip attribute math and use the fixed table.
        if (slot == null) return getReforgedArmorFallback(tier);

        double armorBefore = getStackAttributeValue(clean, slot, "minecraft:generic.armor");
        double armorAfter = getStackAttributeValue(reforgedStack, slot, "minecraft:generic.armor");
        double toughBefore = getStackAttributeValue(clean, slot, "minecraft:generic.armor_toughness");
        double toughAfter = getStackAttributeValue(reforgedStack, slot, "minecraft:generic.armor_toughness");
        double kbBefore = getStackAttributeValue(clean, slot, "minecraft:generic.knockback_resistance");
        double kbAfter = getStackAttributeValue(reforgedStack, slot, "minecraft:generic.knockback_resistance");
        int durability = Math.max(0, reforgedStack.m_41776_());
        int enchantability = Math.max(0, reforgedStack.getEnchantmentValue());

        double bonus = 0.0;
        // If any defensive value is not finite, the defensive part is skipped but the utility
        // terms below still count.
        if (Double.isFinite(armorBefore) && Double.isFinite(armorAfter) && Double.isFinite(toughBefore) && Double.isFinite(toughAfter)
                && Double.isFinite(kbBefore) && Double.isFinite(kbAfter)) {
            bonus += armorGearScore(slot, armorAfter, toughAfter, kbAfter, durability, enchantability)
                    - armorGearScore(slot, armorBefore, toughBefore, kbBefore, durability, enchantability);
        }

        // Secondary non-defensive utility terms.
        bonus += ratioUtilityDelta(clean, reforgedStack, slot, "minecraft:generic.max_health", 30.0);
        // Both utility terms use log2 ratios, so raising max health from 20 to 24 adds 30 ×
        // log2(1.2) ≈ 7.9 points.
        bonus += ratioUtilityDelta(clean, reforgedStack, slot, "minecraft:generic.attack_damage", 30.0);
        bonus += attributeDelta(clean, reforgedStack, slot, "minecraft:generic.luck") * 2.0;

        // Results are rounded once here, after all terms are summed.
        int result = signedRound(bonus);
        if (tier.endsWith("/heavy") && result == 0) return 1;
        // Fortified results of 1 to 9 are raised to 10, while 0, negative or larger results stay
        // as measured.
        if (tier.endsWith("/fortified") && result > 0 && result < 10) return 10;
        return result;
    }

    /**
     * Per-tier values used only when no armor slot can be found.
     */
    private static int getReforgedArmorFallback(String tier) {
        if (tier.endsWith("/dented")) return -7;
        if (tier.endsWith("/fortified")) return 21;
        if (tier.endsWith("/heavy")) return 1;
        if (tier.endsWith("/reinforced")) return 26;
        if (tier.endsWith("/resilient")) return 2;
        if (tier.endsWith("/unchained")) return -4;
        if (tier.endsWith("/rare")) return 27;
        if (tier.endsWith("/epic")) return 41;
        if (tier.endsWith("/legendary")) return 56;
        return 0;
    }

    /**
     * Shield bonus is always read from the offhand slot; armor points count 5 each, knockback
     * resistance 30 per whole unit.
     */
    private static int getReforgedShieldBonus(ItemStack clean, ItemStack reforgedStack, String tier) {
        EquipmentSlot slot = EquipmentSlot.OFFHAND;
        double bonus = 0.0;
        // attributeDelta is a raw difference, so 0.1 extra knockback resistance adds 3.0 before
        // rounding.
        bonus += attributeDelta(clean, reforgedStack, slot, "minecraft:generic.armor") * 5.0;
        bonus += attributeDelta(clean, reforgedStack, slot, "minecraft:generic.knockback_resistance") * 30.0;
        bonus += ratioUtilityDelta(clean, reforgedStack, slot, "minecraft:generic.max_health", 30.0);
        bonus += ratioUtilityDelta(clean, reforgedStack, slot, "minecraft:generic.attack_damage", 30.0);
        // Fortified and heavy shields with no measured change receive small fixed values.
        int result = signedRound(bonus);
        if (tier.endsWith("/fortified") && result == 0) return 8;
        if (tier.endsWith("/heavy") && result == 0) return 1;
        return result;
    }

    /**
     * Tool bonus combines an optional melee term with dig speed, movement, reach and luck terms.
     */
    private static int getReforgedToolBonus(ItemStack clean, ItemStack reforgedStack, String tier) {
        EquipmentSlot slot = EquipmentSlot.MAINHAND;
        double bonus = 0.0;

        // Tools are mostly neutral; dig speed, movement and reach only add small bonuses.
        double damageBefore = getStackAttributeValue(clean, slot, "minecraft:generic.attack_damage");
        // Only the attack damage and speed changes feed the melee term; other attributes are
        // handled below.
        double damageAfter = getStackAttributeValue(reforgedStack, slot, "minecraft:generic.attack_damage");
        double speedBefore = getStackAttributeValue(clean, slot, "minecraft:generic.attack_speed");
        double speedAfter = getStackAttributeValue(reforgedStack, slot, "minecraft:generic.attack_speed");
        // All four melee values must be finite before the melee term is added at all.
        if (Double.isFinite(damageBefore) && Double.isFinite(damageAfter) && Double.isFinite(speedBefore) && Double.isFinite(speedAfter)) {
            // Ignore damage changes on tools whose base damage is <= 1.25.
            if (damageBefore > 1.25) {
                // Same durability and enchantability on both sides, as in the melee formula.
                int durability = Math.max(0, reforgedStack.m_41776_());
                int enchantability = Math.max(0, reforgedStack.getEnchantmentValue());
                bonus += meleeGearScore(damageAfter, speedAfter, durability, enchantability)
                        - meleeGearScore(damageBefore, speedBefore, durability, enchantability);
            }
        }

        // Dig speed counts 4 points per doubling, for example a 1.5× break speed adds 4 ×
        // log2(1.5) ≈ 2.3.
        bonus += ratioUtilityDeltaAny(clean, reforgedStack, slot, new String[]{"minecraft:player.block_break_speed", "forge:block_break_speed"}, 4.0);
        bonus += ratioUtilityDelta(clean, reforgedStack, slot, "minecraft:generic.movement_speed", 12.0);
        bonus += attributeDeltaAny(clean, reforgedStack, slot, new String[]{"minecraft:player.entity_interaction_range", "forge:entity_reach"}) * 2.0;
        bonus += attributeDeltaAny(clean, reforgedStack, slot, new String[]{"minecraft:player.block_interaction_range", "forge:block_reach"}) * 1.5;
        bonus += attributeDelta(clean, reforgedStack, slot, "minecraft:generic.luck") * 2.0;

        // Sum rounded with signedRound, so any nonzero total is at least ±1.
        int result = signedRound(bonus);
        // Fixed values replace results of -1, 0 or 1 only; the checks run in order, and
        // "tools/extended" matches any tier ending in that text.
        if (Math.abs(result) <= 1) {
            // Fixed values for tiers whose measured utility is negligible.
            if (tier.endsWith("gathering_tools/hasteful")) return 1;
            if (tier.endsWith("gathering_tools/swift")) return 2;
            if (tier.endsWith("tools/extended")) return 4;
            if (tier.endsWith("standard_tools/rare")) return 1;
            if (tier.endsWith("standard_tools/epic")) return 5;
            if (tier.endsWith("standard_tools/legendary")) return 16;
        }
        return result;
    }

    /**
     * Maps an armor piece to its equipment slot, or null when the stack belongs to no armor slot.
     */
    private static EquipmentSlot getArmorEquipmentSlot(ItemStack stack) {
        // ArmorItem types map directly; other items fall back to the slot LivingEntity.m_147233_
        // reports for the stack.
        if (stack.m_41720_() instanceof ArmorItem armor) {
            return switch (armor.m_266204_()) {
                case HELMET -> EquipmentSlot.HEAD;
                case CHESTPLATE -> EquipmentSlot.CHEST;
                case LEGGINGS -> EquipmentSlot.LEGS;
                case BOOTS -> EquipmentSlot.FEET;
            };
        }
        // Slots other than the four armor slots, such as hands, become null.
        EquipmentSlot inferred = LivingEntity.m_147233_(stack);
        return (inferred == EquipmentSlot.HEAD || inferred == EquipmentSlot.CHEST || inferred == EquipmentSlot.LEGS || inferred == EquipmentSlot.FEET)
                ? inferred : null;
    }

    /**
     * Rounds a single log-ratio term with signedRound, so each attribute gives a whole number of
     * points of at least ±1 when changed.
     */
    private static int addRatioPoints(ItemStack clean, ItemStack reforgedStack, EquipmentSlot slot, String attributeId, double coefficient) {
        return signedRound(ratioUtilityDelta(clean, reforgedStack, slot, attributeId, coefficient));
    }

    /**
     * Scores a multiplicative change as coefficient × log2(after/before): doubling gives
     * +coefficient and halving gives -coefficient.
     */
    private static double ratioUtilityDelta(ItemStack clean, ItemStack reforgedStack, EquipmentSlot slot, String attributeId, double coefficient) {
        double before = getStackAttributeValue(clean, slot, attributeId);
        double after = getStackAttributeValue(reforgedStack, slot, attributeId);
        // Ratios need positive values on both sides; zero, negative or non-finite values score 0
        // instead of dividing by zero or taking a log of zero.
        if (!Double.isFinite(before) || !Double.isFinite(after) || before <= 0.0 || after <= 0.0) return 0.0;
        // For example a draw speed rising from 1.0 to 1.25 with coefficient 18 gives 18 × 0.32 ≈
        // 5.8.
        return coefficient * log2(after / before);
    }

    /**
     * Tries each id in order and returns the first valid ratio that changed by more than 1e-9; ids
     * missing from the registry read as NaN and are skipped.
     */
    private static double ratioUtilityDeltaAny(ItemStack clean, ItemStack reforgedStack, EquipmentSlot slot, String[] attributeIds, double coefficient) {
        for (String id : attributeIds) {
            double before = getStackAttributeValue(clean, slot, id);
            double after = getStackAttributeValue(reforgedStack, slot, id);
            // The change test lets a later id be used when an earlier id exists but is unchanged
            // by the reforge.
            if (Double.isFinite(before) && Double.isFinite(after) && before > 0.0 && after > 0.0 && Math.abs(after - before) > 1.0e-9) {
                return coefficient * log2(after / before);
            }
        }
        return 0.0;
    }

    /**
     * Plain difference between reforged and clean values; any non-finite side yields 0.
     */
    private static double attributeDelta(ItemStack clean, ItemStack reforgedStack, EquipmentSlot slot, String attributeId) {
        double before = getStackAttributeValue(clean, slot, attributeId);
        double after = getStackAttributeValue(reforgedStack, slot, attributeId);
        if (!Double.isFinite(before) || !Double.isFinite(after)) return 0.0;
        return after - before;
    }

    /**
     * Returns the first id's difference above 1e-9 in size; if no id changed, 0.
     */
    private static double attributeDeltaAny(ItemStack clean, ItemStack reforgedStack, EquipmentSlot slot, String[] attributeIds) {
        for (String id : attributeIds) {
            double before = getStackAttributeValue(clean, slot, id);
            double after = getStackAttributeValue(reforgedStack, slot, id);
            // Unregistered ids give NaN on both sides and fail the finiteness test.
            if (Double.isFinite(before) && Double.isFinite(after) && Math.abs(after - before) > 1.0e-9) {
                return after - before;
            }
        }
        return 0.0;
    }

    /**
     * Computes what an attribute would be for a player holding only this stack in the slot: a base
     * value, then the stack's modifiers for that slot in three passes.
     */
    private static double getStackAttributeValue(ItemStack stack, EquipmentSlot slot, String attributeId) {
        // Returns NaN for ids not in the registry, which every caller treats as "skip this
        // attribute".
        Attribute attribute = ForgeRegistries.ATTRIBUTES.getValue(new ResourceLocation(attributeId));
        if (attribute == null) return Double.NaN;

        // Known ids use fixed player base values; other attributes use the registry default passed
        // in.
        double base = playerBaseForAttribute(attributeId, attribute.m_22082_());
        // Only modifiers the stack declares for the given slot are applied, so the slot choice
        // decides which modifiers count.
        Collection<AttributeModifier> modifiers = stack.m_41638_(slot).get(attribute);

        // Pass one adds ADDITION amounts: base 1.0 with +6 damage gives 7.0.
        double value = base;
        for (AttributeModifier modifier : modifiers) {
            if (modifier.m_22217_() == AttributeModifier.Operation.ADDITION) {
                value += modifier.m_22218_();
            }
        }
        // Snapshot after additions, so every MULTIPLY_BASE modifier scales the same value rather
        // than compounding on another.
        double afterAdditions = value;
        for (AttributeModifier modifier : modifiers) {
            if (modifier.m_22217_() == AttributeModifier.Operation.MULTIPLY_BASE) {
                // A 0.1 MULTIPLY_BASE adds 7.0 × 0.1 = 0.7, giving 7.7.
                value += afterAdditions * modifier.m_22218_();
            }
        }
        for (AttributeModifier modifier : modifiers) {
            if (modifier.m_22217_() == AttributeModifier.Operation.MULTIPLY_TOTAL) {
                // MULTIPLY_TOTAL compounds on the running value: a 0.1 step turns 7.7 into 8.47.
                value *= (1.0 + modifier.m_22218_());
            }
        }
        return value;
    }

    /**
     * Base values for a player, for example attack speed 4.0, so a sword's -2.4 modifier yields
     * the 1.6 speed used in the reference curves.
     */
    private static double playerBaseForAttribute(String attributeId, double registryDefault) {
        return switch (attributeId) {
            case "minecraft:generic.attack_damage" -> 1.0;
            case "minecraft:generic.attack_speed" -> 4.0;
            case "minecraft:generic.armor", "minecraft:generic.armor_toughness", "minecraft:generic.knockback_resistance", "minecraft:generic.luck" -> 0.0;
            case "minecraft:generic.max_health" -> 20.0;
            case "minecraft:generic.movement_speed" -> 0.1;
            default -> registryDefault;
        };
    }

    /**
     * Unit-uniform melee reference power. Reach and crit utility are applied as explicit bonuses by the caller.
     */
    private static double meleeReferencePower(double damage, double speed, int durability, int enchantability) {
        // Negative damage is treated as 0 and speed is floored at 0.05.
        damage = Math.max(0.0, damage);
        speed = Math.max(0.05, speed);
        // Speed 1.6 gives factor 1.0; the tanh keeps the factor between 0.65 and 1.35 however fast
        // or slow the weapon is.
        double speedFactor = 1.0 + 0.35 * Math.tanh((speed - 1.6) / 0.8);
        // Durability 1561 gives log2(1562/1562) = 0 and factor 1.0; the factor stays within 0.92
        // to 1.08, and zero durability uses 0.92.
        double durFactor = durability > 0 ? 1.0 + 0.08 * Math.tanh(log2((durability + 1.0) / 1562.0) / 3.0) : 0.92;
        // Enchantability 10 gives factor 1.0, with at most ±3% either way.
        double enchFactor = 1.0 + 0.03 * Math.tanh((Math.max(0, enchantability) - 10.0) / 10.0);
        return damage * speedFactor * durFactor * enchFactor;
    }

    /**
     * Maps reference power onto gear score by linear interpolation between five fixed reference
     * weapons.
     */
    private static double meleeGearScore(double damage, double speed, int durability, int enchantability) {
        double p = meleeReferencePower(damage, speed, durability, enchantability);
        // The reference powers are recomputed on every call; the diamond row works out to exactly
        // 7.0 because all its factors are 1.0.
        double pWood = meleeReferencePower(4.0, 1.6, 59, 15);
        double pStone = meleeReferencePower(5.0, 1.6, 131, 5);
        double pIron = meleeReferencePower(6.0, 1.6, 250, 14);
        double pDiamond = meleeReferencePower(7.0, 1.6, 1561, 10);
        double pNetherite = meleeReferencePower(8.0, 1.6, 2031, 15);

        // Below the wood reference, score scales with power but never drops below 1.
        if (p <= pWood) return Math.max(1.0, 2.0 * p / pWood);
        if (p <= pStone) return lerp(p, pWood, pStone, 2.0, 4.0);
        if (p <= pIron) return lerp(p, pStone, pIron, 4.0, 10.0);
        if (p <= pDiamond) return lerp(p, pIron, pDiamond, 10.0, 35.0);
        if (p <= pNetherite) return lerp(p, pDiamond, pNetherite, 35.0, 50.0);
        // Beyond the netherite reference each doubling of power adds 30, capped at 250; for
        // example twice netherite power scores 80.
        return Math.min(250.0, 50.0 + 30.0 * log2(Math.max(1.0, p / pNetherite)));
    }

    /**
     * Linear armor power: 3 per armor point, 1.5 per toughness, 12 per whole knockback unit, plus
     * small log-durability and enchantability terms.
     */
    private static double armorReferenceRaw(double defense, double toughness, double kb, int durability, int enchantability) {
        return 3.0 * defense
                + 1.5 * toughness
                + 12.0 * kb
                + 1.2 * log2(1.0 + Math.max(0, durability) / 50.0)
                + 0.03 * Math.max(0, enchantability);
    }

    /**
     * Reference rows are {defense, toughness, knockback, durability, enchantability, gearScore}.
     */
    private static double armorGearScore(EquipmentSlot slot, double defense, double toughness, double kb, int durability, int enchantability) {
        // Each slot has four ascending reference pieces; their raw powers are computed below, and
        // their final column is the target score.
        double[][] refs;
        if (slot == EquipmentSlot.HEAD) refs = new double[][]{
                {1, 0, 0, 55, 15, 3}, {2, 0, 0, 165, 9, 12}, {3, 2, 0, 363, 10, 28}, {3, 3, 0.10, 407, 15, 42}
        };
        else if (slot == EquipmentSlot.CHEST) refs = new double[][]{
                {3, 0, 0, 80, 15, 5}, {6, 0, 0, 240, 9, 18}, {8, 2, 0, 528, 10, 40}, {8, 3, 0.10, 592, 15, 65}
        };
        else if (slot == EquipmentSlot.LEGS) refs = new double[][]{
                {2, 0, 0, 75, 15, 4}, {5, 0, 0, 225, 9, 16}, {6, 2, 0, 495, 10, 36}, {6, 3, 0.10, 555, 15, 58}
        };
        else if (slot == EquipmentSlot.FEET) refs = new double[][]{
                {1, 0, 0, 65, 15, 3}, {2, 0, 0, 195, 9, 10}, {3, 2, 0, 429, 10, 24}, {3, 3, 0.10, 481, 15, 38}
        };
        else return 0.0;

        // Raw power of the item being scored, using the same formula as the reference rows.
        double r = armorReferenceRaw(defense, toughness, kb, durability, enchantability);
        double[] x = new double[4], y = new double[4];
        for (int i = 0; i < 4; i++) {
            // Reference powers are rebuilt per call, so editing a row changes both the curve
            // points and the score at that point.
            x[i] = armorReferenceRaw(refs[i][0], refs[i][1], refs[i][2], (int) refs[i][3], (int) refs[i][4]);
            y[i] = refs[i][5];
        }
        // Below the first reference, score scales down with power but stays at least 1.
        if (r <= x[0]) return Math.max(1.0, y[0] * r / x[0]);
        for (int i = 0; i < 3; i++) if (r <= x[i + 1]) return lerp(r, x[i], x[i + 1], y[i], y[i + 1]);
        // Past the last reference the overshoot is measured in units of the final curve gap, so
        // matching that gap once more adds 0.4 × one final step.
        double delta = (r - x[3]) / (x[3] - x[2]);
        return y[3] + (y[3] - y[2]) * 0.4 * log2(1.0 + Math.max(0.0, delta));
    }

    /**
     * Linear interpolation between two points; when x0 and x1 are equal it returns y0 to avoid
     * dividing by zero.
     */
    private static double lerp(double value, double x0, double x1, double y0, double y1) {
        if (Math.abs(x1 - x0) < 1.0e-9) return y0;
        double t = (value - x0) / (x1 - x0);
        return y0 + t * (y1 - y0);
    }

    /**
     * Substitutes a fallback for NaN or infinite values.
     */
    private static double finiteOr(double value, double fallback) {
        return Double.isFinite(value) ? value : fallback;
    }

    /**
     * Limits a value to the closed range [min, max].
     */
    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Rounds away from zero for small values: 0.3 becomes 1 and -0.2 becomes -1, while exactly 0
     * stays 0 and larger values round normally.
     */
    private static int signedRound(double value) {
        if (value > 0.0 && value < 0.5) return 1;
        if (value < 0.0 && value > -0.5) return -1;
        return (int) Math.round(value);
    }

    /**
     * Base-2 logarithm via natural logs; zero gives negative infinity and negative input gives
     * NaN.
     */
    private static double log2(double value) {
        return Math.log(value) / Math.log(2.0);
    }

    /**
     * Sums a bonus for each gem in the Apotheosis affix_data gems list.
     */
    private static int getSocketBonus(ItemStack stack) {
        if (!stack.m_41782_()) return 0;
        CompoundTag tag = stack.m_41783_();
        if (!tag.m_128441_("affix_data")) return 0;
        CompoundTag affixData = tag.m_128469_("affix_data");
        if (!affixData.m_128441_("gems")) return 0;

        int bonus = 0;
        // The 10 restricts the list to compound entries; each entry is an item compound whose own
        // "tag" holds the gem id and rarity.
        ListTag gemsList = affixData.m_128437_("gems", 10);
        for (int i = 0; i < gemsList.size(); i++) {
            CompoundTag gemItemTag = gemsList.m_128728_(i);
            // Entries without an inner tag contribute nothing.
            if (gemItemTag.m_128441_("tag")) {
                CompoundTag gemInnerTag = gemItemTag.m_128469_("tag");
                String gemId = gemInnerTag.m_128461_("gem");
                // Unknown gem ids weigh 3.
                int baseWeight = GEM_WEIGHTS.getOrDefault(gemId, 3);

                // Gems without their own affix data, or with an unknown rarity, use the common
                // multiplier 0.2.
                double rarityMult = 0.2; // Default common
                if (gemInnerTag.m_128441_("affix_data")) {
                    CompoundTag gemAffixData = gemInnerTag.m_128469_("affix_data");
                    String gemRarity = gemAffixData.m_128461_("rarity");
                    rarityMult = RARITY_MULT.getOrDefault(gemRarity, 0.2);
                }
                // Each gem is rounded separately: weight 12 at epic 0.8 gives round(28.8) = 29.
                bonus += (int) Math.round(baseWeight * rarityMult * 3.0);
            }
        }
        return bonus;
    }

    /**
     * Raw sum of scores over every EquipmentSlot value plus all Curios slots, used where a total
     * rather than an average is wanted.
     */
    public static int getPlayerTotalScore(Player player) {
        int total = 0;
        // Iterates every slot the enum defines, including the offhand, unlike the weighted
        // averages below.
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            total += getItemScore(player.m_6844_(slot));
        }
        if (isCuriosLoaded()) {
            total += getCuriosTotalScore(player);
        }
        return total;
    }

    /**
     * Weighted average whose five weights sum to 1.0; for example chest 40, legs 36, head 28, feet
     * 24, hand 50 gives 12 + 9 + 4.2 + 3.6 + 7.5 = 36.3.
     */
    public static double getPlayerAverageScore(Player player) {
        // Weighted average approach: 
        // Primary slots (Chest 30%, Legs 25%, Head 15%, Feet 15%, Hand 15%)
        double weightedTotal = 0.0;
        
        weightedTotal += getItemScore(player.m_6844_(EquipmentSlot.CHEST)) * 0.30;
        weightedTotal += getItemScore(player.m_6844_(EquipmentSlot.LEGS)) * 0.25;
        weightedTotal += getItemScore(player.m_6844_(EquipmentSlot.HEAD)) * 0.15;
        weightedTotal += getItemScore(player.m_6844_(EquipmentSlot.FEET)) * 0.15;
        weightedTotal += getItemScore(player.m_6844_(EquipmentSlot.MAINHAND)) * 0.15;
        
        // Curios are averaged per slot, empty slots included, and mixed in at 20%; with zero slots
        // the armor average stands alone.
        if (isCuriosLoaded()) {
            int curiosSlots = getCuriosSlotCount(player);
            if (curiosSlots > 0) {
                double curiosAvg = (double) getCuriosTotalScore(player) / curiosSlots;
                // For example 36.3 armor and a Curios average of 10 give 29.04 + 2 = 31.04.
                weightedTotal = (weightedTotal * 0.8) + (curiosAvg * 0.2);
            }
        }
        
        return weightedTotal;
    }

    // Readiness without the main hand, shared by the weapon penalty, the Scaling Health
    // encounter correction and boss drops.
    public static double getPlayerAverageScoreExcludingMainhand(Player player) {
        // Same weights without the hand, normalised by their 0.85 sum so a full set still averages
        // on the same scale.
        double weightedTotal = 0.0;
        // Normalising means chest 40, legs 36, head 28 and feet 24 give about 14.12 + 10.59 + 4.94
        // + 4.24 = 33.88.
        double totalWeight = 0.30 + 0.25 + 0.15 + 0.15;

        // The main hand is left out, so the weapon being judged does not raise the readiness it is
        // compared with.
        weightedTotal += getItemScore(player.m_6844_(EquipmentSlot.CHEST)) * (0.30 / totalWeight);
        weightedTotal += getItemScore(player.m_6844_(EquipmentSlot.LEGS)) * (0.25 / totalWeight);
        weightedTotal += getItemScore(player.m_6844_(EquipmentSlot.HEAD)) * (0.15 / totalWeight);
        weightedTotal += getItemScore(player.m_6844_(EquipmentSlot.FEET)) * (0.15 / totalWeight);

        if (isCuriosLoaded()) {
            int curiosSlots = getCuriosSlotCount(player);
            if (curiosSlots > 0) {
                double curiosAvg = (double) getCuriosTotalScore(player) / curiosSlots;
                weightedTotal = (weightedTotal * 0.8) + (curiosAvg * 0.2);
            }
        }

        return weightedTotal;
    }

    /**
     * Per-slot scores in a fixed display order, which LinkedHashMap keeps; offhand is not listed,
     * and Curios appear as one summed entry.
     */
    public static Map<String, Integer> getPlayerSlotBreakdown(Player player) {
        Map<String, Integer> breakdown = new LinkedHashMap<>();
        breakdown.put("Helmet", getItemScore(player.m_6844_(EquipmentSlot.HEAD)));
        breakdown.put("Chest", getItemScore(player.m_6844_(EquipmentSlot.CHEST)));
        breakdown.put("Legs", getItemScore(player.m_6844_(EquipmentSlot.LEGS)));
        breakdown.put("Boots", getItemScore(player.m_6844_(EquipmentSlot.FEET)));
        breakdown.put("Main Hand", getItemScore(player.m_6844_(EquipmentSlot.MAINHAND)));
        if (isCuriosLoaded()) {
            breakdown.put("Curios", getCuriosTotalScore(player));
        }
        return breakdown;
    }

    /**
     * Reads the stored permanent bonus, 0.0 when the key is absent.
     */
    public static double getPermanentAssimilationBonus(Player player) {
        CompoundTag data = player.getPersistentData();
        return data.m_128441_(PERMANENT_BONUS_KEY) ? data.m_128459_(PERMANENT_BONUS_KEY) : 0.0;
    }

    /**
     * Reads the stored readiness maximum without recomputing or writing it.
     */
    public static double getStoredStabilizedReadiness(Player player) {
        CompoundTag data = player.getPersistentData();
        return data.m_128441_(MAX_AVG_KEY) ? data.m_128459_(MAX_AVG_KEY) : 0.0;
    }

    /**
     * Unlike getStoredStabilizedReadiness, this may raise and write the stored maximum.
     */
    public static double getStabilizedReadinessForDiagnostics(Player player) {
        return getAndUpdateMaxAverage(player);
    }

    /**
     * The weapon's requirement is simply the main-hand item's score.
     */
    public static int getWeaponRequirementForDiagnostics(Player player) {
        return getItemScore(player.m_6844_(EquipmentSlot.MAINHAND));
    }

    /**
     * Mirrors the damage multiplier in onPlayerAttack, but returns it instead of applying it;
     * calling it can update the stored maximum.
     */
    public static double getWeaponOutputMultiplierForDiagnostics(Player player) {
        int requirement = getWeaponRequirementForDiagnostics(player);
        // Weapons scoring 10 or less never reduce output.
        if (requirement <= 10) {
            return 1.0;
        }
        double readiness = getAndUpdateMaxAverage(player);
        double deficit = requirement - readiness;
        if (deficit <= 0.0) {
            return 1.0;
        }
        // Deficit 20 gives 0.80; deficits of 70 or more bottom out at 0.30.
        return Math.max(0.30, 1.0 - (deficit * 0.01));
    }

    /**
     * Returns 0 without touching the Curios API when that mod is absent.
     */
    public static int getCuriosTotalScoreForDiagnostics(Player player) {
        return isCuriosLoaded() ? getCuriosTotalScore(player) : 0;
    }

    public static int getCuriosSlotCountForDiagnostics(Player player) {
        return isCuriosLoaded() ? getCuriosSlotCount(player) : 0;
    }

    /**
     * A boss is tracked when its id appears in SteveBossConfig.requirements(); null ids are never
     * tracked.
     */
    public static boolean isSteveTrackedBoss(String bossId) {
        return bossId != null && SteveBossConfig.requirements().containsKey(bossId);
    }

    /**
     * Returns -1 for null or untracked ids, otherwise the configured requirement.
     */
    public static int getBossRequirementForDiagnostics(String bossId) {
        return bossId == null ? -1 : SteveBossConfig.requirements().getOrDefault(bossId, -1);
    }

    /**
     * Checks the player's credited-boss list; 8 asks for string entries.
     */
    public static boolean hasAssimilatedBoss(Player player, String bossId) {
        if (player == null || bossId == null) return false;
        // A missing key reads as a list with no entries, so the loop finds nothing and the result
        // is false.
        ListTag killedList = player.getPersistentData().m_128437_(KILLED_BOSSES_KEY, 8);
        for (int i = 0; i < killedList.size(); i++) {
            if (bossId.equals(killedList.m_128778_(i))) return true;
        }
        return false;
    }

    /**
     * Stores the highest value of current armor readiness plus permanent bonus ever seen, so
     * readiness cannot fall when gear is removed.
     */
    private static double getAndUpdateMaxAverage(Player player) {
        // Readiness never drops: the highest armor-based average plus the permanent bonus is stored.
        double currentAvg = getPlayerAverageScoreExcludingMainhand(player);
        // Reads and writes the player's persistent data, so each call can change the stored
        // maximum.
        CompoundTag persistentData = player.getPersistentData();
        double storedMax = persistentData.m_128441_(MAX_AVG_KEY) ? persistentData.m_128459_(MAX_AVG_KEY) : 0.0;
        double permanentBonus = persistentData.m_128441_(PERMANENT_BONUS_KEY) ? persistentData.m_128459_(PERMANENT_BONUS_KEY) : 0.0;
        double effectiveAvg = currentAvg + permanentBonus;

        // For example stored 30 with current 25 + bonus 2 returns 30 unchanged; current 32 + 2 =
        // 34 replaces it.
        if (effectiveAvg > storedMax) {
            persistentData.m_128347_(MAX_AVG_KEY, effectiveAvg);
            return effectiveAvg;
        }
        return storedMax;
    }

    /**
     * Same value getAndUpdateMaxAverage would return, but nothing is written.
     */
    private static double getStabilizedReadinessPreview(Player player) {
        double currentAvg = getPlayerAverageScoreExcludingMainhand(player);
        CompoundTag data = player.getPersistentData();
        double storedMax = data.m_128441_(MAX_AVG_KEY) ? data.m_128459_(MAX_AVG_KEY) : 0.0;
        double permanentBonus = data.m_128441_(PERMANENT_BONUS_KEY) ? data.m_128459_(PERMANENT_BONUS_KEY) : 0.0;
        // Uses max instead of the strict comparison, giving the same result without the store.
        return Math.max(storedMax, currentAvg + permanentBonus);
    }

    /**
     * Credits a player for killing a tracked boss: sends a finisher packet, then adds 1.0
     * permanent bonus on the first non-creative kill of that boss id.
     */
    @SubscribeEvent
    public static void onBossKillCredit(LivingDeathEvent event) {
        // Runs only server side, where persistent data and packet sending apply.
        if (event.getEntity().m_9236_().m_5776_()) return;

        LivingEntity boss = event.getEntity();
        // Boss identity is the entity type's registry id, so every entity of a tracked type counts
        // as that boss.
        ResourceLocation bossId = BuiltInRegistries.f_256780_.m_7981_(boss.m_6095_());
        String key = bossId.toString();
        // Untracked entities leave immediately, before any player lookup.
        if (!SteveBossConfig.requirements().containsKey(key)) return;

        Player player = null;
        // Credit goes to the first Player found among three candidates: m_21232_ on the boss, then
        // the source's m_7639_ entity, then its m_7640_ entity.
        if (boss.m_21232_() instanceof Player creditedPlayer) {
            player = creditedPlayer;
        } else if (event.getSource().m_7639_() instanceof Player sourcePlayer) {
            player = sourcePlayer;
        } else if (event.getSource().m_7640_() instanceof Player directPlayer) {
            player = directPlayer;
        }
        if (player == null) return;
        // The finisher packet goes out before the creative check, so creative and spectator kills
        // still get it; its boolean records whether m_7640_ is the player.
        if (player instanceof ServerPlayer killer) {
            SteveDiagnosticsNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> killer),
                    new SteveFinisherPacket(boss.m_19879_(), player.m_19879_(), boss.m_5446_().getString(), key, event.getSource().m_7640_() == player));
        }

        // Current bonus read before any change, for both the creative reply and the new total.
        CompoundTag data = player.getPersistentData();
        double currentBonus = data.m_128441_(PERMANENT_BONUS_KEY) ? data.m_128459_(PERMANENT_BONUS_KEY) : 0.0;
        // Creative/spectator kills grant no permanent bonus.
        if (player.m_7500_() || player.m_5833_()) {
            if (player instanceof ServerPlayer serverPlayer) {
                SteveDiagnosticsNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> serverPlayer),
                        new SteveAssimilationPacket(boss.m_5446_().getString(), key, 0, currentBonus, getStabilizedReadinessPreview(player)));
            }
            return;
        }

        // 8 selects string entries; a repeat kill returns here with no bonus and no assimilation
        // packet.
        ListTag killedList = data.m_128437_(KILLED_BOSSES_KEY, 8);
        for (int i = 0; i < killedList.size(); i++) {
            if (killedList.m_128778_(i).equals(key)) return;
        }
        // Appending the id first means a later kill of the same boss type stops at the check
        // above.
        killedList.add(StringTag.m_129297_(key));
        // The list is written back under its key so the tag holds the updated list.
        data.m_128365_(KILLED_BOSSES_KEY, killedList);
        // Each distinct boss adds exactly 1.0 readiness.
        double newBonus = currentBonus + 1.0;
        data.m_128347_(PERMANENT_BONUS_KEY, newBonus);

        if (player instanceof ServerPlayer serverPlayer) {
            // Recomputes the stored maximum so the new bonus lifts readiness at once, and sends
            // that value to the client.
            double stabilized = getAndUpdateMaxAverage(player);
            SteveDiagnosticsNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> serverPlayer),
                    new SteveAssimilationPacket(boss.m_5446_().getString(), key, 1, newBonus, stabilized));
        }
    }

    /**
     * Scales down damage dealt by players whose readiness is below their main-hand weapon's score.
     */
    @SubscribeEvent
    public static void onPlayerAttack(LivingHurtEvent event) {
        // Matches by the source's m_7639_ entity, so any hurt event attributed to a player is
        // checked, whatever weapon path caused it.
        if (event.getSource().m_7639_() instanceof Player player) {
            ItemStack weapon = player.m_6844_(EquipmentSlot.MAINHAND);
            int itemRequirement = getItemScore(weapon);

            // Low-score weapons never suffer a combat penalty.
            if (itemRequirement <= 10) return;

            // Compare against the highest readiness the player has already reached.
            double playerAverage = getAndUpdateMaxAverage(player);
            double deficit = itemRequirement - playerAverage;
            if (deficit <= 0.0) return;

            // Deficits above 15 also show a red warning through m_5661_ with true.
            if (deficit > 15.0) player.m_5661_(Component.m_237113_("You are not ready yet...").m_130940_(ChatFormatting.DARK_RED), true);

            // 1% less damage per point of deficit, down to 30%.
            double penaltyMultiplier = 1.0 - (deficit * 0.01);
            // For example requirement 60 and readiness 35 give deficit 25, multiplier 0.75 and a
            // 25% damage cut.
            penaltyMultiplier = Math.max(0.3, penaltyMultiplier);
            event.setAmount((float)(event.getAmount() * penaltyMultiplier));
        }
    }

    /**
     * Reads the "threatLevel" scoreboard objective's value for the fake entry "Global", returning
     * 0 when the objective or entry is missing.
     */
    public static int getWorldThreatLevel(MinecraftServer server) {
        ServerScoreboard scoreboard = server.m_129896_();
        // Objective looked up by name; null means the objective was never created.
        Objective obj = scoreboard.m_83477_("threatLevel");
        if (obj == null) return 0;
        
        // The global value is stored under the fake player name "Global".
        if (!scoreboard.m_83461_("Global", obj)) return 0;
        // m_83461_ must hold first, otherwise 0 is returned instead of reading a missing score.
        return scoreboard.m_83471_("Global", obj).m_83400_();
    }

    /**
     * Feeds the difficulty reserved at spawn into Scaling Health through its capability, via reflection.
     */
    private static void tryFeedDifficultyToScalingHealth(LivingEntity boss, double deficit) {
        // Only Mob entities are fed, and only once, guarded by the persistent
        // steve_scaling_health_fed flag.
        if (!(boss instanceof Mob) || boss.getPersistentData().m_128471_("steve_scaling_health_fed")) {
            return;
        }
        try {
            // Use reflection to call Scaling Health's capability system
            Class<?> capClass = Class.forName("net.silentchaos512.scalinghealth.capability.DifficultyAffectedCapability");
            // Reads the public static INSTANCE field, hence the null target; a missing class or
            // field lands in the outer catch.
            Field instanceField = capClass.getField("INSTANCE");
            @SuppressWarnings("unchecked")
            Capability<Object> capability =
                    (Capability<Object>) instanceField.get(null);

            // The capability is absent on entities Scaling Health does not attach to, in which
            // case the lambda does not run.
            boss.getCapability(capability).ifPresent(capInstance -> {
                try {
                    // Extra difficulty comes from SteveSpawnPolicy.encounterCorrection for this
                    // deficit.
                    float extraDifficulty = SteveSpawnPolicy.encounterCorrection(deficit);

                    // Initialize the capability's difficulty for this mob
                    capInstance.getClass().getMethod("setDifficulty", Mob.class).invoke(capInstance, boss);

                    // Get current difficulty and force it up
                    Method getDifficultyMethod = capInstance.getClass().getMethod("getDifficulty");
                    // Difficulty is read after setDifficulty, so the correction is added on top of
                    // the value Scaling Health assigned to this mob.
                    float currentDifficulty = (float) getDifficultyMethod.invoke(capInstance);

                    Method forceDifficultyMethod = capInstance.getClass().getMethod("forceDifficulty", float.class);
                    forceDifficultyMethod.invoke(capInstance, currentDifficulty + extraDifficulty);

                    // Trigger Scaling Health's normal difficulty process
                    Class<?> affected = Class.forName("net.silentchaos512.scalinghealth.capability.IDifficultyAffected");
                    Class<?> handler = Class.forName("net.silentchaos512.scalinghealth.utils.MobDifficultyHandler");
                    // process is static, hence the null target; it takes the mob and the
                    // capability cast to IDifficultyAffected.
                    handler.getMethod("process", Mob.class, affected).invoke(null, boss, capInstance);

                    // Mark as processed so the difficulty is not applied again
                    capInstance.getClass().getMethod("setProcessed", boolean.class).invoke(capInstance, true);
                    // Flags and the fed amount are written only after every reflective call
                    // succeeds; a failure logs and leaves the flag unset.
                    boss.getPersistentData().m_128379_("steve_scaling_health_fed", true);
                    boss.getPersistentData().m_128350_("steve_scaling_health_feed_amount", extraDifficulty);
                    LOGGER.info("Fed +{} difficulty into Scaling Health for entity {} based on gear score deficit of {}.",
                            extraDifficulty, BuiltInRegistries.f_256780_.m_7981_(boss.m_6095_()), deficit);
                } catch (Exception e1) {
                    // Reflection failures inside the capability step are logged with their message
                    // only, not the stack trace.
                    LOGGER.warn("Could not feed difficulty into Scaling Health capability: {}", e1.getMessage());
                }
            });
        } catch (Exception e) {
            // Reached when Scaling Health classes or fields cannot be loaded, such as when the mod
            // is absent.
            LOGGER.warn("Could not access Scaling Health's capability for difficulty feeding: {}", e.getMessage());
        }
    }

    /**
     * On spawn of a tracked boss, compares the weakest nearby player's readiness with the boss
     * requirement and strengthens the boss when the player falls short.
     */
    @SubscribeEvent
    public static void onBossSpawn(EntityJoinLevelEvent event) {
        // Server side only; client copies of entities are ignored.
        if (event.getLevel().m_5776_()) return;
        if (!(event.getEntity() instanceof LivingEntity boss)) return;

        var bossId = BuiltInRegistries.f_256780_.m_7981_(boss.m_6095_());
        String key = bossId.toString();
        String processedKey = "gearscore_spawn_processed_v1";

        if (isSteveTrackedBoss(key)) {
            // Iterates a copy of the effect collection because matching effects are removed from
            // the live one during the loop.
            for (var effect : List.copyOf(boss.m_21220_())) {
                String effectId = ForgeRegistries.MOB_EFFECTS.getKey(effect.m_19544_()).toString();
                // This cleanup runs before the processed check, so it also applies when a tracked
                // boss is loaded again from disk.
                if (SteveSpawnPolicy.matchesLegacyBuff(effectId, effect.m_19564_(), effect.m_19557_())) boss.m_21195_(effect.m_19544_());
            }
        }
        // Each entity is processed at most once.
        if (!SteveSpawnPolicy.shouldProcess(boss instanceof Player, boss instanceof Enemy,
                SteveBossConfig.requirements().containsKey(key), event.loadedFromDisk(),
                boss.getPersistentData().m_128471_(processedKey))) return;
        // The flag is set before the requirement check, so untracked entities that pass
        // shouldProcess are also marked once.
        boss.getPersistentData().m_128379_(processedKey, true);

        // Checked once here to choose between deferring to Scaling Health and scaling health
        // directly.
        boolean scalingHealthPresent = ModList.get().isLoaded("scalinghealth");
        
        // The requirement lookup below needs the key, so untracked entities stop here.
        if (!SteveBossConfig.requirements().containsKey(key)) return;
        
        int required = SteveBossConfig.requirements().get(key);
        
        // Players within 32 blocks of the boss's bounding box in each direction.
        AABB searchBox = boss.m_20191_().m_82400_(32.0);
        // Only players passing m_6084_ and not in creative or spectator are counted.
        List<Player> nearbyPlayers = boss.m_9236_().m_6443_(Player.class, searchBox,
                candidate -> candidate.m_6084_() && !candidate.m_7500_() && !candidate.m_5833_());

        // With nobody nearby the boss spawns unchanged and no packets are sent.
        if (nearbyPlayers.isEmpty()) return;
        // Each nearby server player receives the encounter packet; building it through
        // getStabilizedReadinessForDiagnostics can raise their stored maximum.
        if (isSteveTrackedBoss(key)) {
            for (Player p : nearbyPlayers) {
                if (p instanceof ServerPlayer serverPlayer) {
                    SteveDiagnosticsNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> serverPlayer), new SteveBossEncounterPacket(
                            boss.m_5446_().getString(), key, getBossRequirementForDiagnostics(key), getStabilizedReadinessForDiagnostics(p), hasAssimilatedBoss(p, key)));
                }
            }
        }

        // The weakest player is judged on current armor readiness, without the stored maximum or
        // permanent bonus.
        double weakest = Double.MAX_VALUE;
        for (Player p : nearbyPlayers) {
            double avg = getPlayerAverageScoreExcludingMainhand(p);
            if (avg < weakest) weakest = avg;
        }
        
        // For example requirement 50 and weakest 30 give deficit 20; zero or negative deficits
        // leave the boss unchanged.
        double deficit = required - weakest;
        if (deficit <= 0) return;

        if (scalingHealthPresent) {
            // Stored for onEncounterInitialization, which feeds it to Scaling Health later instead
            // of during the join event.
            boss.getPersistentData().m_128347_("steve_scaling_health_pending_deficit", deficit);
        } else {
            // Fallback: Apply our own health multiplier if Scaling Health is absent.
            double penaltyMultiplier = 1.0 + (deficit * 0.02);

            // m_21051_ may return null for entities without this attribute, in which case health
            // is left unchanged.
            AttributeInstance maxHealth = boss.m_21051_(Attributes.f_22276_);
            if (maxHealth != null) {
                // Base value multiplied by 1 + 0.02 × deficit: deficit 25 gives 1.5×, so base 200
                // becomes 300.
                maxHealth.m_22100_(maxHealth.m_22115_() * penaltyMultiplier);
                // Current health is then set to the new attribute value, so the boss starts at its
                // raised maximum.
                boss.m_21153_((float) maxHealth.m_22115_());
            }
            LOGGER.info("Boss {} empowered by {}x due to weakest nearby player gear score deficit of {}", key, penaltyMultiplier, deficit);
        }
    }

    /**
     * Hands a pending spawn deficit to Scaling Health shortly after spawn, from the entity tick
     * rather than the join event.
     */
    @SubscribeEvent
    public static void onEncounterInitialization(LivingEvent.LivingTickEvent event) {
        LivingEntity boss = event.getEntity();
        if (boss.m_9236_().m_5776_()) return;

        // The check against 2 restricts the work to a single value of f_19797_, keeping this off
        // most ticks.
        if (boss.f_19797_ != 2) return;

        // A missing key reads as zero or less here and stops the method.
        double deficit = boss.getPersistentData().m_128459_("steve_scaling_health_pending_deficit");
        if (deficit <= 0) return;
        // The key is removed before feeding, so the deficit is used at most once even if feeding
        // fails.
        boss.getPersistentData().m_128473_("steve_scaling_health_pending_deficit");
        // Feeding has its own once-only flag, so a boss already fed is skipped.
        tryFeedDifficultyToScalingHealth(boss, deficit);
    }

    /**
     * Adds one bonus item to a tracked boss's drops when the weakest nearby player was
     * under-geared at death.
     */
    @SubscribeEvent
    public static void onBossDeath(LivingDropsEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;

        LivingEntity boss = event.getEntity();
        var bossId = BuiltInRegistries.f_256780_.m_7981_(boss.m_6095_());
        String key = bossId.toString();
        
        // Only configured bosses can give a bonus drop.
        if (!SteveBossConfig.requirements().containsKey(key)) return;
        
        int required = SteveBossConfig.requirements().get(key);
        
        // Same 32-block search and player filter as the spawn handler, re-evaluated at death.
        AABB searchBox = boss.m_20191_().m_82400_(32.0);
        List<Player> nearbyPlayers = boss.m_9236_().m_6443_(Player.class, searchBox,
                candidate -> candidate.m_6084_() && !candidate.m_7500_() && !candidate.m_5833_());

        if (nearbyPlayers.isEmpty()) return;

        // Uses current armor readiness at death, so gear changes during the fight affect the drop.
        double weakest = Double.MAX_VALUE;
        for (Player p : nearbyPlayers) {
            double avg = getPlayerAverageScoreExcludingMainhand(p);
            if (avg < weakest) weakest = avg;
        }
        
        // For example requirement 40 and weakest 38 give deficit 2.0, above 1.5, so the drop is
        // added.
        double deficit = required - weakest;
        // Bonus drop only when the weakest nearby player was more than 1.5 points under the requirement.
        if (deficit > 1.5) {
            // One stack of Items.f_42686_ is placed at the boss's position and added to this
            // death's drop list.
            ItemStack bonusItem = new ItemStack(Items.f_42686_);
            event.getDrops().add(new ItemEntity(
                    boss.m_9236_(), boss.m_20185_(), boss.m_20186_(), boss.m_20189_(), bonusItem));
            LOGGER.info("Boss {} dropped bonus loot due to death-time deficit of {}", key, deficit);
        }
    }
}
