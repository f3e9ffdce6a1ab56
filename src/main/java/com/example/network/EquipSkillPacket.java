/*
 * Carries one skill name as a custom payload under the adventurermod:equip_skill id, and type()
 * returns the shared TYPE so the networking layer can route it.
 */
package com.example.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record EquipSkillPacket(String skillName) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<EquipSkillPacket> TYPE =
            new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("adventurermod", "equip_skill"));

    /**
     * Encodes the record as a single UTF-8 string and decodes it back through the canonical
     * constructor.
     */
    public static final StreamCodec<FriendlyByteBuf, EquipSkillPacket> CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, EquipSkillPacket::skillName,
            EquipSkillPacket::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
