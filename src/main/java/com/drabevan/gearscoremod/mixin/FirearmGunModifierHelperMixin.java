/*
 * Post-processes seven stat getters of GunModifierHelper. Each injection runs at RETURN, passes
 * the stack and the value the getter computed to the matching ReforgedGunBridge method, and makes
 * that result the getter's return value. The original parameters exist only to match the target
 * signatures; the bridge always receives cir.getReturnValue(), the getter's own finished result.
 */
package com.drabevan.gearscoremod.mixin;

import com.drabevan.gearscoremod.ReforgedGunBridge;

import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "ttv.migami.jeg.util.GunModifierHelper", remap = false)
public abstract class FirearmGunModifierHelperMixin {
    /**
     * cancellable = true is required because Mixin throws when setReturnValue is called on a
     * non-cancellable injection.
     */
    @Inject(method = "getModifiedProjectileDamage", at = @At("RETURN"), cancellable = true, remap = false)
    private static void witheredchaos$damage(ItemStack stack, float original, CallbackInfoReturnable<Float> cir) {
        cir.setReturnValue(ReforgedGunBridge.applyDamage(stack, cir.getReturnValue()));
    }


    @Inject(method = "getModifiedProjectileSpeed", at = @At("RETURN"), cancellable = true, remap = false)
    private static void witheredchaos$velocity(ItemStack stack, double original, CallbackInfoReturnable<Double> cir) {
        cir.setReturnValue(ReforgedGunBridge.applyVelocity(stack, cir.getReturnValue()));
    }


    @Inject(method = "getModifiedRate", at = @At("RETURN"), cancellable = true, remap = false)
    private static void witheredchaos$rate(ItemStack stack, int original, CallbackInfoReturnable<Integer> cir) {
        cir.setReturnValue(ReforgedGunBridge.applyRate(stack, cir.getReturnValue()));
    }


    @Inject(method = "getCriticalChance", at = @At("RETURN"), cancellable = true, remap = false)
    private static void witheredchaos$crit(ItemStack stack, CallbackInfoReturnable<Float> cir) {
        cir.setReturnValue(ReforgedGunBridge.applyCritChance(stack, cir.getReturnValue()));
    }


    @Inject(method = "getModifiedSpread", at = @At("RETURN"), cancellable = true, remap = false)
    private static void witheredchaos$spread(ItemStack stack, float original, CallbackInfoReturnable<Float> cir) {
        cir.setReturnValue(ReforgedGunBridge.applySpread(stack, cir.getReturnValue()));
    }


    /**
     * Recoil and kick getters have no original parameter, only the stack, and their results are
     * replaced the same way.
     */
    @Inject(method = "getRecoilModifier", at = @At("RETURN"), cancellable = true, remap = false)
    private static void witheredchaos$recoil(ItemStack stack, CallbackInfoReturnable<Float> cir) {
        cir.setReturnValue(ReforgedGunBridge.applyRecoilReduction(stack, cir.getReturnValue()));
    }


    @Inject(method = "getKickReduction", at = @At("RETURN"), cancellable = true, remap = false)
    private static void witheredchaos$kick(ItemStack stack, CallbackInfoReturnable<Float> cir) {
        cir.setReturnValue(ReforgedGunBridge.applyKickReduction(stack, cir.getReturnValue()));
    }
}
