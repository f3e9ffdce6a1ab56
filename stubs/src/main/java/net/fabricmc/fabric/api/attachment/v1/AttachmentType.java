// Stand-in for Fabric API's AttachmentType: a kind of data that can be attached to entities, with how it is saved and synced.
package net.fabricmc.fabric.api.attachment.v1;

import com.mojang.serialization.Codec;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

public final class AttachmentType<A> {
    private final Identifier identifier;
    private final Codec<A> persistenceCodec;
    private final StreamCodec<? super RegistryFriendlyByteBuf, A> syncCodec;
    private final AttachmentSyncPredicate syncPredicate;

    AttachmentType(Identifier identifier, Codec<A> persistenceCodec, StreamCodec<? super RegistryFriendlyByteBuf, A> syncCodec,
            AttachmentSyncPredicate syncPredicate) {
        this.identifier = identifier;
        this.persistenceCodec = persistenceCodec;
        this.syncCodec = syncCodec;
        this.syncPredicate = syncPredicate;
    }

    public Identifier identifier() { return identifier; }

    /** The codec the value is saved with, or null when it is not saved. */
    Codec<A> persistenceCodec() { return persistenceCodec; }

    /** The codec the value is sent to clients with, or null when it is not synced. */
    StreamCodec<? super RegistryFriendlyByteBuf, A> syncCodec() { return syncCodec; }

    AttachmentSyncPredicate syncPredicate() { return syncPredicate; }

    @Override
    public String toString() { return "AttachmentType{" + identifier + "}"; }
}
