// Stand-in for Immersive Tools & Weapons Sounds' equipment handler (plays the equip sound, HEAD mixin handlers may cancel)
package net.shin.immersivetoolsweaponssounds.event;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.event.TickEvent;
import org.spongepowered.asm.mixin.Mixins;

public class EquipmentEventHandler
{
    public static final SoundEvent EQUIP = new SoundEvent(new ResourceLocation("immersivetoolsweaponssounds", "equip"));

    public static void onPlayerTick(TickEvent.PlayerTickEvent event)
    {
        if (Mixins.cancelledAtHead(EquipmentEventHandler.class, "onPlayerTick", event)) return;
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft == null) return;
        minecraft.m_91106_().m_120367_(SimpleSoundInstance.m_119752_(EQUIP, 1.0F));
    }
}
