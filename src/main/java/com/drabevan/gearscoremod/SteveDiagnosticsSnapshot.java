/*
 * Carries one player's diagnostics as an immutable record and serializes it field by field onto a
 * FriendlyByteBuf. encode writes a fixed sequence of primitives and strings, followed by a
 * count-prefixed list of attribute entries. decode reads the same sequence back in the same order
 * to rebuild the record. A change to the fields must be made in the record header, encode, decode
 * and the constructor call together, because nothing on the wire marks where one field ends and
 * the next begins.
 */
package com.drabevan.gearscoremod;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;

public record SteveDiagnosticsSnapshot(
        String playerName,
        double currentReadiness,
        double stabilizedReadiness,
        double permanentAssimilation,
        int helmetScore,
        int chestScore,
        int legsScore,
        int bootsScore,
        int weaponScore,
        int curiosScore,
        int curiosSlots,
        double weaponOutputMultiplier,
        int threatLevel,
        int radiation,
        int stormPhase,
        boolean sanctuaryLinked,
        String dimensionId,
        double scarHpMultiplier,
        double scarAttackMultiplier,
        float health,
        double maxHealth,
        double armor,
        double toughness,
        double attackDamage,
        double attackSpeed,
        double movementSpeed,
        List<SteveAttributeData> attributes
)
{
    public SteveDiagnosticsSnapshot
    {
        // List.copyOf makes the stored list unmodifiable, so later changes to the caller's list do
        // not reach the record. It throws NullPointerException if the list or any element is null.
        attributes = List.copyOf(attributes);
    }

    public void encode(FriendlyByteBuf buf)
    {
        // The 64 here and the 64 passed when reading playerName must stay equal, as must the pair
        // of 128 values used for dimensionId.
        buf.m_130072_(playerName, 64);
        buf.writeDouble(currentReadiness);
        buf.writeDouble(stabilizedReadiness);
        buf.writeDouble(permanentAssimilation);
        buf.m_130130_(helmetScore);
        buf.m_130130_(chestScore);
        buf.m_130130_(legsScore);
        buf.m_130130_(bootsScore);
        buf.m_130130_(weaponScore);
        buf.m_130130_(curiosScore);
        buf.m_130130_(curiosSlots);
        buf.writeDouble(weaponOutputMultiplier);
        buf.m_130130_(threatLevel);
        buf.m_130130_(radiation);
        buf.m_130130_(stormPhase);
        buf.writeBoolean(sanctuaryLinked);
        buf.m_130072_(dimensionId, 128);
        buf.writeDouble(scarHpMultiplier);
        buf.writeDouble(scarAttackMultiplier);
        // health is the only float among the numeric fields. decode must read it with readFloat,
        // or every later field shifts by four bytes.
        buf.writeFloat(health);
        buf.writeDouble(maxHealth);
        buf.writeDouble(armor);
        buf.writeDouble(toughness);
        buf.writeDouble(attackDamage);
        buf.writeDouble(attackSpeed);
        buf.writeDouble(movementSpeed);

        // The element count goes first so that decode knows how many SteveAttributeData entries
        // follow. An empty list writes just the count and no entries.
        buf.m_130130_(attributes.size());
        for (SteveAttributeData attribute : attributes)
        {
            attribute.encode(buf);
        }
    }

    /**
     * Reads in exactly the order encode writes. For example, swapping the reads of armor and
     * toughness would raise no error but would put each value in the other's field.
     */
    public static SteveDiagnosticsSnapshot decode(FriendlyByteBuf buf)
    {
        String playerName = buf.m_130136_(64);
        double currentReadiness = buf.readDouble();
        double stabilizedReadiness = buf.readDouble();
        double permanentAssimilation = buf.readDouble();
        int helmetScore = buf.m_130242_();
        int chestScore = buf.m_130242_();
        int legsScore = buf.m_130242_();
        int bootsScore = buf.m_130242_();
        int weaponScore = buf.m_130242_();
        int curiosScore = buf.m_130242_();
        int curiosSlots = buf.m_130242_();
        double weaponOutputMultiplier = buf.readDouble();
        int threatLevel = buf.m_130242_();
        int radiation = buf.m_130242_();
        int stormPhase = buf.m_130242_();
        boolean sanctuaryLinked = buf.readBoolean();
        String dimensionId = buf.m_130136_(128);
        double scarHpMultiplier = buf.readDouble();
        double scarAttackMultiplier = buf.readDouble();
        float health = buf.readFloat();
        double maxHealth = buf.readDouble();
        double armor = buf.readDouble();
        double toughness = buf.readDouble();
        double attackDamage = buf.readDouble();
        double attackSpeed = buf.readDouble();
        double movementSpeed = buf.readDouble();

        int attributeCount = buf.m_130242_();
        // The count sizes the list up front. A negative count makes the ArrayList constructor
        // throw IllegalArgumentException before any entry is read.
        List<SteveAttributeData> attributes = new ArrayList<>(attributeCount);
        for (int i = 0; i < attributeCount; i++)
        {
            attributes.add(SteveAttributeData.decode(buf));
        }

        return new SteveDiagnosticsSnapshot(
                playerName,
                currentReadiness,
                stabilizedReadiness,
                permanentAssimilation,
                helmetScore,
                chestScore,
                legsScore,
                bootsScore,
                weaponScore,
                curiosScore,
                curiosSlots,
                weaponOutputMultiplier,
                threatLevel,
                radiation,
                stormPhase,
                sanctuaryLinked,
                dimensionId,
                scarHpMultiplier,
                scarAttackMultiplier,
                health,
                maxHealth,
                armor,
                toughness,
                attackDamage,
                attackSpeed,
                movementSpeed,
                attributes
        );
    }
}
