/*
 * Tells a client to start the finisher camera sequence, carrying two entity ids, two strings and a
 * replay flag. encode and decode use the same field order and the same 128 argument for both
 * strings, and handle passes the fields unchanged to SteveFinisherCamera.start.
 */
package com.drabevan.gearscoremod;

import com.drabevan.gearscoremod.client.SteveFinisherCamera;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record SteveFinisherPacket(int bossEntityId, int playerEntityId, String bossName, String bossId, boolean meleeReplay)
{
    public static void encode(SteveFinisherPacket message, FriendlyByteBuf buf)
    {
        buf.m_130130_(message.bossEntityId());
        buf.m_130130_(message.playerEntityId());
        buf.m_130072_(message.bossName(), 128);
        buf.m_130072_(message.bossId(), 128);
        buf.writeBoolean(message.meleeReplay());
    }

    public static SteveFinisherPacket decode(FriendlyByteBuf buf)
    {
        return new SteveFinisherPacket(
                buf.m_130242_(),
                buf.m_130242_(),
                buf.m_130136_(128),
                buf.m_130136_(128),
                buf.readBoolean()
        );
    }

    public static void handle(SteveFinisherPacket message, Supplier<NetworkEvent.Context> contextSupplier)
    {
        NetworkEvent.Context context = contextSupplier.get();
        // A copy that arrives on the server is marked handled and dropped, so it never reaches the
        // camera code.
        if (!context.getDirection().getReceptionSide().isClient())
        {
            context.setPacketHandled(true);
            return;
        }

        // The work runs later on the main thread, and DistExecutor runs the inner supplier only on
        // the client dist, so SteveFinisherCamera is not touched on a dedicated server.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                SteveFinisherCamera.start(
                        message.bossEntityId(),
                        message.playerEntityId(),
                        message.bossName(),
                        message.bossId(),
                        message.meleeReplay()
                )
        ));
        context.setPacketHandled(true);
    }
}
