// Stand-in for Minecraft's SoundEvents: the constants the mod plays (which sound does not matter).
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents
{
    public static final SoundEvent f_11736_ = new SoundEvent(new ResourceLocation("minecraft", "f_11736_"));
    public static final SoundEvent f_11739_ = new SoundEvent(new ResourceLocation("minecraft", "f_11739_"));
    public static final SoundEvent f_12376_ = new SoundEvent(new ResourceLocation("minecraft", "f_12376_"));
    public static final SoundEvent f_215771_ = new SoundEvent(new ResourceLocation("minecraft", "f_215771_"));

    private SoundEvents() {}
}
