package com.example.mixin;

import com.example.quest.QuestGiverTaggingHandler;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.level.ServerLevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Hooks village villager spawns so the mod can tag a story quest-giver.
 * {@code finalizeSpawn} is the vanilla hook that runs when a mob is spawned;
 * we only act on {@link EntitySpawnReason#STRUCTURE} spawns.
 */
@Mixin(Villager.class)
public abstract class VillagerSpawnTaggingMixin {

    /**
     * RETURN runs after vanilla's own spawn setup has finished for this villager.
     */
    @Inject(method = "finalizeSpawn", at = @At("RETURN"))
    private void adventurermod$tagQuestGiver(ServerLevelAccessor level,
                                             DifficultyInstance difficulty,
                                             EntitySpawnReason spawnReason,
                                             SpawnGroupData groupData,
                                             CallbackInfoReturnable<SpawnGroupData> cir) {
        // Only a ServerLevel accessor is handled. Other accessors, such as a world-generation
        // region, return early.
        if (!(level instanceof ServerLevel serverLevel)) return;
        Villager villager = (Villager) (Object) this;
        if (spawnReason != EntitySpawnReason.STRUCTURE) return;
        // This runs for every structure spawn before the tagging attempt, whether or not this
        // villager becomes the story giver.
        QuestGiverTaggingHandler.ensureVillageNitwits(serverLevel, villager);
        QuestGiverTaggingHandler.tryTagStoryGiver(serverLevel, villager);
    }
}
