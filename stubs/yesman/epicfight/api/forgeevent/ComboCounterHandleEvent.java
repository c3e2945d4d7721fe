// Stand-in for Epic Fight's combo counter event (only its cause enum)
package yesman.epicfight.api.forgeevent;

public class ComboCounterHandleEvent
{
    public enum Causal
    {
        ANOTHER_ACTION_ANIMATION, ACTION_ANIMATION_RESET, TIME_EXPIRED
    }
}
