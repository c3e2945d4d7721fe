/*
 * Hooks the start of another mod's per-player equipment tick handler and skips its body unless the
 * event belongs to the local client player. Both checks below must pass.
 */
package com.drabevan.gearscoremod.mixin;

import net.minecraft.client.Minecraft;
import net.minecraftforge.event.TickEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "net.shin.immersivetoolsweaponssounds.event.EquipmentEventHandler", remap = false)
public abstract class ImmersiveEquipmentSoundMixin {
    // only let equipment sounds run for the local client player
    @Inject(method = "onPlayerTick", at = @At("HEAD"), cancellable = true, remap = false)
    private static void witheredchaos$localEquipSound(TickEvent.PlayerTickEvent event, CallbackInfo ci) {
        // The || short-circuits, so Minecraft.m_91087_() is reached only when m_5776_ on the
        // player's level returns true; the second check is a reference comparison with f_91074_.
        if (!event.player.m_9236_().m_5776_() || event.player != Minecraft.m_91087_().f_91074_) {
            ci.cancel();
        }
    }
}
