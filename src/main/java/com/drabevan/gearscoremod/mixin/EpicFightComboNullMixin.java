/*
 * Hooks the start of BasicAttack.setComboCounterWithEvent from another mod and stops the whole
 * call when the rule below fires. @Pseudo and @Coerce let this compile without that mod's classes
 * by taking its argument types as Object.
 */
package com.drabevan.gearscoremod.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "yesman.epicfight.skill.BasicAttack", remap = false)
public abstract class EpicFightComboNullMixin {
    // skips combo events without an animation unless the combo simply timed out
    @Inject(method = "setComboCounterWithEvent", at = @At("HEAD"), cancellable = true, remap = false)
    private static void witheredchaos$skipInvalidComboEvent(@Coerce Object cause, @Coerce Object player,
                                                            @Coerce Object container,
                                                            @Coerce Object animation, int counter,
                                                            CallbackInfo ci) {
        // String.valueOf compares the cause's text and turns a null cause into "null", so a null
        // cause with a null animation also cancels.
        if (animation == null && !"TIME_EXPIRED".equals(String.valueOf(cause))) {
            ci.cancel();
        }
    }
}
