// Stand-in for the Minecraft host: a registry of ids to values, kept in registration order.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Registry<T> {
    private final Map<ResourceKey<T>, T> entries = new LinkedHashMap<>();

    public void register(ResourceKey<T> key, T value) {
        entries.put(key, value);
    }

    public T getValue(Identifier id) {
        for (Map.Entry<ResourceKey<T>, T> e : entries.entrySet()) {
            if (e.getKey().location().equals(id)) return e.getValue();
        }
        return null;
    }

    public Map<ResourceKey<T>, T> entries() {
        return entries;
    }
}
