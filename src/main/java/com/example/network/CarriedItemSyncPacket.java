/*
 * A custom network payload that carries one ItemStack under the adventurermod carried_item_sync
 * identifier. It is encoded with the optional item stack codec, so an empty stack can be sent as
 * well as a filled one.
 */
package com.example.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

/**
 * Syncs the carried item stack between client and server.
 */
public record CarriedItemSyncPacket(ItemStack item) implements CustomPacketPayload {

    public static final Identifier ID_LOCATION =
            Identifier.fromNamespaceAndPath("adventurermod", "carried_item_sync");
    public static final Type<CarriedItemSyncPacket> TYPE = new Type<>(ID_LOCATION);
    /**
     * Item stacks need registry access to encode, so the codec works on a RegistryFriendlyByteBuf.
     * composite writes only the item field and rebuilds the record through its constructor.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CarriedItemSyncPacket> CODEC =
            StreamCodec.composite(
                    ItemStack.OPTIONAL_STREAM_CODEC, CarriedItemSyncPacket::item,
                    CarriedItemSyncPacket::new
            );

    @Override
    public Type<CarriedItemSyncPacket> type() { return TYPE; }
}
