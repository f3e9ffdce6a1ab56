package com.example.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.UUID;

import org.junit.jupiter.api.Test;

import com.example.TestGame;
import com.example.VersionCheck;

import io.netty.buffer.Unpooled;
import net.fabricmc.fabric.api.networking.v1.ServerLoginNetworking;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.network.ServerLoginPacketListenerImpl;

/** Job 9: the login query of VersionCheck, answered by the client's VersionCheckClient or by other clients. */
class VersionCheckTest {
    @Test
    void theSameVersionJoinsAnotherVersionOrNoModIsRefusedWithTheCodesMessage() {
        var joined = TestGame.SERVER.connect("Twin", UUID.randomUUID()); // this client answers with its own version
        assertNotNull(TestGame.SERVER.getPlayerList().getPlayer(joined.getUUID()));
        TestGame.SERVER.disconnect(joined);
        // Both expected messages are built from the running mod version, so they need no change
        // when the version is bumped.
        String ours = VersionCheck.getModVersion();
        FriendlyByteBuf old = new FriendlyByteBuf(Unpooled.buffer());
        old.writeUtf("0.0.1-old");
        // A mismatch names both versions, the server's first, on two lines.
        assertEquals("AdventureMod version mismatch.\nServer is running " + ours + ", you have 0.0.1-old.", answer(old));
        assertEquals("This server requires AdventureMod " + ours + ". Install the mod and try again.", answer(null));
    }

    /** A client's answer (null: the channel not understood) reaches the server; returns the disconnect reason. */
    private static String answer(FriendlyByteBuf buf) {
        // Each answer gets its own fresh login, so the reason read comes from that answer alone.
        ServerLoginPacketListenerImpl login = new ServerLoginPacketListenerImpl("Other");
        ServerLoginNetworking.receive(TestGame.SERVER, login, VersionCheck.CHANNEL, buf);
        return login.getDisconnectReason().getString();
    }
}
