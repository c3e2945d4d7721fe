// Stand-in for Scaling Health's per-mob difficulty capability interface
package net.silentchaos512.scalinghealth.capability;

import net.minecraft.world.entity.Mob;

public interface IDifficultyAffected
{
    float getDifficulty();

    void setDifficulty(Mob mob);

    void forceDifficulty(float difficulty);

    boolean isProcessed();

    void setProcessed(boolean processed);
}
