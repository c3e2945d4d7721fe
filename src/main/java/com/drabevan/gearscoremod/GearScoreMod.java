/*
 * Declares the mod under the id "gearscore" and, on the client only, registers one key mapping:
 * the diagnostics key, bound to key code 75 in its own category. It is added when the mod event
 * bus fires RegisterKeyMappingsEvent.
 */
package com.drabevan.gearscoremod;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod("gearscore")
public final class GearScoreMod
{
    public GearScoreMod() {}

    @Mod.EventBusSubscriber(modid = "gearscore", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static final class ClientModEvents
    {
        public static final KeyMapping DIAGNOSTICS_KEY = new KeyMapping("key.gearscore.diagnostics", 75 /* K */, "key.categories.gearscore");

        private ClientModEvents() {}

        @SubscribeEvent
        public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event)
        {
            event.register(DIAGNOSTICS_KEY);
        }
    }
}
