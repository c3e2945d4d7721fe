// Stand-in for Minecraft's Scoreboard: objectives and per-name scores.
package net.minecraft.world.scores;

import java.util.HashMap;
import java.util.Map;

public class Scoreboard
{
    private final Map<String, Objective> objectives = new HashMap<>();
    private final Map<String, Map<Objective, Score>> scores = new HashMap<>();

    /**
     * A taken name returns the existing objective; Minecraft throws instead.
     */
    public Objective addObjective(String name) { return objectives.computeIfAbsent(name, Objective::new); }

    public Objective m_83477_(String name) { return objectives.get(name); }

    public boolean m_83461_(String name, Objective objective) { return scores.getOrDefault(name, Map.of()).containsKey(objective); }

    public Score m_83471_(String name, Objective objective)
    {
        return scores.computeIfAbsent(name, n -> new HashMap<>()).computeIfAbsent(objective, o -> new Score());
    }
}
