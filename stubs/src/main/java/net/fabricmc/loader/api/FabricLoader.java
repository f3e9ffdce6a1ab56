// Stand-in for Fabric Loader's FabricLoader: reads fabric.mod.json from the class path and knows the game folders.
package net.fabricmc.loader.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.loader.api.metadata.ModMetadata;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private final Map<String, ModContainer> mods = new LinkedHashMap<>();
    private Path gameDir = Path.of("").toAbsolutePath();

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /** Sets the working folder of the game (config/ and world/ lie under it). */
    public void setGameDir(Path gameDir) {
        this.gameDir = gameDir.toAbsolutePath();
    }

    public Path getConfigDir() {
        return gameDir.resolve("config");
    }

    public Optional<ModContainer> getModContainer(String id) {
        loadMods();
        return Optional.ofNullable(mods.get(id));
    }

    public List<ModContainer> getAllMods() {
        loadMods();
        return List.copyOf(mods.values());
    }

    private synchronized void loadMods() {
        // An empty map is not cached, so with no fabric.mod.json on the class path every call
        // searches it again.
        if (!mods.isEmpty()) return;
        try {
            Enumeration<URL> files = FabricLoader.class.getClassLoader().getResources("fabric.mod.json");
            while (files.hasMoreElements()) {
                try (InputStream in = files.nextElement().openStream()) {
                    JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                    String id = json.get("id").getAsString();
                    ModMetadata meta = new ModMetadata(id,
                            json.has("name") ? json.get("name").getAsString() : id,
                            new Version(json.get("version").getAsString()));
                    Map<String, List<String>> entrypoints = new LinkedHashMap<>();
                    if (json.has("entrypoints")) {
                        for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("entrypoints").entrySet()) {
                            entrypoints.put(e.getKey(), strings(e.getValue().getAsJsonArray()));
                        }
                    }
                    // An object entry gives only its config value; its environment field is
                    // ignored, whereas Fabric Loader applies such a config only on the side it
                    // names.
                    List<String> mixins = json.has("mixins") ? strings(json.getAsJsonArray("mixins")) : List.of();
                    // A second fabric.mod.json with the same id replaces the first, where Fabric
                    // Loader refuses duplicate mod ids.
                    mods.put(id, new ModContainer(meta, entrypoints, mixins));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static List<String> strings(JsonArray array) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : array) {
            out.add(e.isJsonObject() ? e.getAsJsonObject().get("config").getAsString() : e.getAsString());
        }
        return out;
    }
}
