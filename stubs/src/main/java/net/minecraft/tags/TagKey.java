// Stand-in for Minecraft's TagKey: the id of a tag within one registry.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, Identifier location) {
    private static final Map<TagKey<?>, Set<Identifier>> VANILLA = new ConcurrentHashMap<>();
    private static final Map<TagKey<?>, Set<Identifier>> RESOLVED = new ConcurrentHashMap<>();

    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier location) {
        return new TagKey<>(registry, location);
    }

    /** The vanilla tag classes (ItemTags, BlockTags...) give their tags' vanilla members here. */
    static <T> TagKey<T> vanilla(ResourceKey<? extends Registry<T>> registry, String name, List<String> members) {
        TagKey<T> tag = create(registry, Identifier.withDefaultNamespace(name));
        Set<Identifier> ids = new LinkedHashSet<>();
        members.forEach(m -> ids.add(Identifier.parse(m)));
        VANILLA.put(tag, ids);
        return tag;
    }

    /**
     * Whether the value with this id is in the tag: its vanilla members, plus the values listed in
     * data/&lt;namespace&gt;/tags/&lt;registry&gt;/&lt;path&gt;.json files on the class path ("#id" names another tag).
     */
    public boolean contains(Identifier id) {
        // Minecraft's TagKey has no contains method; there, tag members are bound to registry
        // holders when data packs load, while this stub reads tag files from the class path on
        // first use and caches the result in RESOLVED.
        return RESOLVED.computeIfAbsent(this, t -> Collections.unmodifiableSet(resolve(new HashSet<>()))).contains(id);
    }

    private Set<Identifier> resolve(Set<TagKey<?>> seen) {
        Set<Identifier> ids = new LinkedHashSet<>();
        if (!seen.add(this)) return ids;
        ids.addAll(VANILLA.getOrDefault(this, Set.of()));
        String file = "data/" + location.getNamespace() + "/tags/" + registry.identifier().getPath() + "/" + location.getPath() + ".json";
        try {
            var urls = TagKey.class.getClassLoader().getResources(file);
            while (urls.hasMoreElements()) {
                try (InputStream in = urls.nextElement().openStream()) {
                    JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                    if (json.has("replace") && json.get("replace").getAsBoolean()) ids.clear();
                    for (JsonElement e : json.getAsJsonArray("values")) {
                        // An object entry's required flag is ignored, and no id is checked against
                        // a registry; Minecraft fails a tag whose required entry is missing.
                        String value = e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString();
                        if (value.startsWith("#")) {
                            ids.addAll(new TagKey<>(registry, Identifier.parse(value.substring(1))).resolve(seen));
                        } else {
                            ids.add(Identifier.parse(value));
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return ids;
    }
}
