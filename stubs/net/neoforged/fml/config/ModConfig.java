// Stand-in for the NeoForge host: binds a ModConfigSpec to a TOML file and loads it with night-config.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import net.neoforged.neoforge.common.ModConfigSpec;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModConfig {
    private static final Logger LOGGER = LoggerFactory.getLogger("ModConfig");

    public enum Type { CLIENT, COMMON, SERVER, STARTUP }

    private final Type type;
    private final ModConfigSpec spec;
    private final String modId;

    public ModConfig(Type type, ModConfigSpec spec, String modId) {
        this.type = type;
        this.spec = spec;
        this.modId = modId;
    }

    public Type getType() {
        return type;
    }

    public String getFileName() {
        return modId + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml";
    }

    /** Reads (or creates) configDir/fileName, fixes missing or bad values, and fills the spec's values. */
    public void load(Path configDir) {
        try {
            Files.createDirectories(configDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Path file = configDir.resolve(getFileName());
        try (CommentedFileConfig config = CommentedFileConfig.builder(file, TomlFormat.instance())
                .sync()
                .preserveInsertionOrder()
                .build()) {
            config.load();
            boolean changed = false;
            for (ModConfigSpec.ConfigValue<?> entry : spec.getValues()) {
                changed |= loadEntry(config, entry, file);
            }
            if (changed) {
                config.save();
            }
        }
    }

    /** Returns true when the file content was written or corrected for this entry. */
    private static <T> boolean loadEntry(CommentedFileConfig config, ModConfigSpec.ConfigValue<T> entry, Path file) {
        String path = entry.getPath();
        Object raw = config.get(path);
        if (raw == null) {
            config.set(path, entry.getDefault());
            if (!entry.getComment().isEmpty()) {
                // Writes only the spec's own lines, without the range line NeoForge adds to ranged
                // entries.
                config.setComment(path, String.join("\n", entry.getComment()));
            }
            entry.set(entry.getDefault());
            return true;
        }
        T value = convert(raw, entry);
        if (value == null) {
            LOGGER.warn("Config {}: '{}' = {} is invalid, reset to default {}", file.getFileName(), path, raw, entry.getDefault());
            config.set(path, entry.getDefault());
            entry.set(entry.getDefault());
            return true;
        }
        entry.set(value);
        return false;
    }

    /** Converts a value read from TOML to the entry's type; null if the type is wrong or it is out of range. */
    private static <T> T convert(Object raw, ModConfigSpec.ConfigValue<T> entry) {
        Class<T> type = entry.getType();
        Object result;
        if (type == Boolean.class) {
            result = raw instanceof Boolean ? raw : null;
        } else if (type == Double.class) {
            result = raw instanceof Number n ? (Object) n.doubleValue() : null;
        } else if (type == Integer.class) {
            if (raw instanceof Integer || raw instanceof Long) {
                long l = ((Number) raw).longValue();
                result = (l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE) ? (Object) (int) l : null;
            } else {
                result = null;
            }
        } else {
            result = type.isInstance(raw) ? raw : null;
        }
        if (result == null) {
            return null;
        }
        if (entry.getMin() instanceof Number min && entry.getMax() instanceof Number max) {
            double d = ((Number) result).doubleValue();
            if (d < min.doubleValue() || d > max.doubleValue()) {
                return null;
            }
        }
        return type.cast(result);
    }
}
