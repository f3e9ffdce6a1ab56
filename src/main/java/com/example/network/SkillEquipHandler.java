/*
 * Receives EquipSkillPacket on the server and equips the named skill for the sending player,
 * passing that skill's grimTier as the tier. Parsing and equipping both run on the server thread.
 */
package com.example.network;

import com.example.PlayerData;
import com.example.PlayerDataManager;
import com.example.Skill;
import com.example.SkillEquipper;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.level.ServerPlayer;

public final class SkillEquipHandler {

    private SkillEquipHandler() {}

    public static void register() {
        ServerPlayNetworking.registerGlobalReceiver(
                EquipSkillPacket.TYPE,
                (payload, context) -> {
                    ServerPlayer player = context.player();
                    context.server().execute(() -> {
                        Skill skill = parseSkill(payload.skillName());
                        // A name that does not exactly match a Skill constant, including in case,
                        // is dropped silently.
                        if (skill == null) return;
                        PlayerData data = PlayerDataManager.get(player);
                        SkillEquipper.equip(player, data, skill.grimTier, skill);
                    });
                }
        );
    }

    private static Skill parseSkill(String name) {
        // Skill.valueOf throws IllegalArgumentException for an unknown name, and that exception is
        // turned into null here.
        try { return Skill.valueOf(name); }
        catch (IllegalArgumentException e) { return null; }
    }
}
