/*
 * Stores one NBT compound per player UUID as <world root>/adventurermod/<uuid>.nbt. The
 * player-based save and load methods and the deprecated UUID overloads all forward to saveLegacy
 * and loadLegacy, which do the file work. When the per-world file is absent, loadLegacy reads a
 * file of the same name from the server directory's adventurermod folder, writes it to the
 * per-world path and renames the source with a .migrated suffix. IOExceptions are logged rather
 * than thrown, and load results come back as null.
 */
package com.example;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Per-world save data for adventurermod.
 * Stored under: <world>/adventurermod/<uuid>.nbt
 *
 * Loading checks the per-world location first, then falls back to the old
 * global location (<server>/adventurermod/<uuid>.nbt). Data found there is
 * copied into the per-world location and the old file is renamed.
 */
public class AdventurerSaveData {

    /**
     * Resolving the path also creates the per-world adventurermod directory if it is missing, so
     * writes through saveLegacy have a folder to land in.
     */
    private static File getSaveFile(UUID uuid, MinecraftServer server) {
        File dir = new File(server.getWorldPath(LevelResource.ROOT).toFile(), "adventurermod");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, uuid + ".nbt");
    }

    /**
     * Unlike getSaveFile, this creates no directory; loadLegacy only checks whether the file
     * exists here.
     */
    private static File getPreMigrationGlobalSaveFile(UUID uuid, MinecraftServer server) {
        File dir = new File(server.getServerDirectory().toFile(), "adventurermod");
        return new File(dir, uuid + ".nbt");
    }

    public static void save(ServerPlayer player, CompoundTag nbt) {
        saveLegacy(player.getUUID(), nbt, player.level().getServer());
    }

    public static CompoundTag load(ServerPlayer player) {
        return loadLegacy(player.getUUID(), player.level().getServer());
    }

    public static void saveLegacy(UUID uuid, CompoundTag nbt, MinecraftServer server) {
        try {
            NbtIo.write(nbt, getSaveFile(uuid, server).toPath());
        } catch (IOException e) {
            ExampleMod.LOGGER.error("Failed to save adventurermod data for " + uuid, e);
        }
    }

    /**
     * Returns null when neither file exists or a read fails, so callers must treat null as "no
     * saved data". Once a per-world file exists it is returned first, and the server-directory
     * file is not looked at again for that UUID.
     */
    public static CompoundTag loadLegacy(UUID uuid, MinecraftServer server) {
        File file = getSaveFile(uuid, server);
        if (file.exists()) {
            try {
                return NbtIo.read(file.toPath());
            } catch (IOException e) {
                ExampleMod.LOGGER.error("Failed to load adventurermod data for " + uuid, e);
                // A failed read of the per-world file returns null without falling back to the
                // server-directory file.
                return null;
            }
        }

        File legacyGlobalFile = getPreMigrationGlobalSaveFile(uuid, server);
        if (!legacyGlobalFile.exists()) {
            return null;
        }

        try {
            CompoundTag migrated = NbtIo.read(legacyGlobalFile.toPath());
            // If NbtIo.read yields null, both the copy and the rename are skipped and null is
            // returned.
            if (migrated != null) {
                // The copy is written to the per-world path before the source file is renamed.
                saveLegacy(uuid, migrated, server);

                // Rename (rather than delete) the old global file so the migration
                // only happens once while the original data stays recoverable by hand.
                File migratedMarker = new File(legacyGlobalFile.getParentFile(), legacyGlobalFile.getName() + ".migrated");
                // renameTo reports failure by returning false rather than throwing, and the loaded
                // tag is still returned below.
                if (!legacyGlobalFile.renameTo(migratedMarker)) {
                    ExampleMod.LOGGER.warn("Could not rename legacy adventurermod file for " + uuid + " after migration — it may get re-migrated into another new world.");
                }

                ExampleMod.LOGGER.info("Migrated adventurermod data for " + uuid + " from the old global save location into this world.");
            }
            return migrated;
        } catch (IOException e) {
            ExampleMod.LOGGER.error("Failed to migrate old adventurermod data for " + uuid, e);
            return null;
        }
    }

    @Deprecated
    public static void save(UUID uuid, CompoundTag nbt, MinecraftServer server) {
        saveLegacy(uuid, nbt, server);
    }

    @Deprecated
    public static CompoundTag load(UUID uuid, MinecraftServer server) {
        return loadLegacy(uuid, server);
    }
}
