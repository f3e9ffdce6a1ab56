/*
 * Decides whether a villager may act as a quest giver: alive, adult, nitwit profession, and not on
 * cooldown in RandomQuestGiverTracker for the current game time.
 */
package com.example.quest;

import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.npc.villager.VillagerProfession;

public final class VillagerQuestUtil {

    private VillagerQuestUtil() {}

    public static boolean isEligibleGiver(Villager villager) {
        long gameTime = villager.level().getGameTime();
        return villager.isAlive()
                && !villager.isBaby()
                && villager.getVillagerData().profession().is(VillagerProfession.NITWIT)
                && !RandomQuestGiverTracker.isOnCooldown(villager.getUUID(), gameTime);
    }
}
