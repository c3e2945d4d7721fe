/*
 * Wraps a SteveDiagnosticsSnapshot for the trip to the client. The snapshot does its own encoding
 * and decoding, and handle stores it through SteveDiagnosticsClientCache.accept on the client's
 * main thread.
 */
package com.drabevan.gearscoremod;

import com.drabevan.gearscoremod.client.SteveDiagnosticsClientCache;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record SteveDiagnosticsPacket(SteveDiagnosticsSnapshot snapshot)
{
    public static void encode(SteveDiagnosticsPacket message, FriendlyByteBuf buf)
    {
        message.snapshot().encode(buf);
    }

    public static SteveDiagnosticsPacket decode(FriendlyByteBuf buf)
    {
        return new SteveDiagnosticsPacket(SteveDiagnosticsSnapshot.decode(buf));
    }

    public static void handle(SteveDiagnosticsPacket message, Supplier<NetworkEvent.Context> contextSupplier)
    {
        NetworkEvent.Context context = contextSupplier.get();
        // On the server side the packet is only marked handled, so the client cache is never
        // touched there.
        if (!context.getDirection().getReceptionSide().isClient())
        {
            context.setPacketHandled(true);
            return;
        }

        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                SteveDiagnosticsClientCache.accept(message.snapshot())
        ));
        context.setPacketHandled(true);
    }
}
