// Stand-in for Minecraft's Language: the en_us translations read from the class path (assets/*/lang/en_us.json).
package net.minecraft.locale;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads every copy of en_us.json for the two listed namespaces from the class path once, a later
 * file overwriting equal keys, and a read failure throws; the game's default instance reads only
 * its own minecraft file and logs a failure instead.
 */
public final class Language {
    private static Language instance;

    private final Map<String, String> translations = new HashMap<>();

    public static synchronized Language getInstance() {
        if (instance == null) instance = new Language();
        return instance;
    }

    private Language() {
        for (String ns : new String[] {"minecraft", "adventurermod"}) {
            try {
                Enumeration<URL> files = Language.class.getClassLoader().getResources("assets/" + ns + "/lang/en_us.json");
                while (files.hasMoreElements()) {
                    try (InputStream in = files.nextElement().openStream()) {
                        JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                        json.entrySet().forEach(e -> translations.put(e.getKey(), e.getValue().getAsString()));
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    public boolean has(String key) {
        return translations.containsKey(key);
    }

    public String getOrDefault(String key) {
        return translations.getOrDefault(key, key);
    }
}
