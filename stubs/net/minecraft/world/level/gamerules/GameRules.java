// Stand-in for the Minecraft host: a level's game rules.
package net.minecraft.world.level.gamerules;

import java.util.HashMap;
import java.util.Map;

public class GameRules {
    public record Rule<T>(String name, T defaultValue) {}

    public static final Rule<Boolean> TNT_EXPLODES = new Rule<>("tntExplodes", true);

    private final Map<Rule<?>, Object> values = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T get(Rule<T> rule) {
        return (T) values.getOrDefault(rule, rule.defaultValue());
    }

    public <T> void set(Rule<T> rule, T value) {
        values.put(rule, value);
    }
}
