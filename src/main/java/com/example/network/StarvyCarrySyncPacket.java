package com.example.network;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

import org.jspecify.annotations.Nullable;

/**
 * S2C: syncs the Starvy carry state to a player as an NBT tag.
 * The tag may be null.
 */
public record StarvyCarrySyncPacket(@Nullable CompoundTag tag) implements CustomPacketPayload {

    /**
     * Identifier shared by TYPE and any code that looks this packet up by id.
     */
    public static final Identifier ID_LOCATION =
            Identifier.fromNamespaceAndPath("adventurermod", "starvy_carry_sync");

    public static final Type<StarvyCarrySyncPacket> TYPE = new Type<>(ID_LOCATION);

    /**
     * A null tag is written as an empty-tag marker and read back as null, so absent state survives
     * the round trip.
     */
    public static final StreamCodec<FriendlyByteBuf, StarvyCarrySyncPacket> CODEC =
            StreamCodec.of(
                    (buf, pkt) -> buf.writeNbt(pkt.tag()),
                    buf -> new StarvyCarrySyncPacket(buf.readNbt())
            );

    @Override
    public Type<StarvyCarrySyncPacket> type() { return TYPE; }

    /** Convenience method to send this packet to a player. */
    public static void sendTo(ServerPlayer player, @Nullable CompoundTag tag) {
        // Sends immediately on the calling thread. The tag may be null to signal no carry state.
        ServerPlayNetworking.send(player, new StarvyCarrySyncPacket(tag));
    }
}
