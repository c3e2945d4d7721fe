// Stand-in for Mixin's @At injection point annotation
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface At
{
    // Only value here; Mixin's @At also has target, ordinal and shift.
    String value();
}
