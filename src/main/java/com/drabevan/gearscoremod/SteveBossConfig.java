/*
 * Holds the built-in table of tracked bosses, keyed by entity id with a score requirement and a
 * signature text, plus the timeline sent to clients. builtIn builds the table once into CURRENT
 * when the class initialises, and requirementsOf derives REQUIREMENTS from it. current,
 * requirements and boss all read these fixed values. Both maps are unmodifiable and keep insertion
 * order.
 */
package com.drabevan.gearscoremod;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public record SteveBossConfig(Map<String, Boss> bosses, Timeline timeline)
{
    private static final SteveBossConfig CURRENT = builtIn();
    /**
     * Static initialisers run in textual order, so this must stay below CURRENT; swapped,
     * requirementsOf would get null and class loading would fail.
     */
    private static final Map<String, Integer> REQUIREMENTS = requirementsOf(CURRENT);

    public record Boss(int requirement, String signature) {}

    /**
     * The built-in marks 650 < 1900 < 2500 all fall inside the 3400 ms duration.
     */
    public record Timeline(long durationMs, long detachEndMs, long impactMs, long returnStartMs) {}

    public static SteveBossConfig current()
    {
        return CURRENT;
    }

    public static Map<String, Integer> requirements()
    {
        return REQUIREMENTS;
    }

    public static Boss boss(String id)
    {
        // Returns null for an id not in the table, for example "minecraft:zombie".
        return CURRENT.bosses().get(id);
    }

    private static SteveBossConfig builtIn()
    {
        // A LinkedHashMap keeps the grouped order below for every later iteration. A repeated id
        // would silently replace the earlier entry. Requirements range from 12 for the naga up to
        // 75 for the draconic voidlasher.
        Map<String, Boss> bosses = new LinkedHashMap<>();

        // Twilight Forest
        bosses.put("twilightforest:naga", new Boss(12, "SERPENT REFLEX SIGNATURE"));
        bosses.put("twilightforest:lich", new Boss(18, "ARCANE NECROSIS SIGNATURE"));
        bosses.put("twilightforest:hydra", new Boss(30, "POLYCORE REGEN SIGNATURE"));
        bosses.put("twilightforest:ur_ghast", new Boss(38, "AERIAL GRAVITY SIGNATURE"));

        // Aether
        bosses.put("aether:slider", new Boss(15, "AETHERIC IMPACT SIGNATURE"));
        bosses.put("aether:valkyrie_queen", new Boss(25, "VALKYRIC COMBAT SIGNATURE"));
        bosses.put("aether:sun_spirit", new Boss(35, "SOLAR THERMAL SIGNATURE"));

        // Block Factory's Bosses
        bosses.put("block_factorys_bosses:underworld_knight", new Boss(30, "INFERNAL MARTIAL SIGNATURE"));
        bosses.put("block_factorys_bosses:echo_of_tyros", new Boss(40, "RESONANT ECHO SIGNATURE"));

        // Vanilla
        bosses.put("minecraft:elder_guardian", new Boss(20, "PSIONIC OCEAN SIGNATURE"));
        bosses.put("minecraft:wither", new Boss(35, "NECROTIC DECAY SIGNATURE"));
        bosses.put("minecraft:warden", new Boss(45, "SCULK SONIC SIGNATURE"));
        bosses.put("minecraft:ender_dragon", new Boss(50, "VOID-ANCHOR SOVEREIGN"));

        // Bosses of Mass Destruction
        bosses.put("bosses_of_mass_destruction:lich", new Boss(30, "NIGHT NECROSIS SIGNATURE"));
        bosses.put("bosses_of_mass_destruction:gauntlet", new Boss(40, "ABYSSAL FORCE SIGNATURE"));
        bosses.put("bosses_of_mass_destruction:void_blossom", new Boss(45, "VOID FLORA SIGNATURE"));

        // Cataclysm
        bosses.put("cataclysm:ender_golem", new Boss(40, "VOID-FORGED SIGNATURE"));
        bosses.put("cataclysm:ignis", new Boss(55, "INFERNAL SOVEREIGN SIGNATURE"));
        bosses.put("cataclysm:netherite_monstrosity", new Boss(55, "MOLTEN TITAN SIGNATURE"));
        bosses.put("cataclysm:ancient_remnant", new Boss(60, "PRIMAL PREDATOR SIGNATURE"));
        bosses.put("cataclysm:the_leviathan", new Boss(70, "ABYSSAL VOID SIGNATURE"));

        // Ice and Fire
        bosses.put("iceandfire:fire_dragon", new Boss(45, "PYRO DRACONIC GENOME"));
        bosses.put("iceandfire:ice_dragon", new Boss(45, "CRYO DRACONIC GENOME"));
        bosses.put("iceandfire:lightning_dragon", new Boss(45, "VOLT DRACONIC GENOME"));

        // Deeper & Darker
        bosses.put("deeperdarker:stalker", new Boss(50, "DEEP-ECHO PREDATOR SIGNATURE"));

        // Arphex
        bosses.put("arphex:spider_moth", new Boss(30, "ARPHEX HYBRID GENOME"));
        bosses.put("arphex:scorpioid_bloodluster", new Boss(40, "HEMATIC ARPHEX GENOME"));
        bosses.put("arphex:arachnoid_trisector", new Boss(50, "TRISECTOR NEURAL GENOME"));
        bosses.put("arphex:diabolos_decimator", new Boss(60, "DIABOLOS WAR GENOME"));
        bosses.put("arphex:draconic_voidlasher", new Boss(75, "DRACONIC VOID GENOME"));

        // The wrapped map is the only reference that leaves this method, so callers cannot change
        // the table.
        return new SteveBossConfig(Collections.unmodifiableMap(bosses), new Timeline(3400L, 650L, 1900L, 2500L));
    }

    private static Map<String, Integer> requirementsOf(SteveBossConfig config)
    {
        Map<String, Integer> requirements = new LinkedHashMap<>();
        // Copies each id's requirement in the same order, for example "minecraft:wither" to 35.
        config.bosses().forEach((id, boss) -> requirements.put(id, boss.requirement()));
        return Collections.unmodifiableMap(requirements);
    }
}
