// Stand-in for Minecraft's scoreboard Score.
package net.minecraft.world.scores;

public class Score
{
    private int score;

    public int m_83400_() { return score; }

    public void setScore(int score) { this.score = score; }
}
