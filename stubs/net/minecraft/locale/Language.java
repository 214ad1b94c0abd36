// Stand-in for the Minecraft host: English text from each loaded namespace's lang file.
package net.minecraft.locale;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps only English text in one static map, whereas Minecraft's Language is an instance chosen by
 * the selected locale.
 */
public final class Language {
    private static final Map<String, String> TEXT = new HashMap<>();

    /** Reads {@code assets/<namespace>/lang/en_us.json} from the classpath, where present. */
    public static void load(String namespace) {
        String path = "assets/" + namespace + "/lang/en_us.json";
        try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(path)) {
            if (in == null) return;
            try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                Map<String, String> m = new Gson().fromJson(r, new TypeToken<Map<String, String>>() {}.getType());
                TEXT.putAll(m);
            }
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    public static String getOrDefault(String key) {
        return TEXT.getOrDefault(key, key);
    }

    private Language() {}
}
