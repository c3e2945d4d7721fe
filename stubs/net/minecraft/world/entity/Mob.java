// Stand-in for Minecraft's Mob.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/**
 * Builds no goal selectors or navigation, unlike Minecraft's Mob.
 */
public class Mob extends LivingEntity
{
    public Mob(EntityType<?> type, Level level)
    {
        super(type, level);
        m_21204_().register(Attributes.f_22281_, 2.0D);
    }
}
