// Stand-in for Forge's PacketDistributor (PLAYER only).
package net.minecraftforge.network;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;

public final class PacketDistributor
{
    public static final PacketDistributor PLAYER = new PacketDistributor();

    private PacketDistributor() {}

    /**
     * Calls the supplier at once, while Forge's calls it on send.
     */
    public PacketTarget with(Supplier<ServerPlayer> player) { return new PacketTarget(player.get()); }

    public record PacketTarget(ServerPlayer player) {}
}
