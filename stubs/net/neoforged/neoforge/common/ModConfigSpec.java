// Stand-in for the NeoForge host: a small config spec (list of typed entries) that ModConfig fills from a TOML file.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ModConfigSpec {
    private final List<ConfigValue<?>> values;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = Collections.unmodifiableList(new ArrayList<>(values));
    }

    /** The entries, in the order they were defined. */
    public List<ConfigValue<?>> getValues() {
        return values;
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private List<String> pendingComment = List.of();

        /** Sets the comment lines for the next define call. */
        public Builder comment(String... lines) {
            pendingComment = List.copyOf(Arrays.asList(lines));
            return this;
        }

        public BooleanValue define(String path, boolean def) {
            return add(new BooleanValue(path, def, takeComment()));
        }

        public DoubleValue defineInRange(String path, double def, double min, double max) {
            return add(new DoubleValue(path, def, min, max, takeComment()));
        }

        public IntValue defineInRange(String path, int def, int min, int max) {
            return add(new IntValue(path, def, min, max, takeComment()));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(values);
        }

        private List<String> takeComment() {
            List<String> c = pendingComment;
            pendingComment = List.of();
            return c;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }
    }

    /** One entry: path, type, default, optional range, comment lines, and the loaded value. */
    public static class ConfigValue<T> {
        private final String path;
        private final Class<T> type;
        private final T defaultValue;
        private final T min;
        private final T max;
        private final List<String> comment;
        private volatile T value;

        ConfigValue(String path, Class<T> type, T defaultValue, T min, T max, List<String> comment) {
            this.path = path;
            this.type = type;
            this.defaultValue = defaultValue;
            this.min = min;
            this.max = max;
            this.comment = comment;
        }

        /** The loaded value; throws IllegalStateException before the config has been loaded. */
        public T get() {
            T v = value;
            if (v == null) {
                throw new IllegalStateException("Config value '" + path + "' read before the config was loaded");
            }
            return v;
        }

        /** Called by ModConfig once the value has been read from the file. */
        public void set(T value) {
            // Only the in-memory value changes here; NeoForge's set writes into the loaded config,
            // which a later save puts in the file.
            this.value = value;
        }

        public String getPath() { return path; }
        public Class<T> getType() { return type; }
        public T getDefault() { return defaultValue; }
        /** Lower bound, or null when the entry has no range. */
        public T getMin() { return min; }
        /** Upper bound, or null when the entry has no range. */
        public T getMax() { return max; }
        public List<String> getComment() { return comment; }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean def, List<String> comment) {
            super(path, Boolean.class, def, null, null, comment);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(String path, double def, double min, double max, List<String> comment) {
            super(path, Double.class, def, min, max, comment);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(String path, int def, int min, int max, List<String> comment) {
            super(path, Integer.class, def, min, max, comment);
        }
    }
}
