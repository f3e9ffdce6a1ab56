// Stand-in for Minecraft's DimensionDataStorage: a level's saved data, read from and written to data/<id>.dat.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public class DimensionDataStorage {
    private final Path folder;
    private final HolderLookup.Provider registries;
    private final Map<SavedDataType<?>, SavedData> cache = new LinkedHashMap<>();

    public DimensionDataStorage(Path folder, HolderLookup.Provider registries) {
        this.folder = folder;
        this.registries = registries;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        return (T) cache.computeIfAbsent(type, t -> {
            CompoundTag file = read(type);
            if (file == null) {
                T fresh = type.constructor().get();
                fresh.setDirty();
                return fresh;
            }
            // A read or decode error throws here; Minecraft logs it and starts with fresh data.
            return type.codec().parse(registries.createSerializationContext(NbtOps.INSTANCE), file.get("data")).getOrThrow();
        });
    }

    private Path file(SavedDataType<?> type) {
        return folder.resolve(type.id().getNamespace()).resolve(type.id().getPath() + ".dat");
    }

    private CompoundTag read(SavedDataType<?> type) {
        try {
            return NbtIo.read(file(type));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Writes each changed piece of data to its file. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void saveAndJoin() {
        for (Map.Entry<SavedDataType<?>, SavedData> e : cache.entrySet()) {
            if (!e.getValue().isDirty()) continue;
            SavedDataType type = e.getKey();
            Tag data = (Tag) type.codec().encodeStart(registries.createSerializationContext(NbtOps.INSTANCE), e.getValue()).getOrThrow();
            // Only the data tag is written, synchronously; Minecraft also stores a DataVersion and
            // writes on a background worker before joining.
            CompoundTag file = new CompoundTag();
            file.put("data", data);
            try {
                NbtIo.write(file, file(type));
            } catch (IOException ex) {
                throw new UncheckedIOException(ex);
            }
            e.getValue().setDirty(false);
        }
    }
}
