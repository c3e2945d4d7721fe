// Stand-in for Scaling Health's mob difficulty handler (plain rule: +1 max health per difficulty point)
package net.silentchaos512.scalinghealth.utils;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.silentchaos512.scalinghealth.capability.IDifficultyAffected;

public final class MobDifficultyHandler
{
    private MobDifficultyHandler() {}

    public static void process(Mob mob, IDifficultyAffected data)
    {
        if (data.isProcessed()) return;
        AttributeInstance maxHealth = mob.m_21051_(Attributes.f_22276_);
        if (maxHealth == null) return;
        double bonus = Math.max(0.0, data.getDifficulty());
        maxHealth.m_22100_(maxHealth.m_22115_() + bonus);
        mob.m_21153_((float) maxHealth.m_22135_());
    }
}
