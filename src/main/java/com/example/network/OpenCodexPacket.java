/*
 * Defines a payload with no fields that acts purely as a signal on its channel, and its codec
 * writes no bytes.
 */
package com.example.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Empty packet signalling that the codex was opened. */
public record OpenCodexPacket() implements CustomPacketPayload {

    public static final Identifier ID_LOCATION =
            Identifier.fromNamespaceAndPath("adventurermod", "open_codex");

    public static final Type<OpenCodexPacket> TYPE = new Type<>(ID_LOCATION);

    /**
     * StreamCodec.unit writes nothing and decodes to this one shared instance, which works because
     * the record holds no state.
     */
    public static final StreamCodec<FriendlyByteBuf, OpenCodexPacket> CODEC =
            StreamCodec.unit(new OpenCodexPacket());

    @Override
    public Type<OpenCodexPacket> type() { return TYPE; }
}
