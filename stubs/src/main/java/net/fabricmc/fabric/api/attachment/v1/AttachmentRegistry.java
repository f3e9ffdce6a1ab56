// Stand-in for Fabric API's AttachmentRegistry: builds and registers attachment types by id.
package net.fabricmc.fabric.api.attachment.v1;

import com.mojang.serialization.Codec;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

public final class AttachmentRegistry {
    private static final Map<Identifier, AttachmentType<?>> TYPES = new LinkedHashMap<>();

    private AttachmentRegistry() {}

    public static <A> Builder<A> builder() {
        return new Builder<>(null, null, null);
    }

    /** The registered types that are saved with their targets. */
    static java.util.List<AttachmentType<?>> persistentTypes() {
        return TYPES.values().stream().filter(t -> t.persistenceCodec() != null).toList();
    }

    public static final class Builder<A> {
        private final Codec<A> persistenceCodec;
        private final StreamCodec<? super RegistryFriendlyByteBuf, A> syncCodec;
        private final AttachmentSyncPredicate syncPredicate;

        private Builder(Codec<A> persistenceCodec, StreamCodec<? super RegistryFriendlyByteBuf, A> syncCodec, AttachmentSyncPredicate syncPredicate) {
            this.persistenceCodec = persistenceCodec;
            this.syncCodec = syncCodec;
            this.syncPredicate = syncPredicate;
        }

        /** The value is saved with the target, with this codec. Fixes the value type when builder() could not infer it. */
        @SuppressWarnings("unchecked")
        public <B extends A> Builder<B> persistent(Codec<B> codec) {
            // Returns a new builder, leaves this one unchanged and accepts a null codec; Fabric
            // API's builder sets the codec in place and rejects null.
            return new Builder<>(codec, (StreamCodec<? super RegistryFriendlyByteBuf, B>) syncCodec, syncPredicate);
        }

        /** The value is sent, with this codec, to the players the predicate accepts among those who see the target. */
        public Builder<A> syncWith(StreamCodec<? super RegistryFriendlyByteBuf, A> codec, AttachmentSyncPredicate predicate) {
            return new Builder<>(persistenceCodec, codec, predicate);
        }

        public AttachmentType<A> buildAndRegister(Identifier id) {
            AttachmentType<A> type = new AttachmentType<>(id, persistenceCodec, syncCodec, syncPredicate);
            if (TYPES.putIfAbsent(id, type) != null) {
                throw new IllegalArgumentException("Attachment type " + id + " is already registered");
            }
            return type;
        }
    }
}
