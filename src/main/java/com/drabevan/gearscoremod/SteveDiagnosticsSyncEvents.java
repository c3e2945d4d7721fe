/*
 * Keeps each connected client supplied with server-side diagnostics. At the end of a player's
 * server tick, whenever the player's tick counter is a multiple of 20, buildSnapshot gathers data
 * from several sources: gear scores, readiness and assimilation values from GearScoreEvents, scar
 * multipliers stored in the player's persistent data, a nearby-block check, the highest wither
 * storm phase and a sorted attribute list. The result is sent only to that player. On login the
 * player instead receives the boss signatures and timeline from the current SteveBossConfig. No
 * state is kept between calls, and each snapshot is rebuilt from scratch.
 */
package com.drabevan.gearscoremod;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "gearscore")
public final class SteveDiagnosticsSyncEvents
{
    private SteveDiagnosticsSyncEvents() {}

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event)
    {
        // Only the END phase passes, so a snapshot is built at most once per tick rather than
        // twice.
        if (event.phase != TickEvent.Phase.END)
        {
            return;
        }
        // Client-side player ticks fail this check, so only the server builds and sends snapshots.
        if (!(event.player instanceof ServerPlayer player))
        {
            return;
        }
        if (player.f_19797_ % 20 != 0)
        {
            return; // once per second
        }

        SteveDiagnosticsSnapshot snapshot = buildSnapshot(player);
        SteveDiagnosticsNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new SteveDiagnosticsPacket(snapshot));
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event)
    {
        if (!(event.getEntity() instanceof ServerPlayer player))
        {
            return;
        }

        // LinkedHashMap keeps the boss ids in the order bosses() iterates them, so the packet
        // lists them in that same order.
        Map<String, String> signatures = new LinkedHashMap<>();
        SteveBossConfig.current().bosses().forEach((id, boss) -> signatures.put(id, boss.signature()));
        SteveDiagnosticsNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new SteveBossConfigPacket(signatures, SteveBossConfig.current().timeline()));
    }

    private static SteveDiagnosticsSnapshot buildSnapshot(ServerPlayer player)
    {
        Map<String, Integer> slots = GearScoreEvents.getPlayerSlotBreakdown(player);

        double currentReadiness = GearScoreEvents.getPlayerAverageScoreExcludingMainhand(player);
        double stabilizedReadiness = GearScoreEvents.getStabilizedReadinessForDiagnostics(player);
        double permanentAssimilation = GearScoreEvents.getPermanentAssimilationBonus(player);

        int weaponScore = GearScoreEvents.getWeaponRequirementForDiagnostics(player);
        double weaponOutput = GearScoreEvents.getWeaponOutputMultiplierForDiagnostics(player);
        int threatLevel = GearScoreEvents.getWorldThreatLevel(player.m_284548_().m_7654_());

        CompoundTag persistent = player.getPersistentData();
        int radiation = persistent.m_128451_("necroticRad");

        String dimensionId = player.m_9236_().m_46472_().m_135782_().toString();
        // Both ':' and '.' become '_'. For example, minecraft:the_nether gives scarKey
        // minecraft_the_nether and the tag keys scarHp_minecraft_the_nether and
        // scarAtk_minecraft_the_nether.
        String scarKey = dimensionId.replace(':', '_').replace('.', '_');
        double worstHp = persistent.m_128441_("scarHp_" + scarKey)
                ? persistent.m_128459_("scarHp_" + scarKey) : 1.0;
        double worstAtk = persistent.m_128441_("scarAtk_" + scarKey)
                ? persistent.m_128459_("scarAtk_" + scarKey) : 1.0;
        // Only half of the stored deviation from 1.0 is kept: a stored 1.8 becomes 1.4, a stored
        // 0.6 becomes 0.8, and the 1.0 fallback stays 1.0.
        double permanentScarHp = 1.0 + ((worstHp - 1.0) * 0.50);
        double permanentScarAtk = 1.0 + ((worstAtk - 1.0) * 0.50);

        boolean sanctuaryLinked = isNearSanctuary(player.m_284548_(), player.m_20183_());
        int stormPhase = getHighestWitherStormPhase(player);

        List<SteveAttributeData> attributes = collectAttributes(player);

        // Slot names absent from the breakdown map default to 0, so a missing slot entry is sent
        // as 0 rather than failing.
        return new SteveDiagnosticsSnapshot(
                player.m_36316_().getName(),
                currentReadiness,
                stabilizedReadiness,
                permanentAssimilation,
                slots.getOrDefault("Helmet", 0),
                slots.getOrDefault("Chest", 0),
                slots.getOrDefault("Legs", 0),
                slots.getOrDefault("Boots", 0),
                weaponScore,
                slots.getOrDefault("Curios", 0),
                GearScoreEvents.getCuriosSlotCountForDiagnostics(player),
                weaponOutput,
                threatLevel,
                radiation,
                stormPhase,
                sanctuaryLinked,
                dimensionId,
                permanentScarHp,
                permanentScarAtk,
                player.m_21223_(),
                player.m_21133_(Attributes.f_22276_),
                player.m_21133_(Attributes.f_22284_),
                player.m_21133_(Attributes.f_22285_),
                player.m_21133_(Attributes.f_22281_),
                player.m_21133_(Attributes.f_22283_),
                player.m_21133_(Attributes.f_22279_),
                attributes
        );
    }

    private static List<SteveAttributeData> collectAttributes(ServerPlayer player)
    {
        List<SteveAttributeData> result = new ArrayList<>();
        for (AttributeInstance instance : player.m_21204_().m_22170_())
        {
            ResourceLocation key = BuiltInRegistries.f_256951_.m_7981_(instance.m_22099_());
            // Attributes with no registry key are left out of the list entirely.
            if (key == null) continue;

            List<SteveAttributeModifierData> modifiers = new ArrayList<>();
            for (AttributeModifier modifier : instance.m_22122_())
            {
                modifiers.add(new SteveAttributeModifierData(
                        modifier.m_22214_(),
                        modifier.m_22218_(),
                        modifier.m_22217_().ordinal()
                ));
            }
            // Modifiers are ordered by operation ordinal, then by name, so the same set always
            // arrives in the same order whatever order the instance iteration gives.
            modifiers.sort(Comparator
                    .comparingInt(SteveAttributeModifierData::operation)
                    .thenComparing(SteveAttributeModifierData::name));

            result.add(new SteveAttributeData(
                    key.toString(),
                    instance.m_22099_().m_22087_(),
                    instance.m_22135_(),
                    instance.m_22115_(),
                    instance.m_22099_().m_22082_(),
                    modifiers
            ));
        }
        // Attributes sort by attributePriority and then alphabetically by id, so unknown ids
        // (priority 100) come after the known groups in a stable order.
        result.sort(Comparator
                .comparingInt((SteveAttributeData a) -> attributePriority(a.id()))
                .thenComparing(SteveAttributeData::id));
        return result;
    }

    private static int attributePriority(String id)
    {
        // The checks run top to bottom and the first match wins, so their order matters.
        // minecraft:generic.armor ends with armor and gets 1. minecraft:generic.armor_toughness
        // fails that test and gets 2. An id like mod:armor_pierce_bonus reaches 6. An id
        // containing both attack_damage and crit gets 3, because that test comes first.
        String s = id.toLowerCase();
        if (s.endsWith("max_health")) return 0;
        if (s.endsWith("armor")) return 1;
        if (s.contains("armor_toughness")) return 2;
        if (s.contains("attack_damage")) return 3;
        if (s.contains("attack_speed")) return 4;
        if (s.contains("crit") || s.contains("critical")) return 5;
        if (s.contains("armor_pierce") || s.contains("armor_shred")) return 6;
        if (s.contains("prot_pierce") || s.contains("prot_shred")
                || s.contains("protection_pierce") || s.contains("protection_shred")) return 7;
        if (s.contains("life_steal") || s.contains("lifesteal") || s.contains("overheal")) return 8;
        if (s.contains("dodge")) return 9;
        if (s.contains("arrow_damage") || s.contains("draw_speed")
                || s.contains("arrow_velocity")) return 10;
        if (s.contains("movement_speed")) return 11;
        if (s.contains("reach") || s.contains("interaction_range")) return 12;
        if (s.contains("luck")) return 13;
        return 100;
    }

    private static boolean isNearSanctuary(ServerLevel level, BlockPos center)
    {
        // Samples a grid around the player: x and z at -48, -32, ..., 48 and y at -16, 0, 16, 32,
        // giving 7 × 7 × 4 = 196 positions. Only those exact positions are tested, so a matching
        // block lying between them is not found.
        for (int x = -48; x <= 48; x += 16)
        {
            for (int z = -48; z <= 48; z += 16)
            {
                for (int y = -16; y <= 32; y += 16)
                {
                    if (level.m_8055_(center.m_7918_(x, y, z)).m_60713_(Blocks.f_50273_))
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static int getHighestWitherStormPhase(ServerPlayer player)
    {
        // Always searches the overworld, whatever dimension the player is in; if it is null, 0 is
        // returned.
        ServerLevel overworld = player.m_284548_().m_7654_().m_129880_(Level.f_46428_);
        if (overworld == null) return 0;

        int maxPhase = 0;
        for (Entity entity : overworld.m_8583_())
        {
            ResourceLocation id = BuiltInRegistries.f_256780_.m_7981_(entity.m_6095_());
            // Entities are matched by their registry id string, and every other type is skipped.
            if (!"witherstormmod:wither_storm".equals(id.toString())) continue;

            CompoundTag tag = new CompoundTag();
            entity.m_20240_(tag);
            int phase = tag.m_128451_("Phase");
            // A missing or non-positive Phase counts as 1, so any matching entity yields at least
            // 1, and a result of 0 means none was found.
            if (phase <= 0) phase = 1;
            maxPhase = Math.max(maxPhase, phase);
        }
        return maxPhase;
    }
}
