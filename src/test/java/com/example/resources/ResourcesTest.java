package com.example.resources;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import com.example.TestGame;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.resources.Identifier;

/** Issue 13: the mod's assets and data name only what exists once the mod has started, and name all it registers. */
class ResourcesTest {
    private static final Object STARTED = TestGame.SERVER; // the mod has started: its registries are filled
    /**
     * The resource root is the directory holding fabric.mod.json on the test class path.
     */
    private static final Path ROOT = root();
    private static final Path ASSETS = ROOT.resolve("assets/adventurermod");
    /**
     * Values under these keys name types or functions rather than files or items, so exists
     * accepts them without any lookup.
     */
    private static final Set<String> TYPE_KEYS = Set.of("type", "trigger", "condition", "function");

    @Test
    void everyIdTheFilesNameExists() throws IOException {
        List<String> missing = new ArrayList<>();
        try (Stream<Path> files = Stream.concat(Files.walk(ROOT.resolve("assets")), Files.walk(ROOT.resolve("data")))) {
            // Lang files are skipped because their string values are display text, not ids.
            for (Path file : files.filter(f -> f.toString().endsWith(".json") && !f.startsWith(ASSETS.resolve("lang"))).toList()) {
                // The third element of the relative path is the kind:
                // assets/adventurermod/models/x.json gives models,
                // data/adventurermod/recipe/y.json gives recipe, and
                // assets/adventurermod/sounds.json gives sounds.json itself.
                String kind = ROOT.relativize(file).getName(2).toString();
                ids(JsonParser.parseString(Files.readString(file)), "", (key, id) -> {
                    if (!exists(kind, key, id)) missing.add(ROOT.relativize(file) + ": " + key + "=" + id);
                });
            }
        }
        // Comparing against an empty list prints every missing entry in the failure message at
        // once.
        assertEquals(List.of(), missing);
    }

    @Test
    void everyRegisteredItemBlockEntityAndEffectHasItsModelAndName() {
        List<String> missing = new ArrayList<>();
        // Items and entity types supply their own description ids, while blocks, effects and
        // potions build their name keys from the id's path; a null asset pattern skips the file
        // check.
        check(missing, BuiltInRegistries.ITEM, id -> BuiltInRegistries.ITEM.getValue(id).getDescriptionId(), "items/%s.json");
        check(missing, BuiltInRegistries.BLOCK, id -> "block.adventurermod." + id.getPath(), "blockstates/%s.json");
        check(missing, BuiltInRegistries.ENTITY_TYPE, id -> BuiltInRegistries.ENTITY_TYPE.getValue(id).getDescriptionId(), null);
        check(missing, BuiltInRegistries.MOB_EFFECT, id -> "effect.adventurermod." + id.getPath(), "textures/mob_effect/%s.png");
        check(missing, BuiltInRegistries.POTION, id -> "item.minecraft.potion.effect." + id.getPath(), null);
        // A creative tab whose display name still starts with itemGroup. shows that the
        // translation lookup fell back to the raw key, so the tab has no name.
        BuiltInRegistries.CREATIVE_MODE_TAB.keySet().stream().filter(id -> id.getNamespace().equals("adventurermod"))
                .map(id -> BuiltInRegistries.CREATIVE_MODE_TAB.getValue(id).getDisplayName().getString())
                .filter(name -> name.startsWith("itemGroup.")).forEach(name -> missing.add("name " + name));
        // Each of the mod's sound events needs a top-level entry named by its path in sounds.json.
        BuiltInRegistries.SOUND_EVENT.keySet().stream().filter(id -> id.getNamespace().equals("adventurermod"))
                .filter(id -> !sounds().has(id.getPath())).forEach(id -> missing.add("sounds.json " + id));
        assertEquals(List.of(), missing);
    }

    /**
     * Re-reads sounds.json on every call; an IOException is rethrown unchecked so the method can
     * be used inside a stream lambda.
     */
    private static com.google.gson.JsonObject sounds() {
        try {
            return JsonParser.parseString(Files.readString(ASSETS.resolve("sounds.json"))).getAsJsonObject();
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /**
     * For each id in the mod's namespace only: an empty name key skips the translation check, and
     * %s in the asset pattern becomes the id's path, so item x is checked against items/x.json.
     */
    private static <T> void check(List<String> missing, Registry<T> registry, java.util.function.Function<Identifier, String> nameKey, String asset) {
        for (Identifier id : registry.keySet()) {
            if (!id.getNamespace().equals("adventurermod")) continue;
            String key = nameKey.apply(id);
            if (!key.isEmpty() && !Language.getInstance().has(key)) missing.add("name " + key);
            if (asset != null && !Files.exists(ASSETS.resolve(asset.formatted(id.getPath())))) missing.add(asset.formatted(id.getPath()));
        }
    }

    /** Whether an id named under {@code key} in a file of this kind (data: recipe, tags...; assets: models, items...) exists. */
    private static boolean exists(String kind, String key, String id) {
        // An id with a leading # is an item tag; #adventurermod:gems needs
        // data/adventurermod/tags/item/gems.json under the root.
        boolean tag = id.startsWith("#");
        Identifier at = Identifier.parse(tag ? id.substring(1) : id);
        if (tag) return Files.exists(ROOT.resolve("data/" + at.getNamespace() + "/tags/item/" + at.getPath() + ".json"));
        if (!at.getNamespace().equals("adventurermod") || TYPE_KEYS.contains(key)) return true; // vanilla ids and type names
        Path assets = ASSETS;
        return switch (kind) {
            // In item, blockstate and model files a model or parent key names a model file, and
            // any other key names a texture.
            case "items", "blockstates", "models" -> key.equals("model") || key.equals("parent")
                    ? Files.exists(assets.resolve("models/" + at.getPath() + ".json"))
                    : Files.exists(assets.resolve("textures/" + at.getPath() + ".png"));
            // An equipment asset needs both its humanoid and its humanoid_leggings texture.
            case "equipment" -> Files.exists(assets.resolve("textures/entity/equipment/humanoid/" + at.getPath() + ".png"))
                    && Files.exists(assets.resolve("textures/entity/equipment/humanoid_leggings/" + at.getPath() + ".png"));
            // Only the sounds key names sound files; any other key in sounds.json passes.
            case "sounds.json" -> key.equals("sounds") ? Files.exists(assets.resolve("sounds/" + at.getPath() + ".ogg")) : true;
            default -> BuiltInRegistries.ITEM.containsKey(at); // data files name items (recipes, tags, loot, advancements)
        };
    }

    /**
     * Receives each id together with the nearest object key it appeared under.
     */
    private interface IdSink {
        void accept(String key, String id);
    }

    /**
     * Recurses through the tree: an object passes each entry's own key down, and an array passes
     * its parent's key to every element, so ["a:b"] under textures is reported with key textures.
     * Only strings of namespace:path form, optionally starting with #, reach the sink; a bare word
     * such as stone does not.
     */
    private static void ids(JsonElement json, String key, IdSink sink) {
        if (json.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) ids(e.getValue(), e.getKey(), sink);
        } else if (json.isJsonArray()) {
            json.getAsJsonArray().forEach(e -> ids(e, key, sink));
        } else if (json.isJsonPrimitive() && json.getAsJsonPrimitive().isString() && json.getAsString().matches("#?[a-z0-9_.-]+:[a-z0-9_/.-]+")) {
            sink.accept(key, json.getAsString());
        }
    }

    private static Path root() {
        try {
            // The URI of fabric.mod.json is turned into a path and its parent is taken, which
            // needs the resources as files on disk rather than inside a jar.
            return Path.of(ResourcesTest.class.getClassLoader().getResource("fabric.mod.json").toURI()).getParent();
        } catch (java.net.URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }
}
