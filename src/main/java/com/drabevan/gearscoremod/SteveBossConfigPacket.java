/*
 * Sends the signature table and timeline to the client. encode writes an entry count, each id and
 * signature pair, then the four timeline longs in record order. decode rebuilds them in that order
 * into a LinkedHashMap, so the entry order survives. handle passes the result to
 * SteveBossClientConfig.apply on the client's main thread.
 */
package com.drabevan.gearscoremod;

import com.drabevan.gearscoremod.client.SteveBossClientConfig;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record SteveBossConfigPacket(Map<String, String> signatures, SteveBossConfig.Timeline timeline)
{
    public static void encode(SteveBossConfigPacket message, FriendlyByteBuf buf)
    {
        // The count goes first because decode needs it to know how many pairs to read before the
        // longs.
        buf.m_130130_(message.signatures().size());
        for (Map.Entry<String, String> entry : message.signatures().entrySet())
        {
            buf.m_130072_(entry.getKey(), 128);
            buf.m_130072_(entry.getValue(), 128);
        }
        buf.writeLong(message.timeline().durationMs());
        buf.writeLong(message.timeline().detachEndMs());
        buf.writeLong(message.timeline().impactMs());
        buf.writeLong(message.timeline().returnStartMs());
    }

    public static SteveBossConfigPacket decode(FriendlyByteBuf buf)
    {
        int count = buf.m_130242_();
        Map<String, String> signatures = new LinkedHashMap<>();
        for (int i = 0; i < count; i++)
        {
            // Java evaluates arguments left to right, so the key is read before the value,
            // matching the write order. A repeated key keeps only its later value.
            signatures.put(buf.m_130136_(128), buf.m_130136_(128));
        }
        return new SteveBossConfigPacket(signatures, new SteveBossConfig.Timeline(
                buf.readLong(),
                buf.readLong(),
                buf.readLong(),
                buf.readLong()
        ));
    }

    public static void handle(SteveBossConfigPacket message, Supplier<NetworkEvent.Context> contextSupplier)
    {
        NetworkEvent.Context context = contextSupplier.get();
        // On the server side the packet is only marked handled, and the client config is left
        // untouched.
        if (!context.getDirection().getReceptionSide().isClient())
        {
            context.setPacketHandled(true);
            return;
        }

        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                SteveBossClientConfig.apply(message)
        ));
        context.setPacketHandled(true);
    }
}
