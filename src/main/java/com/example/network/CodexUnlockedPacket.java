package com.example.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Server→Client packet granting the Adventurer's Codex.
 * Sent by {@link CodexHandler} when the player's advancement check passes.
 */
public record CodexUnlockedPacket() implements CustomPacketPayload {

    public static final Identifier ID_LOCATION =
            Identifier.fromNamespaceAndPath("adventurermod", "codex_unlocked");
    public static final Type<CodexUnlockedPacket> TYPE = new Type<>(ID_LOCATION);
    /**
     * The unit codec writes no bytes and always decodes to this one instance. The payload type
     * alone carries the meaning.
     */
    public static final StreamCodec<FriendlyByteBuf, CodexUnlockedPacket> CODEC =
            StreamCodec.unit(new CodexUnlockedPacket());

    @Override
    public Type<CodexUnlockedPacket> type() { return TYPE; }
}
