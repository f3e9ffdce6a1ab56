// Stand-in for Minecraft's ServerAdvancementManager: the advancements loaded from data/<namespace>/advancement/**.json.
package net.minecraft.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.Criterion;
import net.minecraft.resources.Identifier;

/**
 * Unlike Minecraft, which reloads advancements with the data packs and decodes them fully, this
 * stub reads them once and keeps only parents and criterion triggers.
 */
public class ServerAdvancementManager {
    private final Map<Identifier, AdvancementHolder> advancements = new LinkedHashMap<>();

    /** Reads every advancement file found on the class path. */
    public ServerAdvancementManager() {
        DataFiles.forEach("advancement", (id, file) -> advancements.put(id, new AdvancementHolder(id, read(file))));
    }

    private static Advancement read(Path file) {
        try {
            JsonObject json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
            Map<String, Criterion<?>> criteria = new LinkedHashMap<>();
            if (json.has("criteria")) {
                for (Map.Entry<String, com.google.gson.JsonElement> e : json.getAsJsonObject("criteria").entrySet()) {
                    criteria.put(e.getKey(), new Criterion<>(Identifier.parse(e.getValue().getAsJsonObject().get("trigger").getAsString())));
                }
            }
            Optional<Identifier> parent = json.has("parent") ? Optional.of(Identifier.parse(json.get("parent").getAsString())) : Optional.empty();
            return new Advancement(parent, criteria);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The advancement with this id, or null. */
    public AdvancementHolder get(Identifier id) {
        return advancements.get(id);
    }
}
