/*
 * Keeps one well's state in seven fields (mana, XP-store flag, stored XP, gold and lapis block
 * counts, and the claw and horn flags) and changes them only through use. use picks one handler
 * from the held item in a fixed order, so an earlier check hides later ones for the same item.
 * Most handlers either show a HUD message and return FAIL, or consume the item, update fields,
 * call setChanged so the chunk is saved, play a sound and return CONSUME. saveAdditional and
 * loadAdditional write and read the same seven keys, so state survives reloads.
 */
package com.example;

import com.example.network.ModHud;
import com.example.network.SyncPlayerDataPacket;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Mana Well.
 *
 * Magic Crystals (Chunks count 5×) are turned into stored mana, which a
 * sneaking player absorbs with an empty hand. With stored mana the well does:
 *   - Rift Crystal            — +1 charge on the Rift Sword held in the other hand.
 *   - Full well, Drake Claw and Minotaur Horn, then a Netherite item — the item becomes Crystarite.
 *   - Full well, 10 Gold Blocks then an Apple   — Enchanted Golden Apple.
 *   - Full well, 10 Lapis Blocks then a Beetroot — Enchanted Arcane Beetroot.
 *   - Quartz with at least {@value #XP_STORE_MANA_COST} mana — the well becomes an XP store:
 *     sneak with an empty hand to deposit a level, empty hand or Glass Bottle to withdraw,
 *     more Quartz adds XP.
 *   - Volatile Crystal        — the well explodes.
 * The infusions and the upgrade use up the well's mana.
 */
public class ManaWellBlockEntity extends BlockEntity {

    /**
     * Every infusion, material addition and Crystarite upgrade requires mana at this cap, and mana
     * never rises above it.
     */
    public static final int MAX_MANA = 100;
    public static final int MANA_PER_CRYSTAL = 10;
    /**
     * A Chunk adds MANA_PER_CRYSTAL × CHUNK_MULTIPLIER = 50 mana, so two Chunks fill an empty
     * well.
     */
    public static final int CHUNK_MULTIPLIER = 5;
    public static final int BLOCKS_FOR_INFUSION = 10;
    /**
     * With MAX_MANA also 100, only a full well can be converted, and the conversion leaves it at 0
     * mana.
     */
    public static final int XP_STORE_MANA_COST = 100;
    public static final int XP_PER_QUARTZ = 5;
    /**
     * Quartz adds XP_PER_QUARTZ and a bottle takes XP_PER_BOTTLE, so 7 Quartz (35 XP) pay for 5
     * bottles.
     */
    public static final int XP_PER_BOTTLE = 7;
    private static final float EXPLOSION_POWER = 6.0f;

    /**
     * Stays within 0..MAX_MANA, because additions are capped with Math.min and removals never take
     * more than is stored.
     */
    private int mana = 0;
    /**
     * Once true, use sends everything except the Volatile Crystal to useXpStore, and nothing in
     * this class sets it back to false.
     */
    private boolean xpStore = false;
    private int storedXp = 0;
    /**
     * At most one of the two counters is above zero at a time, each stays at or below
     * BLOCKS_FOR_INFUSION, and only infuse resets them.
     */
    private int goldBlocks = 0;
    private int lapisBlocks = 0;
    /**
     * Each flag stands for one stored claw or horn, and only a successful Crystarite upgrade
     * clears them.
     */
    private boolean hasDrakeClaw = false;
    private boolean hasMinotaurHorn = false;

    /**
     * The block entity type is read from ModBlockEntities only here, when a well entity is
     * created.
     */
    public ManaWellBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.MANA_WELL, pos, state);
    }

    /** A player used the well with {@code stack} (possibly empty) in {@code hand}. Server side only. */
    public InteractionResult use(ServerPlayer player, InteractionHand hand, ItemStack stack) {
        // Checked first so a Volatile Crystal blows up the well in either mode, and the crystal is
        // used up before the explosion.
        if (stack.is(ModItems.VOLATILE_CRYSTAL)) {
            consume(player, stack);
            explode();
            return InteractionResult.CONSUME;
        }
        // In XP-store mode no recipe, mana addition or absorption is reachable.
        if (xpStore) {
            return useXpStore(player, stack);
        }
        // A Magic Crystal adds 10 mana and a Chunk adds 50, both through the same capped addMana.
        if (stack.is(ModItems.MAGIC_CRYSTAL)) {
            return addMana(player, stack, MANA_PER_CRYSTAL);
        }
        if (stack.is(ModItems.MAGIC_CRYSTAL_CHUNK)) {
            return addMana(player, stack, MANA_PER_CRYSTAL * CHUNK_MULTIPLIER);
        }
        // Charging a Rift Sword neither reads nor spends the well's mana.
        if (stack.is(ModItems.RIFT_CRYSTAL)) {
            return chargeRiftSword(player, hand, stack);
        }
        // This branch is reached only in normal mode, because in an XP store Quartz goes to
        // useXpStore and adds XP.
        if (stack.is(Items.QUARTZ)) {
            if (mana < XP_STORE_MANA_COST) {
                ModHud.show(player, "§cThe Mana Well needs §e" + XP_STORE_MANA_COST + " mana §cto become an XP store.", 40);
                return InteractionResult.FAIL;
            }
            consume(player, stack);
            mana -= XP_STORE_MANA_COST;
            xpStore = true;
            setChanged();
            playSound(SoundEvents.ENCHANTMENT_TABLE_USE);
            ModHud.show(player, "§aThe Mana Well is now an XP store.", 40);
            return InteractionResult.CONSUME;
        }
        if (stack.is(ModItems.DRAKE_CLAW) || stack.is(ModItems.MINOTAUR_HORN)) {
            return addUpgradeMaterial(player, stack);
        }
        if (stack.is(Items.GOLD_BLOCK) || stack.is(Items.LAPIS_BLOCK)) {
            return addInfusionBlock(player, stack);
        }
        // An Apple or Beetroot with fewer than 10 matching blocks stored falls through the
        // remaining checks and ends with PASS.
        if (stack.is(Items.APPLE) && goldBlocks >= BLOCKS_FOR_INFUSION) {
            return infuse(player, stack, new ItemStack(Items.ENCHANTED_GOLDEN_APPLE));
        }
        if (stack.is(Items.BEETROOT) && lapisBlocks >= BLOCKS_FOR_INFUSION) {
            return infuse(player, stack, new ItemStack(ModItems.ENCHANTED_ARCANE_BEETROOT));
        }
        // A listed Netherite piece always reaches the upgrade handler, which then checks the
        // materials and the mana.
        Item upgrade = crystariteUpgradeOf(stack);
        if (upgrade != null) {
            return upgradeToCrystarite(player, hand, stack, upgrade);
        }
        // Absorbing needs both an empty hand and sneaking, so an empty hand without sneaking
        // passes.
        if (stack.isEmpty() && player.isShiftKeyDown()) {
            return absorb(player);
        }
        return InteractionResult.PASS;
    }

    // ── Mana ──────────────────────────────────────────────────────────────────

    private InteractionResult addMana(ServerPlayer player, ItemStack stack, int amount) {
        // Only a completely full well refuses. A partial fill still takes the whole item and drops
        // any excess: at 95 mana a Crystal leaves 100, and a Chunk at 80 also leaves 100.
        if (mana >= MAX_MANA) {
            ModHud.show(player, "§7The Mana Well is full.", 40);
            return InteractionResult.FAIL;
        }
        consume(player, stack);
        mana = Math.min(MAX_MANA, mana + amount);
        setChanged();
        playSound(SoundEvents.AMETHYST_BLOCK_CHIME);
        ModHud.show(player, "§bMana Well: §f" + mana + "§b/§f" + MAX_MANA, 40);
        return InteractionResult.CONSUME;
    }

    /**
     * Moves as much mana as both sides allow, the smaller of the player's free room and the well's
     * stock. For example, with the well at 60 and the player at 30 of 50, room is 20, so the
     * player ends at 50 and the well at 40. The sync packet then sends the changed player data to
     * that player's client.
     */
    private InteractionResult absorb(ServerPlayer player) {
        PlayerData data = PlayerDataManager.get(player);
        // Checked before the player's room, so an empty well reports that it is empty even to a
        // player whose mana is full.
        if (mana <= 0) {
            ModHud.show(player, "§7The Mana Well is empty.", 40);
            return InteractionResult.FAIL;
        }
        int room = data.maxMana - data.mana;
        if (room <= 0) {
            ModHud.show(player, "§7Your mana is already full.", 40);
            return InteractionResult.FAIL;
        }
        int amount = Math.min(room, mana);
        data.mana += amount;
        mana -= amount;
        setChanged();
        ServerPlayNetworking.send(player, SyncPlayerDataPacket.of(data, player.registryAccess()));
        playSound(SoundEvents.BEACON_POWER_SELECT);
        ModHud.show(player, "§bAbsorbed §f" + amount + " §bmana.", 40);
        return InteractionResult.CONSUME;
    }

    // ── Rift Sword ────────────────────────────────────────────────────────────

    private InteractionResult chargeRiftSword(ServerPlayer player, InteractionHand hand, ItemStack crystal) {
        // The sword must be in the hand not holding the crystal: a crystal in the main hand
        // charges an off-hand sword, and the reverse.
        InteractionHand otherHand = hand == InteractionHand.MAIN_HAND
                ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
        ItemStack sword = player.getItemInHand(otherHand);
        if (!(sword.getItem() instanceof RiftSwordItem)) {
            ModHud.show(player, "§7Hold a Rift Sword in your other hand to charge it.", 40);
            return InteractionResult.FAIL;
        }
        int charge = RiftSwordItem.getCharge(sword);
        int max = RiftSwordItem.maxChargeOf(sword);
        // The crystal is consumed only when a charge is actually added, and charging stops at the
        // sword's maximum.
        if (charge >= max) {
            ModHud.show(player, "§7The Rift Sword is fully charged.", 40);
            return InteractionResult.FAIL;
        }
        consume(player, crystal);
        // Only the sword stack changes here, so the well's fields stay as they are and no
        // setChanged is needed.
        RiftSwordItem.setCharge(sword, charge + 1);
        playSound(SoundEvents.ENDERMAN_TELEPORT);
        ModHud.show(player, "§5Rift Sword charge: §f" + (charge + 1) + "§5/§f" + max, 40);
        return InteractionResult.CONSUME;
    }

    // ── Crystarite upgrade ────────────────────────────────────────────────────

    private InteractionResult addUpgradeMaterial(ServerPlayer player, ItemStack stack) {
        // Mana is checked when materials go in and again at the upgrade, so mana absorbed in
        // between blocks the upgrade until the well is refilled.
        if (mana < MAX_MANA) {
            ModHud.show(player, "§cThe Mana Well must be full.", 40);
            return InteractionResult.FAIL;
        }
        boolean claw = stack.is(ModItems.DRAKE_CLAW);
        // A second claw or horn is refused and not consumed.
        if (claw ? hasDrakeClaw : hasMinotaurHorn) {
            ModHud.show(player, "§7The Mana Well already holds one.", 40);
            return InteractionResult.FAIL;
        }
        consume(player, stack);
        if (claw) hasDrakeClaw = true;
        else hasMinotaurHorn = true;
        setChanged();
        playSound(SoundEvents.AMETHYST_BLOCK_CHIME);
        return InteractionResult.CONSUME;
    }

    /** The Crystarite counterpart of a Netherite item, or null. */
    private static Item crystariteUpgradeOf(ItemStack stack) {
        // Only these nine Netherite items map to a Crystarite item, and anything else yields null
        // so use moves on.
        if (stack.is(Items.NETHERITE_HELMET))     return ModItems.CRYSTARITE_HELMET;
        if (stack.is(Items.NETHERITE_CHESTPLATE)) return ModItems.CRYSTARITE_CHESTPLATE;
        if (stack.is(Items.NETHERITE_LEGGINGS))   return ModItems.CRYSTARITE_LEGGINGS;
        if (stack.is(Items.NETHERITE_BOOTS))      return ModItems.CRYSTARITE_BOOTS;
        if (stack.is(Items.NETHERITE_SWORD))      return ModItems.CRYSTARITE_SWORD;
        if (stack.is(Items.NETHERITE_PICKAXE))    return ModItems.CRYSTARITE_PICKAXE;
        if (stack.is(Items.NETHERITE_AXE))        return ModItems.CRYSTARITE_AXE;
        if (stack.is(Items.NETHERITE_SHOVEL))     return ModItems.CRYSTARITE_SHOVEL;
        if (stack.is(Items.NETHERITE_HOE))        return ModItems.CRYSTARITE_HOE;
        return null;
    }

    /**
     * Replaces the stack in the using hand with a fresh Crystarite item that carries only the old
     * stack's enchantments, and no other data of the Netherite stack is copied. Success clears
     * mana and both flags, so each upgrade costs a full well plus one claw and one horn.
     */
    private InteractionResult upgradeToCrystarite(ServerPlayer player, InteractionHand hand, ItemStack stack, Item upgrade) {
        // Materials are checked before mana, so a well missing a claw or horn reports that first.
        if (!hasDrakeClaw || !hasMinotaurHorn) {
            ModHud.show(player, "§7Add a Drake Claw and a Minotaur Horn first.", 40);
            return InteractionResult.FAIL;
        }
        if (mana < MAX_MANA) {
            ModHud.show(player, "§cThe Mana Well must be full.", 40);
            return InteractionResult.FAIL;
        }
        ItemStack upgraded = new ItemStack(upgrade);
        // An unenchanted stack gives ItemEnchantments.EMPTY, so the new item has no enchantments.
        upgraded.set(DataComponents.ENCHANTMENTS,
                stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY));
        // The old stack is replaced rather than shrunk through consume, so creative players also
        // lose the Netherite item.
        player.setItemInHand(hand, upgraded);
        mana = 0;
        hasDrakeClaw = false;
        hasMinotaurHorn = false;
        setChanged();
        playSound(SoundEvents.ANVIL_USE);
        ModHud.show(player, "§dUpgraded to §f" + upgraded.getHoverName().getString() + "§d!", 40);
        return InteractionResult.CONSUME;
    }

    // ── Infusions ─────────────────────────────────────────────────────────────

    private InteractionResult addInfusionBlock(ServerPlayer player, ItemStack stack) {
        // Blocks go only into a full well, one per use, and all of one kind. For example, with 9
        // gold stored, one more makes 10/10, and a further gold block is refused with the prompt
        // for an Apple.
        if (mana < MAX_MANA) {
            ModHud.show(player, "§cThe Mana Well must be full.", 40);
            return InteractionResult.FAIL;
        }
        boolean gold = stack.is(Items.GOLD_BLOCK);
        // Gold and lapis exclude each other until infuse resets both counters.
        if (gold ? lapisBlocks > 0 : goldBlocks > 0) {
            ModHud.show(player, "§7The Mana Well already holds other blocks.", 40);
            return InteractionResult.FAIL;
        }
        int count = gold ? goldBlocks : lapisBlocks;
        if (count >= BLOCKS_FOR_INFUSION) {
            ModHud.show(player, gold ? "§7Now add an Apple." : "§7Now add a Beetroot.", 40);
            return InteractionResult.FAIL;
        }
        consume(player, stack);
        // The local count is written back to whichever field it was read from.
        count++;
        if (gold) goldBlocks = count;
        else lapisBlocks = count;
        setChanged();
        playSound(SoundEvents.AMETHYST_BLOCK_CHIME);
        ModHud.show(player, "§e" + count + "§7/§e" + BLOCKS_FOR_INFUSION
                + (gold ? " §7Gold Blocks" : " §7Lapis Blocks"), 40);
        return InteractionResult.CONSUME;
    }

    /**
     * Mana is checked again because it may have been absorbed after the blocks were added. The
     * ingredient, all mana and both counters are spent before the result is handed out.
     */
    private InteractionResult infuse(ServerPlayer player, ItemStack stack, ItemStack result) {
        if (mana < MAX_MANA) {
            ModHud.show(player, "§cThe Mana Well must be full.", 40);
            return InteractionResult.FAIL;
        }
        consume(player, stack);
        mana = 0;
        goldBlocks = 0;
        lapisBlocks = 0;
        setChanged();
        give(player, result);
        playSound(SoundEvents.PLAYER_LEVELUP);
        return InteractionResult.CONSUME;
    }

    // ── XP store ──────────────────────────────────────────────────────────────

    private InteractionResult useXpStore(ServerPlayer player, ItemStack stack) {
        // In store mode Quartz always succeeds, and storedXp has no upper limit here.
        if (stack.is(Items.QUARTZ)) {
            consume(player, stack);
            storedXp += XP_PER_QUARTZ;
            setChanged();
            playSound(SoundEvents.AMETHYST_BLOCK_CHIME);
            showStoredXp(player);
            return InteractionResult.CONSUME;
        }
        if (stack.is(Items.GLASS_BOTTLE)) {
            // A bottle is filled only when a full XP_PER_BOTTLE is stored, so with 6 points it is
            // refused and kept.
            if (storedXp < XP_PER_BOTTLE) {
                ModHud.show(player, "§7Not enough stored XP.", 40);
                return InteractionResult.FAIL;
            }
            consume(player, stack);
            storedXp -= XP_PER_BOTTLE;
            setChanged();
            give(player, new ItemStack(Items.EXPERIENCE_BOTTLE));
            showStoredXp(player);
            return InteractionResult.CONSUME;
        }
        // Any other held item is left to normal handling.
        if (!stack.isEmpty()) return InteractionResult.PASS;

        if (player.isShiftKeyDown()) {
            // Deposit one level.
            if (player.experienceLevel <= 0) {
                ModHud.show(player, "§7You have no levels to deposit.", 40);
                return InteractionResult.FAIL;
            }
            // The level is removed first, so getXpNeededForNextLevel then measures the span of the
            // level just lost. With Minecraft's formula, going from level 5 to 4 stores 2 × 4 + 7
            // = 15 points.
            player.giveExperienceLevels(-1);
            storedXp += player.getXpNeededForNextLevel();
        } else {
            // Withdraw up to one level's worth.
            if (storedXp <= 0) {
                ModHud.show(player, "§7No XP stored.", 40);
                return InteractionResult.FAIL;
            }
            // Gives at most one level's span, measured at the player's current level, or less if
            // the store holds less. giveExperiencePoints may raise the player's level.
            int amount = Math.min(storedXp, player.getXpNeededForNextLevel());
            storedXp -= amount;
            player.giveExperiencePoints(amount);
        }
        setChanged();
        playSound(SoundEvents.PLAYER_LEVELUP);
        showStoredXp(player);
        return InteractionResult.CONSUME;
    }

    private void showStoredXp(ServerPlayer player) {
        ModHud.show(player, "§aStored XP: §f" + storedXp, 40);
    }

    // ── Volatile Crystal ──────────────────────────────────────────────────────

    private void explode() {
        // An entity not yet placed in a level has nowhere to explode.
        if (level == null) return;
        BlockPos pos = getBlockPos();
        // The explosion is centred in the block with no source entity, and
        // ExplosionInteraction.BLOCK lets it break blocks.
        level.explode(null, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                EXPLOSION_POWER, Level.ExplosionInteraction.BLOCK);
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private static void consume(ServerPlayer player, ItemStack stack) {
        // Creative players (instabuild) keep their items, but they still need the mana, block
        // counts and materials.
        if (!player.getAbilities().instabuild) stack.shrink(1);
    }

    private static void give(ServerPlayer player, ItemStack stack) {
        // A result that does not fit in the inventory is dropped at the player.
        if (!player.getInventory().add(stack)) player.drop(stack, false);
    }

    private void playSound(SoundEvent sound) {
        if (level != null) {
            // With a null player the sound goes to every nearby listener, including the one using
            // the well.
            level.playSound(null, getBlockPos(), sound, SoundSource.BLOCKS, 1.0f, 1.0f);
        }
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        // These keys must match those read in loadAdditional, or the value would load as its
        // default.
        output.putInt("mana", mana);
        output.putBoolean("xp_store", xpStore);
        output.putInt("stored_xp", storedXp);
        output.putInt("gold_blocks", goldBlocks);
        output.putInt("lapis_blocks", lapisBlocks);
        output.putBoolean("drake_claw", hasDrakeClaw);
        output.putBoolean("minotaur_horn", hasMinotaurHorn);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // A missing key falls back to an empty normal well: zero mana, no XP store, no stored
        // blocks or materials.
        mana = input.getIntOr("mana", 0);
        xpStore = input.getBooleanOr("xp_store", false);
        storedXp = input.getIntOr("stored_xp", 0);
        goldBlocks = input.getIntOr("gold_blocks", 0);
        lapisBlocks = input.getIntOr("lapis_blocks", 0);
        hasDrakeClaw = input.getBooleanOr("drake_claw", false);
        hasMinotaurHorn = input.getBooleanOr("minotaur_horn", false);
    }
}
