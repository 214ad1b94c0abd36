// Stand-in for the Minecraft host: saved values, held in memory.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;

public class ValueOutput {
    final Map<String, Object> values = new HashMap<>();

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void putShort(String key, short value) {
        values.put(key, value);
    }
}
