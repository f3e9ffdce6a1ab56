/*
 * Switches the skill equipped in one tier of a player's loadout. It first shuts off the old
 * skill's active effects, then stores the choice on PlayerData and rebuilds attribute bonuses
 * through SkillApplier.apply. For tier 1 it also drops extra-slot items when leaving
 * INCREASED_CAPACITY and syncs the slot state to the client.
 */
package com.example;

import com.example.network.ExtraSlotsHandler;
import com.example.network.HasIncreasedCapacityPacket;
import com.example.spells.ActiveToggleTracker;
import com.example.spells.PortalManipulationSpell;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.item.ItemStack;

public final class SkillEquipper {
    private SkillEquipper() {
    }

    /**
     * Returns false when the skill is null, belongs to another tier, is locked, or the tier is
     * outside 1 to 5. Re-equipping the current skill returns true without any cleanup, storing or
     * message.
     */
    public static boolean equip(ServerPlayer player, PlayerData data, int tier, Skill skill) {
        if (skill == null || skill.grimTier != tier)
            return false;
        if (!data.isUnlocked(skill))
            return false;

        Skill previous = getEquipped(data, tier);
        if (previous == skill)
            return true;

        if (tier == 2) {
            ActiveToggleTracker.forceOff(player);
            if (previous == Skill.PORTAL_MANIPULATION) {
                PortalManipulationSpell.removePortalsForPlayer(player.getUUID(), player);
            }
        }
        if (tier == 4)
            ActiveToggleTracker.forceOffIfTier4(player, data);

        // Leaving INCREASED_CAPACITY drops each non-empty extra-slot stack at the player's
        // position and empties that slot, so nothing stays in the extra slots after the switch.
        if (tier == 1 && previous == Skill.INCREASED_CAPACITY && skill != Skill.INCREASED_CAPACITY) {
            for (int i = 0; i < data.extraSlots.getContainerSize(); i++) {
                net.minecraft.world.item.ItemStack s = data.extraSlots.getItem(i);
                if (!s.isEmpty()) {
                    net.minecraft.world.Containers.dropItemStack(player.level(), player.getX(), player.getY(),
                            player.getZ(), s);
                    data.extraSlots.setItem(i, net.minecraft.world.item.ItemStack.EMPTY);
                }
            }
        }

        // Stored as tier and enum name, e.g. tier 3 SWORD_MASTERY becomes "3:SWORD_MASTERY".
        String stored = tier + ":" + skill.name();
        switch (tier) {
            case 1: data.skillTier1 = stored; break;
            case 2: data.skillTier2 = stored; break;
            case 3: data.skillTier3 = stored; break;
            case 4: data.skillTier4 = stored; break;
            case 5: data.skillTier5 = stored; break;
            default: return false;
        }

        // Runs after the field is written, because apply reads the equipped skills back from
        // PlayerData.
        SkillApplier.apply(player, data);

        // Tells the client whether the capacity skill is now equipped and sends the extra-slot
        // contents as they are after any drop above.
        if (tier == 1) {
            boolean hasCapacity = skill == Skill.INCREASED_CAPACITY;
            com.example.network.ExtraSlotsHandler.sendSync(player);
            net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking.send(player,
                    new com.example.network.HasIncreasedCapacityPacket(hasCapacity));
        }

        player.sendSystemMessage(net.minecraft.network.chat.Component.literal(
                skill.rarity.colorCode + "§lSwitched to " + skill.displayName));
        return true;
    }

    private static Skill getEquipped(PlayerData data, int tier) {
        return switch (tier) {
            case 1 -> data.getSkillTier1();
            case 2 -> data.getSkillTier2();
            case 3 -> data.getSkillTier3();
            case 4 -> data.getSkillTier4();
            case 5 -> data.getSkillTier5();
            default -> null;
        };
    }
}
