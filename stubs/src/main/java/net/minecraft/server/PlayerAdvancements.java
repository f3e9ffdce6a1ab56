// Stand-in for Minecraft's PlayerAdvancements: one player's advancement progress, kept in a JSON file of the world.
package net.minecraft.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.Identifier;

/**
 * Unlike Minecraft, this stub saves each advancement id with a bare array of met criterion names,
 * without dates or a done flag.
 */
public class PlayerAdvancements {
    private final ServerAdvancementManager manager;
    private final Path file;
    private final Map<AdvancementHolder, AdvancementProgress> progress = new LinkedHashMap<>();

    /** Reads the player's progress from the file, when it exists. */
    public PlayerAdvancements(ServerAdvancementManager manager, Path file) {
        this.manager = manager;
        this.file = file;
        load();
    }

    public AdvancementProgress getOrStartProgress(AdvancementHolder advancement) {
        return progress.computeIfAbsent(advancement, a -> new AdvancementProgress(a.value().criteria().keySet()));
    }

    /** Meets one criterion; true when it was not met before. The progress is saved at once. */
    public boolean award(AdvancementHolder advancement, String criterion) {
        // Here a new criterion rewrites the file at once and a completed advancement grants no
        // rewards or announcement, unlike Minecraft.
        boolean granted = getOrStartProgress(advancement).grantProgress(criterion);
        if (granted) save();
        return granted;
    }

    private void load() {
        if (!Files.exists(file)) return;
        try {
            JsonObject json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                AdvancementHolder holder = manager.get(Identifier.parse(e.getKey()));
                if (holder == null) continue;
                for (JsonElement c : e.getValue().getAsJsonArray()) getOrStartProgress(holder).grantProgress(c.getAsString());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void save() {
        JsonObject json = new JsonObject();
        progress.forEach((holder, p) -> {
            JsonArray done = new JsonArray();
            p.getCompletedCriteria().forEach(done::add);
            if (!done.isEmpty()) json.add(holder.id().toString(), done);
        });
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, json.toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
