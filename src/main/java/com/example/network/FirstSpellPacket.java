/*
 * Signals the server, with an empty payload, that the player wants to cast. register() installs
 * the receiver, which runs SpellCaster.attemptCast for the sending player as a server task.
 */
package com.example.network;

import com.example.spells.SpellCaster;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

public record FirstSpellPacket() implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<FirstSpellPacket> TYPE =
            new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("adventurermod", "first_spell"));

    /**
     * The record has no fields, so the codec writes nothing and every decode yields the same
     * shared instance.
     */
    public static final StreamCodec<FriendlyByteBuf, FirstSpellPacket> CODEC =
            StreamCodec.unit(new FirstSpellPacket());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void register() {
        ServerPlayNetworking.registerGlobalReceiver(TYPE, (payload, context) -> {
            ServerPlayer player = context.player();
            // The cast is queued on the server, not run inside the receiver callback.
            context.server().execute(() -> {
                SpellCaster.attemptCast(player);
            });
        });
    }
}
