// Stand-in for Forge's SimpleChannel, a loopback: a message to a player is encoded, decoded and handled
// by the client bound to that player (nothing happens for other players).
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel
{
    private record Registration<M>(int id, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                                   BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    private final ResourceLocation name;
    private final Map<Class<?>, Registration<?>> byType = new HashMap<>();
    private final Map<Integer, Registration<?>> byId = new HashMap<>();

    public SimpleChannel(ResourceLocation name) { this.name = name; }

    public <M> void registerMessage(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler)
    {
        Registration<M> registration = new Registration<>(id, encoder, decoder, handler);
        byType.put(type, registration);
        byId.put(id, registration);
    }

    @SuppressWarnings("unchecked")
    public <M> void send(PacketDistributor.PacketTarget target, M message)
    {
        Registration<M> registration = (Registration<M>) byType.get(message.getClass());
        if (registration == null) throw new IllegalArgumentException("Unregistered message on " + name + ": " + message.getClass());
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.m_130130_(registration.id());
        registration.encoder().accept(message, buf);
        Minecraft client = Minecraft.m_91087_();
        // Unlike Forge, which sends the packet over the network, this stub delivers only to the
        // local client whose server player is the target and silently drops the message for every
        // other target.
        if (client == null || client.f_91074_ == null || client.f_91074_.serverPlayer() != target.player()) return;
        Registration<Object> received = (Registration<Object>) byId.get(buf.m_130242_());
        Object decoded = received.decoder().apply(buf);
        NetworkEvent.Context context = new NetworkEvent.Context(NetworkDirection.PLAY_TO_CLIENT);
        // The handler runs at once on the sending thread, whereas Forge calls it later on the
        // receiving side's network thread.
        received.handler().accept(decoded, () -> context);
    }
}
