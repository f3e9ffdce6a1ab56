/*
 * Implements a consumable bundle item that, on server-side use, makes four rarity rolls and draws
 * each reward from a pool chosen by bundle type and rarity. Rewards go into the player's inventory
 * and any overflow is dropped at the player's feet. The bundle is then shrunk by one, and sounds,
 * particles and a packet of reward colours and lines are sent. The server also logs whether each
 * reward is still in the inventory, once immediately and then on each of the next five server
 * ticks. Those delayed checks sit in a shared static list that a tick listener, registered once at
 * class load, drains when they come due.
 */
package com.example;

import com.example.network.OldBundleRewardPacket;
import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OldBundleItem extends Item {

    public enum BundleType {
        UNDEAD, NETHER;
        /**
         * Serialises as the lowercase constant name and parses by uppercasing, so "nether" and
         * "NETHER" both read back as NETHER. A name that matches no constant makes valueOf throw
         * IllegalArgumentException.
         */
        public static final Codec<BundleType> CODEC =
                Codec.STRING.xmap(s -> BundleType.valueOf(s.toUpperCase()), t -> t.name().toLowerCase());
    }

    /**
     * The chances are slice widths that rollRarity adds up in declaration order (0.70, 0.98,
     * 0.998, 0.9999, 1.0). hudColor is sent to the client for each reward line of that rarity.
     */
    public enum Rarity {
        COMMON (0.70f,     "§f", "Common",    0xFFFFFFFF),
        UNCOMMON(0.28f,    "§a", "Uncommon",  0xFF55FF55),
        RARE   (0.018f,    "§9", "Rare",      0xFF5555FF),
        EPIC   (0.0019f,   "§5", "Epic",      0xFFAA00AA),
        LEGENDARY(0.0001f, "§e", "Legendary", 0xFFFFFF55);

        public final float  chance;
        public final String color;
        public final String label;
        public final int    hudColor;
        Rarity(float chance, String color, String label, int hudColor) {
            this.chance   = chance;
            this.color    = color;
            this.label    = label;
            this.hudColor = hudColor;
        }
    }

    /**
     * Sets both the number of rolls and the initial capacity of the per-roll lists.
     */
    private static final int ROLLS_PER_BUNDLE = 4;

    public OldBundleItem(Properties properties) {
        super(properties);
    }

    /**
     * A stack without the bundle type component counts as UNDEAD.
     */
    private static BundleType typeOf(ItemStack stack) {
        return stack.getOrDefault(ModDataComponents.BUNDLE_TYPE, BundleType.UNDEAD);
    }

    @Override
    public Component getName(ItemStack stack) {
        // Example: a NETHER stack whose base name is "Old Bundle" displays as "Old Bundle
        // (Nether)".
        String suffix = typeOf(stack) == BundleType.NETHER ? " (Nether)" : " (Undead)";
        return super.getName(stack).copy().append(Component.literal(suffix));
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);

        // Only the server rolls and grants rewards. On the client this method returns SUCCESS
        // without touching the stack.
        if (!level.isClientSide() && player instanceof ServerPlayer sp) {
            BundleType type   = typeOf(stack);
            RandomSource rng  = sp.getRandom();

            // The four lists are filled in step, so index i in each list describes the same roll.
            List<ItemStack> granted      = new ArrayList<>(ROLLS_PER_BUNDLE);
            List<Integer>   rewardColors = new ArrayList<>(ROLLS_PER_BUNDLE);
            List<String>    rewardLines  = new ArrayList<>(ROLLS_PER_BUNDLE);
            List<RewardRecord> rewardRecords = new ArrayList<>(ROLLS_PER_BUNDLE);

            for (int i = 0; i < ROLLS_PER_BUNDLE; i++) {
                Rarity rolledRarity = rollRarity(rng);
                List<Reward> pool   = rewardsFor(type, rolledRarity);
                Reward reward       = pool.get(rng.nextInt(pool.size()));
                // Bounds are inclusive: for min 2 and max 10, nextInt(9) yields 0..8, so amount
                // falls in 2..10.
                int amount          = reward.min + rng.nextInt(reward.max - reward.min + 1);
                // The factory returns a new stack for each roll, so setCount never changes a stack
                // used by another roll.
                ItemStack toGive    = reward.stackFactory.get();
                toGive.setCount(amount);
                String name = toGive.getHoverName().getString();
                rewardLines.add(amount + "x " + name);
                rewardColors.add(rolledRarity.hudColor);
                rewardRecords.add(new RewardRecord(name, amount));
                granted.add(toGive);
            }

            // Whatever does not fit in the inventory is dropped at the player's feet
            for (ItemStack giveStack : granted) {
                // Inventory.add moves whatever fits out of giveStack and leaves the rest in it. A
                // non-empty remainder is spawned as an item at the player's position.
                sp.getInventory().add(giveStack);
                if (!giveStack.isEmpty()) {
                    Containers.dropItemStack(
                            sp.level(), sp.getX(), sp.getY(), sp.getZ(), giveStack);
                }
            }

            // One bundle is consumed after all rewards are placed, whatever rarities were rolled.
            stack.shrink(1);
            playOpenEffects(sp, rewardColors, rewardLines);

            // Logs immediately, then queues checks at grantTick + 1 through + 5; with grantTick
            // 1000 they run at the end of ticks 1001 to 1005. capturedOffset copies the loop
            // variable because a lambda needs an effectively final local.
            long grantTick = sp.level().getServer().getTickCount();
            logInventoryState(0, grantTick, sp, rewardRecords); // right now
            for (int offset = 1; offset <= 5; offset++) {
                long targetTick = grantTick + offset;
                final int capturedOffset = offset;
                PENDING_CHECKS.add(new PendingCheck(targetTick, () ->
                        logInventoryState(capturedOffset, targetTick, sp, rewardRecords)
                ));
            }

            return InteractionResult.SUCCESS_SERVER;
        }
        return InteractionResult.SUCCESS;
    }
	
	private record PendingCheck(long targetTick, Runnable action) {}
	/**
	 * Shared by all players and uses. Only the end-of-tick listener in the static block below
	 * drains it.
	 */
	private static final List<PendingCheck> PENDING_CHECKS = new ArrayList<>();
	static {
    // Due checks are collected first and removed before any of them runs, so the list is never
    // changed during the scan and each check runs once.
    ServerTickEvents.END_SERVER_TICK.register(server -> {
        if (PENDING_CHECKS.isEmpty()) return;
        long now = server.getTickCount();
        List<PendingCheck> due = new ArrayList<>();
        for (PendingCheck check : PENDING_CHECKS) {
            if (now >= check.targetTick()) due.add(check);
        }
        PENDING_CHECKS.removeAll(due);
        for (PendingCheck check : due) check.action().run();
    });
	}
	/**
	 * Matches each reward to a slot by display name and reports the count in the first matching
	 * slot. Counts are not summed across slots, and any stack with the same name counts as a
	 * match.
	 */
	private static void logInventoryState(int tickOffset, long actualTick, ServerPlayer sp, List<RewardRecord> rewardRecords) {
    Logger LOGGER = LoggerFactory.getLogger("OldBundleDebug");
    LOGGER.info("--- tick +{} (server tick {}) check for {} ---", tickOffset, actualTick, sp.getName().getString());
    for (RewardRecord reward : rewardRecords) {
        boolean found = false;
        for (int s = 0; s < sp.getInventory().getContainerSize(); s++) {
            ItemStack inSlot = sp.getInventory().getItem(s);
            if (!inSlot.isEmpty() && inSlot.getHoverName().getString().equals(reward.name())) {
                found = true;
                LOGGER.info("  {} (expected {}) -> present, slot {}, count {}", reward.name(), reward.amount(), s, inSlot.getCount());
                break;
            }
        }
        if (!found) {
            LOGGER.info("  {} (expected {}) -> GONE at tick +{}", reward.name(), reward.amount(), tickOffset);
        }
    }
    LOGGER.info("=== end tick +{} check ===", tickOffset);
	}
	private record RewardRecord(String name, int amount) {}

    /**
     * Adds chances in declaration order until the roll falls below the running total. Example:
     * 0.985 passes 0.70 and 0.98 and stops at 0.998, giving RARE. The COMMON fallback covers a
     * roll at or above a float total that ends just under 1.0.
     */
    private static Rarity rollRarity(RandomSource rng) {
        float roll = rng.nextFloat();
        float cumulative = 0.0f;
        for (Rarity r : Rarity.values()) {
            cumulative += r.chance;
            if (roll < cumulative) return r;
        }
        return Rarity.COMMON;
    }

    /**
     * Every pool is non-empty, so nextInt(pool.size()) in use is valid. The nether type swaps one
     * UNCOMMON entry and one RARE entry, and adds two entries each to EPIC and LEGENDARY.
     */
    private static List<Reward> rewardsFor(BundleType type, Rarity rarity) {
        boolean nether = type == BundleType.NETHER;
        return switch (rarity) {
            case COMMON -> List.of(
                    Reward.of(Items.COPPER_INGOT, 2, 10),
                    Reward.of(Items.COAL, 3, 12),
                    Reward.of(Items.BREAD, 3, 12),
                    Reward.of(Items.COOKED_BEEF, 4, 11),
                    Reward.of(ModItems.MAGIC_CRYSTAL, 1, 4)
            );
            case UNCOMMON -> List.of(
                    Reward.of(Items.GOLD_INGOT, 2, 10),
                    Reward.of(Items.IRON_BLOCK, 1, 3),
                    Reward.of(Items.COAL_BLOCK, 1, 3),
                    Reward.of(Items.GOLDEN_CARROT, 3, 10),
                    Reward.of(ModItems.MAGIC_CRYSTAL, 2, 7),
                    nether
                            ? Reward.of(ModItems.BLAZING_CRYSTAL, 1, 3)
                            : Reward.of(ModItems.VOLATILE_CRYSTAL, 1, 3)
            );
            case RARE -> List.of(
                    Reward.of(Items.DIAMOND, 1, 4),
                    Reward.of(Items.GOLD_BLOCK, 2, 5),
                    Reward.of(Items.GOLDEN_APPLE, 4, 6),
                    Reward.of(ModItems.MAGIC_CRYSTAL_CHUNK, 1, 2),
                    nether
                            ? Reward.of(ModItems.BLAZING_CRYSTAL, 2, 6)
                            : Reward.of(ModItems.VOLATILE_CRYSTAL, 2, 6),
                    Reward.of(ModItems.ARCANE_BEETROOT, 2, 5)
            );
            case EPIC -> {
                // Copied into an ArrayList because List.of returns an immutable list and the
                // nether entries are appended to it.
                List<Reward> list = new ArrayList<>(List.of(
                        Reward.of(Items.DIAMOND, 3, 9),
                        Reward.of(Items.ENCHANTED_GOLDEN_APPLE, 1, 2),
                        Reward.of(ModItems.RIFT_CRYSTAL, 1, 3),
                        Reward.of(ModItems.ENCHANTED_ARCANE_BEETROOT, 1, 2)
                ));
                if (nether) {
                    list.add(Reward.of(Items.NETHERITE_SCRAP, 1, 3));
                    list.add(Reward.of(Items.NETHERITE_UPGRADE_SMITHING_TEMPLATE, 1, 2));
                }
                yield list;
            }
            case LEGENDARY -> {
                List<Reward> list = new ArrayList<>(List.of(
                        Reward.of(Items.DIAMOND_BLOCK, 1, 3),
                        Reward.of(ModItems.RIFT_CRYSTAL, 2, 5),
                        Reward.of(Items.ENCHANTED_GOLDEN_APPLE, 2, 4)
                ));
                if (nether) {
                    list.add(Reward.of(Items.NETHERITE_INGOT, 1, 2));
                    list.add(Reward.of(Items.NETHERITE_UPGRADE_SMITHING_TEMPLATE, 3, 4));
                }
                yield list;
            }
        };
    }

    private static void playOpenEffects(ServerPlayer player,
                                         List<Integer> rewardColors,
                                         List<String>  rewardLines) {
        ServerLevel level = player.level();
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.WOOL_BREAK, SoundSource.PLAYERS, 0.8f, 0.75f);
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.ITEM_BREAK, SoundSource.PLAYERS, 0.5f, 1.3f);
        level.sendParticles(ParticleTypes.POOF,
                player.getX(), player.getY() + 1.0, player.getZ(),
                20, 0.4, 0.5, 0.4, 0.05);
        // Sends the rarity colours and the "amount x name" lines to this player's client only.
        ServerPlayNetworking.send(player, new OldBundleRewardPacket(rewardColors, rewardLines));
    }

    private record Reward(Supplier<ItemStack> stackFactory, int min, int max) {
        /**
         * The supplier builds a new single-item stack each time it is called.
         */
        static Reward of(Item item, int min, int max) {
            return new Reward(() -> new ItemStack(item), min, max);
        }
    }
}
