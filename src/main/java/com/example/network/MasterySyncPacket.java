/*
 * Sends a player's experience for each weapon mastery type from server to client. sendTo copies
 * PlayerData.weaponMasteryXp into a new EnumMap and sends it. The codec writes a count followed by
 * one type-and-value pair per entry.
 */
package com.example.network;

import com.example.PlayerData;
import com.example.WeaponMasteryType;

import java.util.EnumMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

public record MasterySyncPacket(Map<WeaponMasteryType, Integer> masteryXp) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<MasterySyncPacket> TYPE =
            new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("adventurermod", "mastery_sync"));

    public static final StreamCodec<RegistryFriendlyByteBuf, MasterySyncPacket> STREAM_CODEC =
            StreamCodec.of(
                    (buf, packet) -> {
                        // The count comes first so the reader knows how many pairs follow; an
                        // empty map writes just a zero.
                        buf.writeVarInt(packet.masteryXp.size());
                        for (Map.Entry<WeaponMasteryType, Integer> entry : packet.masteryXp.entrySet()) {
                            // writeEnum sends the constant's ordinal, so both sides need the same
                            // WeaponMasteryType constants in the same order.
                            buf.writeEnum(entry.getKey());
                            buf.writeVarInt(entry.getValue());
                        }
                    },
                    buf -> {
                        int size = buf.readVarInt();
                        // Pairs are read back into an EnumMap keyed by type; if a type arrived
                        // twice, the later value would replace the earlier one.
                        Map<WeaponMasteryType, Integer> map = new java.util.EnumMap<>(WeaponMasteryType.class);
                        for (int i = 0; i < size; i++) {
                            WeaponMasteryType type = buf.readEnum(WeaponMasteryType.class);
                            int xp = buf.readVarInt();
                            map.put(type, xp);
                        }
                        return new MasterySyncPacket(map);
                    }
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void sendTo(ServerPlayer player, PlayerData data) {
        // The packet gets its own EnumMap built from the player's map, so later changes to
        // PlayerData do not reach this packet's map.
        ServerPlayNetworking.send(player, new MasterySyncPacket(new EnumMap<>(data.weaponMasteryXp)));
    }
}
