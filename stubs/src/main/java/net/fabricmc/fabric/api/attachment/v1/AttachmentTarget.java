// Stand-in for Fabric API's AttachmentTarget: something data can be attached to (the stand-in's Entity implements it).
package net.fabricmc.fabric.api.attachment.v1;

import io.netty.buffer.Unpooled;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/**
 * The values live in a per-target map kept here, so a target needs no field of its own. The host saves them with
 * {@link #writeAttachments} as the target is saved and reads them back with {@link #readAttachments} as it is loaded.
 */
public interface AttachmentTarget {
    /** The key, in a target's saved data, of the compound that holds its persistent attachments. */
    String NBT_KEY = "fabric:attachments";

    @SuppressWarnings("unchecked")
    default <A> A getAttachedOrElse(AttachmentType<A> type, A defaultValue) {
        Map<AttachmentType<?>, Object> values = Storage.VALUES.get(this);
        A value = values == null ? null : (A) values.get(type);
        return value != null ? value : defaultValue;
    }

    /** Sets the value (null removes it) and returns the previous one, or null. */
    @SuppressWarnings("unchecked")
    default <A> A setAttached(AttachmentType<A> type, A value) {
        A previous;
        if (value == null) {
            Map<AttachmentType<?>, Object> values = Storage.VALUES.get(this);
            previous = values == null ? null : (A) values.remove(type);
        } else {
            previous = (A) Storage.VALUES.computeIfAbsent(this, t -> new LinkedHashMap<>()).put(type, value);
        }
        Storage.sync(this, type, value);
        return previous;
    }

    /** Removes the value and returns it, or null. */
    default <A> A removeAttached(AttachmentType<A> type) {
        return setAttached(type, null);
    }

    /** The host's part, as the target is saved: the persistent attachments, each with its codec, into tag under {@link #NBT_KEY}. */
    default void writeAttachments(CompoundTag tag, HolderLookup.Provider registries) {
        Map<AttachmentType<?>, Object> values = Storage.VALUES.get(this);
        if (values == null) return;
        CompoundTag out = new CompoundTag();
        values.forEach((type, value) -> Storage.encode(type, value, registries, out));
        if (!out.isEmpty()) tag.put(NBT_KEY, out);
    }

    /** The host's part, as the target is loaded: reads back what {@link #writeAttachments} wrote (broken entries are skipped). */
    default void readAttachments(CompoundTag tag, HolderLookup.Provider registries) {
        CompoundTag in = tag.getCompoundOrEmpty(NBT_KEY);
        for (AttachmentType<?> type : AttachmentRegistry.persistentTypes()) {
            Tag saved = in.get(type.identifier().toString());
            if (saved == null) continue;
            type.persistenceCodec().parse(registries.createSerializationContext(NbtOps.INSTANCE), saved).result()
                    .ifPresent(v -> Storage.VALUES.computeIfAbsent(this, t -> new LinkedHashMap<>()).put(type, v));
        }
    }

    /** The per-target values (targets are compared by identity; a target that is gone is forgotten). */
    final class Storage {
        private static final Map<AttachmentTarget, Map<AttachmentType<?>, Object>> VALUES = Collections.synchronizedMap(new WeakHashMap<>());

        private Storage() {}

        @SuppressWarnings("unchecked")
        private static <A> void encode(AttachmentType<A> type, Object value, HolderLookup.Provider registries, CompoundTag out) {
            if (type.persistenceCodec() == null) return;
            Tag encoded = type.persistenceCodec().encodeStart(registries.createSerializationContext(NbtOps.INSTANCE), (A) value).getOrThrow();
            out.put(type.identifier().toString(), encoded);
        }

        /**
         * A synced value of an entity on the server goes through its stream codec, as to each player the predicate
         * accepts among those who see the entity (and the entity itself when it is a player).
         */
        private static <A> void sync(AttachmentTarget target, AttachmentType<A> type, A value) {
            StreamCodec<? super RegistryFriendlyByteBuf, A> codec = type.syncCodec();
            if (codec == null || value == null || !(target instanceof Entity entity) || !(entity.level() instanceof ServerLevel level)) return;
            java.util.List<ServerPlayer> receivers = new java.util.ArrayList<>(PlayerLookup.tracking(entity));
            if (entity instanceof ServerPlayer self) receivers.add(self);
            for (ServerPlayer player : receivers) {
                if (!type.syncPredicate().test(target, player)) continue;
                RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), level.registryAccess());
                codec.encode(buf, value);
                codec.decode(buf);
            }
        }
    }
}
