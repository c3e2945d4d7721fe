/*
 * Tells the client about a boss encounter with five fields: boss name, id, requirement, chassis
 * value and whether it was assimilated. They are written and read in that order. handle starts
 * SteveBossEncounterOverlay with them on the client's main thread. Both strings use a 128 limit on
 * write and read.
 */
package com.drabevan.gearscoremod;

import com.drabevan.gearscoremod.client.SteveBossEncounterOverlay;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record SteveBossEncounterPacket(String bossName, String bossId, int requirement, double chassis, boolean assimilated)
{
    public static void encode(SteveBossEncounterPacket message, FriendlyByteBuf buf)
    {
        buf.m_130072_(message.bossName(), 128);
        buf.m_130072_(message.bossId(), 128);
        buf.m_130130_(message.requirement());
        buf.writeDouble(message.chassis());
        buf.writeBoolean(message.assimilated());
    }

    public static SteveBossEncounterPacket decode(FriendlyByteBuf buf)
    {
        return new SteveBossEncounterPacket(
                buf.m_130136_(128),
                buf.m_130136_(128),
                buf.m_130242_(),
                buf.readDouble(),
                buf.readBoolean()
        );
    }

    public static void handle(SteveBossEncounterPacket message, Supplier<NetworkEvent.Context> contextSupplier)
    {
        NetworkEvent.Context context = contextSupplier.get();
        // A server-side arrival is marked handled without starting anything.
        if (!context.getDirection().getReceptionSide().isClient())
        {
            context.setPacketHandled(true);
            return;
        }

        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                SteveBossEncounterOverlay.start(
                        message.bossName(),
                        message.bossId(),
                        message.requirement(),
                        message.chassis(),
                        message.assimilated()
                )
        ));
        // The packet is marked handled as soon as the work is queued, before the overlay actually
        // starts.
        context.setPacketHandled(true);
    }
}
