/*
 * Defines a payload that carries a player's data as one NBT compound. The of method builds that
 * compound from a PlayerData and a registry lookup, and the codec writes and reads it as NBT.
 */
package com.example.network;

import com.example.PlayerData;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record SyncPlayerDataPacket(CompoundTag data) implements CustomPacketPayload {
    public static final Type<SyncPlayerDataPacket> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("adventurermod", "sync_player_data")
    );

    public static final StreamCodec<FriendlyByteBuf, SyncPlayerDataPacket> CODEC = StreamCodec.of(
            (buf, pkt) -> buf.writeNbt(pkt.data()),
            buf -> new SyncPlayerDataPacket(buf.readNbt())
    );

    @Override
    public Type<SyncPlayerDataPacket> type() {
        return TYPE;
    }

    /**
     * PlayerData writes its own fields into the tag first, and then mana and maxMana are added
     * under fixed keys. Because they are put afterwards, they replace any same-named entries that
     * writeToNbt wrote.
     */
    public static SyncPlayerDataPacket of(PlayerData data, HolderLookup.Provider provider) {
        CompoundTag tag = new CompoundTag();
        data.writeToNbt(tag, provider);
        // Mana values are added to the synced tag explicitly.
        tag.putInt("mana", data.mana);
        tag.putInt("maxMana", data.maxMana);
        return new SyncPlayerDataPacket(tag);
    }
}
