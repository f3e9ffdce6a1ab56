/*
 * Carries a mob's network entity id and level from server to client; MobLevelSyncHandler sends it
 * when tracking starts and on broadcast.
 */
package com.example.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record MobLevelSyncPacket(int entityId, int level) implements CustomPacketPayload {

    public static final Identifier ID_LOCATION =
            Identifier.fromNamespaceAndPath("adventurermod", "mob_level_sync");

    public static final Type<MobLevelSyncPacket> TYPE = new Type<>(ID_LOCATION);

    /**
     * Both fields go out as VarInts in declaration order, entity id first, and are read back in
     * that order into the canonical constructor.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, MobLevelSyncPacket> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, MobLevelSyncPacket::entityId,
                    ByteBufCodecs.VAR_INT, MobLevelSyncPacket::level,
                    MobLevelSyncPacket::new
            );

    @Override
    public Type<MobLevelSyncPacket> type() {
        return TYPE;
    }
}
