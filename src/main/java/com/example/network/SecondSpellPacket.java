package com.example.network;

import com.example.spells.SecondSpellCaster;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

/**
 * C2S packet requesting a cast of the player's second spell.
 * No payload needed — the player identity is implicit from the connection.
 */
public record SecondSpellPacket() implements CustomPacketPayload {

    /**
     * Identifier namespace and path must match on client and server.
     */
    public static final Type<SecondSpellPacket> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("adventurermod", "second_spell"));

    /**
     * The packet has no fields, so nothing is written and every decode returns the same instance.
     */
    public static final StreamCodec<FriendlyByteBuf, SecondSpellPacket> CODEC =
            StreamCodec.unit(new SecondSpellPacket());

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    /** Register payload type and server-side receiver. */
    public static void register() {
        // The serverbound codec is registered before the receiver for the same TYPE is added.
        PayloadTypeRegistry.serverboundPlay().register(TYPE, CODEC);

        ServerPlayNetworking.registerGlobalReceiver(TYPE, (payload, context) -> {
            ServerPlayer player = context.player();
            // Casting runs on the server thread rather than the network thread that delivered the
            // packet.
            context.server().execute(() -> SecondSpellCaster.attemptCast(player));
        });
    }
}
