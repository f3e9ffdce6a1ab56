package com.example.mixin;

import com.example.quest.LookAtQuestPlayerBehavior;
import com.google.common.collect.ImmutableList;
import com.mojang.datafixers.util.Pair;

import java.util.Set;

import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.schedule.Activity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Inserts the {@link LookAtQuestPlayerBehavior} into every Villager's Brain on
 * construction, in the {@link Activity#CORE} activity at priority 5.
 */
@Mixin(Villager.class)
public abstract class VillagerBrainMixin {

    /**
     * This runs on the brain that makeBrain returns, after vanilla has registered its own
     * activities. CORE runs alongside whatever activity the schedule selects.
     */
    @Inject(method = "makeBrain", at = @At("RETURN"))
    private void adventurermod$addQuestGiverBehavior(Brain.Packed packedBrain,
                                                    CallbackInfoReturnable<Brain<Villager>> cir) {
        // The returned brain is changed in place, so the villager that receives it gets the extra
        // behavior.
        Brain<Villager> brain = cir.getReturnValue();
        // Empty memory requirement sets: the behavior needs no memories.
        brain.addActivity(Activity.CORE,
                ImmutableList.of(Pair.of(5, new LookAtQuestPlayerBehavior())),
                Set.of(), Set.of());
    }
}
