/*
 * Builds one Forge SimpleChannel for the mod and registers five packet types on it, each with its
 * own encoder, decoder and handler. Registration runs once during common setup, deferred through
 * enqueueWork, and every sender in the mod reaches the channel through the public CHANNEL field.
 */
package com.drabevan.gearscoremod;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

@Mod.EventBusSubscriber(modid = "gearscore", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class SteveDiagnosticsNetwork
{
    /**
     * Discriminators 0 to 4 tag each message type on the wire. Both sides must register the same
     * id with the same class, and no two types may share an id.
     */
    public static final int DIAGNOSTICS_PACKET_ID = 0;
    public static final int ASSIMILATION_PACKET_ID = 1;
    public static final int BOSS_ENCOUNTER_PACKET_ID = 2;
    public static final int FINISHER_PACKET_ID = 3;
    public static final int BOSS_CONFIG_PACKET_ID = 4;

    /**
     * Both acceptance predicates compare the peer's version string with this one by equals, so a
     * client and server holding different values refuse each other's channel.
     */
    private static final String PROTOCOL_VERSION = "6";

    private static boolean registered;

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("gearscore", "steve_diagnostics"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );

    private SteveDiagnosticsNetwork() {}

    @SubscribeEvent
    public static void onCommonSetup(final FMLCommonSetupEvent event)
    {
        event.enqueueWork(SteveDiagnosticsNetwork::registerPackets);
    }

    /**
     * The synchronized lock and the registered flag make a second call return at once instead of
     * registering the same ids again.
     */
    private static synchronized void registerPackets()
    {
        if (registered)
        {
            return;
        }

        CHANNEL.registerMessage(
                DIAGNOSTICS_PACKET_ID,
                SteveDiagnosticsPacket.class,
                SteveDiagnosticsPacket::encode,
                SteveDiagnosticsPacket::decode,
                SteveDiagnosticsPacket::handle
        );

        CHANNEL.registerMessage(
                ASSIMILATION_PACKET_ID,
                SteveAssimilationPacket.class,
                SteveAssimilationPacket::encode,
                SteveAssimilationPacket::decode,
                SteveAssimilationPacket::handle
        );

        CHANNEL.registerMessage(
                BOSS_ENCOUNTER_PACKET_ID,
                SteveBossEncounterPacket.class,
                SteveBossEncounterPacket::encode,
                SteveBossEncounterPacket::decode,
                SteveBossEncounterPacket::handle
        );

        CHANNEL.registerMessage(
                FINISHER_PACKET_ID,
                SteveFinisherPacket.class,
                SteveFinisherPacket::encode,
                SteveFinisherPacket::decode,
                SteveFinisherPacket::handle
        );

        CHANNEL.registerMessage(
                BOSS_CONFIG_PACKET_ID,
                SteveBossConfigPacket.class,
                SteveBossConfigPacket::encode,
                SteveBossConfigPacket::decode,
                SteveBossConfigPacket::handle
        );

        // Set only after all five registrations succeed; if one of them throws, the flag stays
        // false.
        registered = true;
    }
}
