/*
 * Carries a snapshot of the extra slots from server to client as a custom payload;
 * ExtraSlotsHandler.sendSync fills it with one stack per slot in slot order.
 */
package com.example.network;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

public record ExtraSlotsSyncPacket(List<ItemStack> items) implements CustomPacketPayload {

    public static final Identifier ID_LOCATION =
            Identifier.fromNamespaceAndPath("adventurermod", "extra_slots_sync");
    public static final Type<ExtraSlotsSyncPacket> TYPE = new Type<>(ID_LOCATION);

    /**
     * The optional-stack list codec accepts empty stacks, so empty slots keep their place in the
     * list; item stacks need the registry-aware buffer.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ExtraSlotsSyncPacket> CODEC =
            StreamCodec.composite(
                    ItemStack.OPTIONAL_LIST_STREAM_CODEC, ExtraSlotsSyncPacket::items,
                    ExtraSlotsSyncPacket::new
            );

    @Override
    public Type<ExtraSlotsSyncPacket> type() { return TYPE; }
}
