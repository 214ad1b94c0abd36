// Stand-in for the Minecraft host: saved values read back from a ValueOutput.
package net.minecraft.world.level.storage;

import java.util.Map;

public class ValueInput {
    private final Map<String, Object> values;

    public ValueInput(ValueOutput written) {
        this.values = Map.copyOf(written.values);
    }

    public int getIntOr(String key, int fallback) {
        return values.get(key) instanceof Integer i ? i : fallback;
    }

    public short getShortOr(String key, short fallback) {
        return values.get(key) instanceof Short s ? s : fallback;
    }
}
