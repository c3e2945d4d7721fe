/*
 * Carries a boss assimilation result to the client as five fields. encode writes them in record
 * order, and decode must read them back in that same order. handle queues
 * SteveAssimilationOverlay.start with them on the client's main thread. The 128 limit passed for
 * both strings on write matches the 128 used on read.
 */
package com.drabevan.gearscoremod;

import com.drabevan.gearscoremod.client.SteveAssimilationOverlay;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record SteveAssimilationPacket(String bossName, String bossId, int calibrationGain, double assimilationBonus, double stabilizedReadiness)
{
    public static void encode(SteveAssimilationPacket message, FriendlyByteBuf buf)
    {
        buf.m_130072_(message.bossName(), 128);
        buf.m_130072_(message.bossId(), 128);
        buf.m_130130_(message.calibrationGain());
        buf.writeDouble(message.assimilationBonus());
        buf.writeDouble(message.stabilizedReadiness());
    }

    public static SteveAssimilationPacket decode(FriendlyByteBuf buf)
    {
        return new SteveAssimilationPacket(
                buf.m_130136_(128),
                buf.m_130136_(128),
                buf.m_130242_(),
                buf.readDouble(),
                buf.readDouble()
        );
    }

    public static void handle(SteveAssimilationPacket message, Supplier<NetworkEvent.Context> contextSupplier)
    {
        NetworkEvent.Context context = contextSupplier.get();
        // A copy arriving on the server side is only marked handled and never reaches the client
        // overlay code.
        if (!context.getDirection().getReceptionSide().isClient())
        {
            context.setPacketHandled(true);
            return;
        }

        // The nested suppliers inside DistExecutor.unsafeRunWhenOn keep the reference to the
        // client overlay class in a lambda that only runs on the client dist.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                SteveAssimilationOverlay.start(
                        message.bossName(),
                        message.bossId(),
                        message.calibrationGain(),
                        message.assimilationBonus(),
                        message.stabilizedReadiness()
                )
        ));
        context.setPacketHandled(true);
    }
}
