// Stand-in for Epic Fight's basic attack skill (combo counter update, HEAD mixin handlers may cancel)
package yesman.epicfight.skill;

import org.spongepowered.asm.mixin.Mixins;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.forgeevent.ComboCounterHandleEvent;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

public class BasicAttack
{
    public static void setComboCounterWithEvent(ComboCounterHandleEvent.Causal cause, ServerPlayerPatch player,
                                                SkillContainer container, StaticAnimation animation, int counter)
                                                {
        if (Mixins.cancelledAtHead(BasicAttack.class, "setComboCounterWithEvent", cause, player, container, animation, counter))
        {
            return;
        }
        // The stub sets the counter directly and fires no ComboCounterHandleEvent, which Epic
        // Fight raises in this method.
        container.setComboCounter(counter);
    }
}
