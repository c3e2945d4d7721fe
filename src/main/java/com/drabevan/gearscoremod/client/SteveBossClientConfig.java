package com.drabevan.gearscoremod.client;

import com.drabevan.gearscoremod.SteveBossConfig;
import com.drabevan.gearscoremod.SteveBossConfigPacket;

import java.util.Map;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Holds the boss signatures received from the server on the client. Without
 * a server table, {@link #signature} falls back to the built-in boss config.
 */
@Mod.EventBusSubscriber(modid = "gearscore", value = Dist.CLIENT)
public final class SteveBossClientConfig {
    // Null until a config packet arrives; cleared again on logout.
    private static Map<String, String> serverSignatures;

    private SteveBossClientConfig() {
    }

    /** Installs a config packet and applies its phase timeline. */
    public static void apply(SteveBossConfigPacket packet) {
        // A server table fully replaces the built-in one. Ids missing from it get the generic
        // label, not the built-in signature.
        serverSignatures = packet.signatures();
        SteveFinisherCamera.configureTiming(packet.timeline());
    }

    /** Server-config view first; built-in table for fallback/local resolution. */
    public static String signature(String bossId) {
        if (serverSignatures != null) {
            return serverSignatures.getOrDefault(bossId, "HOSTILE COMBAT SIGNATURE");
        }
        SteveBossConfig.Boss builtIn = SteveBossConfig.boss(bossId);
        return builtIn == null ? "HOSTILE COMBAT SIGNATURE" : builtIn.signature();
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Logout drops the server table and restores the built-in timeline, so the next session
        // starts from local config.
        serverSignatures = null;
        SteveFinisherCamera.configureTiming(SteveBossConfig.current().timeline());
    }
}
