// Stand-in for Epic Fight's skill container (only its combo counter)
package yesman.epicfight.skill;

public class SkillContainer
{
    private int comboCounter;

    public int getComboCounter()
    {
        return comboCounter;
    }

    public void setComboCounter(int comboCounter)
    {
        this.comboCounter = comboCounter;
    }
}
