package com.example;

import com.example.network.SyncPlayerDataPacket;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Grimoire of one tier (1–5).
 *
 * Using it rolls a Skill/Spell of its tier, unlocks it in the player's Adventurer
 * Codex, counts the grimoire as used, grants the tier-learn advancement and uses
 * the grimoire up. The roll is shown by {@link GrimoireRollAnimator}.
 *
 * Level gates: Tier 1 at Level 1, Tier 2 at 2, Tier 3 at 4, Tier 4 at 6, Tier 5 at 8.
 */
public class GrimoireItem extends Item {

    /** Required player level per tier; index 0 is unused. */
    private static final int[] REQUIRED_LEVEL = {0, 1, 2, 4, 6, 8};

    private final int tier;

    public GrimoireItem(int tier, Properties properties) {
        super(properties);
        this.tier = tier;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        if (!(player instanceof ServerPlayer sp)) {
            return InteractionResult.PASS;
        }

        ItemStack stack = player.getItemInHand(hand);
        PlayerData data = PlayerDataManager.get(sp);

        int required = REQUIRED_LEVEL[tier];
        if (data.level < required) {
            String kind = (tier == 2 || tier == 4) ? "Spell" : "Skill";
            sp.sendSystemMessage(Component.literal(
                    "§cYou need Level " + required + " to learn a Tier " + tier + " " + kind + "."));
            return InteractionResult.FAIL;
        }

        Skill rolled = SkillRoller.roll(data, tier);
        data.unlockSkill(rolled);
        data.grimoiresUsed++;
        AdvancementUtil.grantTierLearn(sp, tier);

        if (!player.getAbilities().instabuild) {
            stack.shrink(1);
        }

        level.playSound(null, sp.blockPosition(),
                SoundEvents.ENCHANTMENT_TABLE_USE, SoundSource.PLAYERS, 1.0f, 1.0f);
        ServerPlayNetworking.send(sp, SyncPlayerDataPacket.of(data, sp.registryAccess()));
        GrimoireRollAnimator.start(sp, tier, rolled);
        return InteractionResult.CONSUME;
    }
}
