// Stand-in for Fabric API's AttachmentSyncPredicate: which players receive a synced attachment of a target.
package net.fabricmc.fabric.api.attachment.v1;

import net.minecraft.server.level.ServerPlayer;

@FunctionalInterface
public interface AttachmentSyncPredicate {
    boolean test(AttachmentTarget target, ServerPlayer player);

    /** Every player who sees the target (and the target itself, when it is a player). */
    static AttachmentSyncPredicate all() {
        return (target, player) -> true;
    }
}
