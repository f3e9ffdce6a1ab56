package com.example.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Client → Server dash request.
 *
 * <p>direction: 0 = forward (look), 1 = backward, 2 = strafe left, 3 = strafe right<br>
 * yaw   – camera yaw   in degrees (Minecraft convention)<br>
 * pitch – camera pitch in degrees (positive = looking down)
 */
public record DashPacket(byte direction, float yaw, float pitch) implements CustomPacketPayload {

    public static final Identifier ID_LOCATION =
            Identifier.fromNamespaceAndPath("adventurermod", "dash");

    /**
     * Only direction values 0–3 have meaning. DashHandler treats any other value as forward.
     */
    public static final Type<DashPacket> TYPE = new Type<>(ID_LOCATION);

    /**
     * The order is one byte for direction, then yaw and pitch as floats, 9 bytes in all. Writer
     * and reader must keep the same order.
     */
    public static final StreamCodec<FriendlyByteBuf, DashPacket> CODEC = StreamCodec.of(
            (buf, pkt) -> { buf.writeByte(pkt.direction()); buf.writeFloat(pkt.yaw()); buf.writeFloat(pkt.pitch()); },
            buf -> new DashPacket(buf.readByte(), buf.readFloat(), buf.readFloat())
    );

    @Override
    public Type<DashPacket> type() { return TYPE; }
}
