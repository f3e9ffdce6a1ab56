package com.example.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Each clientbound payload crosses the loopback through the codec the mod registers and arrives with the values it was sent with. */
class PayloadLoopbackTest {
    private static final ServerPlayer PLAYER = com.example.TestGame.player();
    private static CustomPacketPayload toClient(CustomPacketPayload payload) {
        ServerPlayNetworking.send(PLAYER, payload);
        List<CustomPacketPayload> got = PLAYER.connection.payloads();
        // No tick passes, so the payload must be on the connection as soon as send returns.
        return got.get(got.size() - 1);
    }

    @Test
    void clientboundPayloadsArriveWithTheirValues() {
        CompoundTag tag = new CompoundTag();
        tag.putString("name", "Starvy");
        tag.putInt("age", 3);
        // The list covers a null tag, a negative id, negative coordinates and two parallel lists
        // of equal length.
        for (CustomPacketPayload p : List.of(new HasIncreasedCapacityPacket(true), new XpGainPacket("Magic", 12),
                new XpLossPacket(40), new StarvyCarrySyncPacket(tag), new StarvyCarrySyncPacket(null), new LockOnSyncPacket(-1),
                new OldBundleRewardPacket(List.of(0xFFAA00, 0x55FF55), List.of("3 Diamonds", "Magic Crystal")),
                new SoupCauldronActiveSyncPacket(new BlockPos(-12, 64, 300), 0x3F76E4), new MobLevelSyncPacket(42, 17))) {
            assertEquals(p, toClient(p));
        }
        // An AIR stack is checked with isEmpty, because ItemStack does not override equals.
        var carried = (CarriedItemSyncPacket) toClient(new CarriedItemSyncPacket(new ItemStack(Items.AIR)));
        assertTrue(carried.item().isEmpty());
    }

    @Test
    void modHudSendsItsTextWithPriorityAndAnEmptySourceForNull() {
        // PRIORITY_FEEDBACK arrives as 10, and a null source arrives as "".
        ModHud.show(PLAYER, "§bWeapon repaired by one level.", 100, ModHudTextPayload.PRIORITY_FEEDBACK, null, 12f);
        assertEquals(new ModHudTextPayload("§bWeapon repaired by one level.", 100, 10, "", 12f),
                PLAYER.connection.payloads().get(PLAYER.connection.payloads().size() - 1));
    }
}
