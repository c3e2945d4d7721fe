// Stand-in for Scaling Health's per-mob difficulty capability
package net.silentchaos512.scalinghealth.capability;

import net.minecraft.world.entity.Mob;
import net.minecraftforge.common.capabilities.Capability;

public class DifficultyAffectedCapability implements IDifficultyAffected
{
    public static final Capability<IDifficultyAffected> INSTANCE = new Capability<>("scalinghealth:difficulty_affected",
            o -> o instanceof Mob ? new DifficultyAffectedCapability() : null);

    private float difficulty;
    private boolean processed;

    @Override
    public float getDifficulty()
    {
        return difficulty;
    }

    @Override
    public void setDifficulty(Mob mob)
    {
        if (!processed) difficulty = 0.0F; // the stand-in has no world or area difficulty to sample
    }

    @Override
    public void forceDifficulty(float difficulty)
    {
        this.difficulty = difficulty;
    }

    @Override
    public boolean isProcessed()
    {
        return processed;
    }

    @Override
    public void setProcessed(boolean processed)
    {
        this.processed = processed;
    }
}
