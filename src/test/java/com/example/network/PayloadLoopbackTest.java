package com.example.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Each payload crosses the loopback through its own codec and arrives with the values it was sent with. */
class PayloadLoopbackTest {
    private static final ServerPlayer PLAYER = com.example.TestGame.PLAYER;
    private static final List<CustomPacketPayload> SERVER_RECEIVED = new ArrayList<>();

    static {
        // Registered as ExampleMod.onInitialize registers them.
        var s2c = PayloadTypeRegistry.clientboundPlay();
        var c2s = PayloadTypeRegistry.serverboundPlay();
        c2s.register(DashPacket.TYPE, DashPacket.CODEC);
        c2s.register(PsychicControlPacket.TYPE, PsychicControlPacket.CODEC);
        s2c.register(HasIncreasedCapacityPacket.TYPE, HasIncreasedCapacityPacket.CODEC);
        s2c.register(XpGainPacket.TYPE, XpGainPacket.STREAM_CODEC);
        s2c.register(XpLossPacket.TYPE, XpLossPacket.STREAM_CODEC);
        c2s.register(ExtraSlotsClickPacket.TYPE, ExtraSlotsClickPacket.CODEC);
        s2c.register(CarriedItemSyncPacket.TYPE, CarriedItemSyncPacket.CODEC);
        s2c.register(ModHudTextPayload.TYPE, ModHudTextPayload.CODEC);
        s2c.register(StarvyCarrySyncPacket.TYPE, StarvyCarrySyncPacket.CODEC);
        c2s.register(LockOnPacket.TYPE, LockOnPacket.CODEC);
        s2c.register(LockOnSyncPacket.TYPE, LockOnSyncPacket.CODEC);
        s2c.register(OldBundleRewardPacket.TYPE, OldBundleRewardPacket.STREAM_CODEC);
        s2c.register(SoupCauldronActiveSyncPacket.TYPE, SoupCauldronActiveSyncPacket.STREAM_CODEC);
        s2c.register(MobLevelSyncPacket.TYPE, MobLevelSyncPacket.CODEC);
        c2s.register(OpenCodexPacket.TYPE, OpenCodexPacket.CODEC);
        c2s.register(EquipSkillPacket.TYPE, EquipSkillPacket.CODEC);
        c2s.register(ApplyGiftPacket.TYPE, ApplyGiftPacket.CODEC);
        List.<CustomPacketPayload.Type<?>>of(DashPacket.TYPE, PsychicControlPacket.TYPE, ExtraSlotsClickPacket.TYPE, LockOnPacket.TYPE,
                OpenCodexPacket.TYPE, EquipSkillPacket.TYPE, ApplyGiftPacket.TYPE).forEach(PayloadLoopbackTest::record);
    }

    private static <T extends CustomPacketPayload> void record(CustomPacketPayload.Type<T> type) {
        ServerPlayNetworking.registerGlobalReceiver(type, (payload, context) -> SERVER_RECEIVED.add(payload));
    }

    private static CustomPacketPayload toClient(CustomPacketPayload payload) {
        ServerPlayNetworking.send(PLAYER, payload);
        List<CustomPacketPayload> got = PLAYER.connection.payloads();
        return got.get(got.size() - 1);
    }

    @Test
    void clientboundPayloadsArriveWithTheirValues() {
        CompoundTag tag = new CompoundTag();
        tag.putString("name", "Starvy");
        tag.putInt("age", 3);
        for (CustomPacketPayload p : List.of(new HasIncreasedCapacityPacket(true), new XpGainPacket("Magic", 12),
                new XpLossPacket(40), new StarvyCarrySyncPacket(tag), new StarvyCarrySyncPacket(null), new LockOnSyncPacket(-1),
                new OldBundleRewardPacket(List.of(0xFFAA00, 0x55FF55), List.of("3 Diamonds", "Magic Crystal")),
                new SoupCauldronActiveSyncPacket(new BlockPos(-12, 64, 300), 0x3F76E4), new MobLevelSyncPacket(42, 17))) {
            assertEquals(p, toClient(p));
        }
        var carried = (CarriedItemSyncPacket) toClient(new CarriedItemSyncPacket(new ItemStack(Items.AIR)));
        assertTrue(carried.item().isEmpty());
    }

    @Test
    void modHudSendsItsTextWithPriorityAndAnEmptySourceForNull() {
        ModHud.show(PLAYER, "§bWeapon repaired by one level.", 100, ModHudTextPayload.PRIORITY_FEEDBACK, null, 12f);
        assertEquals(new ModHudTextPayload("§bWeapon repaired by one level.", 100, 10, "", 12f),
                PLAYER.connection.payloads().get(PLAYER.connection.payloads().size() - 1));
    }

    @Test
    void serverboundPayloadsReachTheServersReceivers() {
        List<CustomPacketPayload> sent = List.of(new DashPacket((byte) 3, 90.5f, -12.25f), new PsychicControlPacket(true),
                new ExtraSlotsClickPacket(4, 1), new LockOnPacket(), new OpenCodexPacket(), new EquipSkillPacket("FIREBOLT"),
                new ApplyGiftPacket("magic"));
        SERVER_RECEIVED.clear();
        sent.forEach(ClientPlayNetworking::send);
        assertEquals(sent, SERVER_RECEIVED);
    }
}
