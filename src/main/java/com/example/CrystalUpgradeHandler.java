package com.example;

import com.example.network.ModHud;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.item.enchantment.Repairable;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Handles the crystal upgrade mechanic.
 *
 * Applying a crystal to an anvil upgrades a target item with a permanent effect:
 *
 *   Magic Crystal     — item takes 25% less durability damage.
 *   Volatile Crystal  — weapon gains +3 attack damage.
 *   Blazing Crystal   — tool gains +5.0 mining efficiency.
 *   Rift Crystal      — armor gains +4 armor toughness.
 *   Draconic Crystal  — item takes 50% less durability damage.
 *   Withering Crystal — weapons inflict Wither II on hit; armor inflicts Wither II on attackers.
 */
public class CrystalUpgradeHandler {

	public static final String TAG_ROOT            = "adventurermod";
	public static final String TAG_MAGIC_DUR      = "magic_durability_bonus";    // value: 1 = cancels 25% of durability damage
	public static final String TAG_VOLATILE_DMG   = "volatile_damage_bonus";     // value: 1 = +3 attack damage
	public static final String TAG_BLAZING_EFF     = "blazing_efficiency_bonus";  // value: 1 = +5.0 mining efficiency
	public static final String TAG_RIFT_TOUGH      = "rift_toughness_bonus";     // value: 1 = +4 armor toughness
	public static final String TAG_DRACONIC_DUR   = "draconic_durability_pct";   // value: 1 = cancels 50% of durability damage
	public static final String TAG_WITHER_WEAPON  = "wither_weapon_bonus";       // value: 1 = Wither II on hit (weapons)
	public static final String TAG_WITHER_ARMOR   = "wither_armor_bonus";        // value: 1 = Wither II on attacker when hit (armor)

	/** Fraction of durability damage cancelled by magic crystal */
	public static final float MAGIC_DUR_CANCEL    = 0.25f;
	/** Flat bonus attack damage from Volatile Crystal */
	public static final int   VOLATILE_DMG_BONUS  = 3;
	/** Flat bonus mining efficiency from Blazing Crystal */
	public static final float BLAZING_EFF_BONUS   = 5.0f;
	/** Flat bonus armor toughness from Rift Crystal */
	public static final int   RIFT_TOUGH_BONUS    = 4;
	/** Fraction of damage cancelled by Draconic Crystal */
	public static final float DRACONIC_DUR_CANCEL = 0.5f;
	/** Wither effect amplifier for Withering Crystal (amplifier 1 = level II) */
	public static final int   WITHER_EFFECT_AMPLIFIER = 1;
	/** Wither effect duration in ticks (2 seconds = 40 ticks) */
	public static final int   WITHER_EFFECT_DURATION_TICKS = 40;
	/** XP levels consumed by the anvil when applying a crystal upgrade */
	private static final int XP_LEVEL_COST = 5;

	// ── Registration ──────────────────────────────────────────────────────────

	public static void register() {

		// ── Anvil upgrade: server-side right-click on any anvil block ─────
		UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
			// Upgrades and repairs run only on the server. The client passes so it does not act on
			// its own.
			if (world.isClientSide()) return InteractionResult.PASS;
			if (!(player instanceof ServerPlayer sp)) return InteractionResult.PASS;

			BlockState bs = world.getBlockState(hitResult.getBlockPos());
			// All three anvil damage states are accepted.
			if (!bs.is(Blocks.ANVIL) && !bs.is(Blocks.CHIPPED_ANVIL) && !bs.is(Blocks.DAMAGED_ANVIL))
				return InteractionResult.PASS;

			PlayerData data = PlayerDataManager.get(sp);
			// Only players whose tier-3 skill is BLACKSMITH get the custom anvil behaviour.
			// Everyone else uses the vanilla anvil.
			if (data.getSkillTier3() != Skill.BLACKSMITH) return InteractionResult.PASS;

			ItemStack mainHand = player.getMainHandItem();
			ItemStack offHand  = player.getOffhandItem();
			// Both hands must hold something: the crystal or repair material in the main hand, the
			// target in the off hand.
			if (mainHand.isEmpty() || offHand.isEmpty()) return InteractionResult.PASS;

			// Require enough XP levels to use the anvil
			if (sp.experienceLevel < XP_LEVEL_COST) {
				ModHud.show(sp, "§cNeed §e" + XP_LEVEL_COST + " XP levels §cto use the anvil (have §e" + sp.experienceLevel + "§c).", 40);
				// Returning anything but PASS stops further handling of the click, so the vanilla
				// anvil interaction does not run.
				return InteractionResult.SUCCESS;
			}

			// ── Try crystal upgrade first ─────────────────────────────────
			InteractionResult upgradeResult = tryCrystalUpgrade(sp, mainHand, offHand, hitResult, world);
			// PASS here means the main hand is not a crystal, so repair gets its turn.
			if (upgradeResult != InteractionResult.PASS) return upgradeResult;

			// ── Fall through to repair if not a crystal ───────────────────
			InteractionResult repairResult = tryRepair(sp, mainHand, offHand, hitResult, world);
			if (repairResult != InteractionResult.PASS) return repairResult;

			// PASS leaves the click to vanilla anvil handling.
			return InteractionResult.PASS;
		});

		// ── Withering on-hit effects: weapon upgrade and armor upgrade ────
		ServerLivingEntityEvents.AFTER_DAMAGE.register(
			(victim, source, baseDamage, damage, blocked) -> {
				// Hits that dealt no damage, such as fully blocked ones, apply no Wither.
				if (damage <= 0.0f) return;
				Entity sourceEntity = source.getEntity();
				// Damage without a living causing entity is ignored, so the armor effect needs an
				// attacker to target.
				if (!(sourceEntity instanceof LivingEntity attacker)) return;

				// Withering Weapon: apply Wither II to victim when attacker holds upgraded weapon
				ItemStack weapon = attacker.getMainHandItem();
				// The check reads whatever the attacker holds in the main hand at the moment of
				// damage.
				if (getTag(weapon, TAG_WITHER_WEAPON) > 0) {
					// This is a 40-tick Wither at amplifier 1, marked ambient and with particles
					// visible.
					victim.addEffect(new MobEffectInstance(MobEffects.WITHER, WITHER_EFFECT_DURATION_TICKS, WITHER_EFFECT_AMPLIFIER, true, true));
				}

				// Withering Armor: if victim wears upgraded armor, apply Wither II to attacker
				for (EquipmentSlot slot : new EquipmentSlot[]{
						EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
					// Only the four armor slots count. An upgraded piece held in a hand does not
					// trigger.
					if (getTag(victim.getItemBySlot(slot), TAG_WITHER_ARMOR) > 0) {
						attacker.addEffect(new MobEffectInstance(MobEffects.WITHER, WITHER_EFFECT_DURATION_TICKS, WITHER_EFFECT_AMPLIFIER, true, true));
						break;   // only need one piece to trigger
					}
				}
			});
	}

	// ── Upgrade logic ─────────────────────────────────────────────────────────

	/**
	 * Attempts a crystal upgrade on the offhand item.
	 *
	 * @return SUCCESS if a crystal upgrade was applied or an error was shown,
	 *         PASS if the main hand is not a crystal (so repair can try).
	 */
	private static InteractionResult tryCrystalUpgrade(ServerPlayer sp,
	                                                   ItemStack mainHand, ItemStack offHand,
	                                                   BlockHitResult hitResult, Level world) {
		// Every branch that does not return sets both values, so they are non-null below.
		String tag   = null;
		String label = null;

		if (mainHand.is(ModItems.MAGIC_CRYSTAL)) {
			if (!offHand.isDamageableItem()) {
				ModHud.show(sp, "§cThis item has no durability to enhance.", 40);
				return InteractionResult.SUCCESS;
			}
			tag   = TAG_MAGIC_DUR;
			label = "§b✦ Magic Crystal §7— cancels 25% of item damage";
		} else if (mainHand.is(ModItems.VOLATILE_CRYSTAL)) {
			if (!hasAttackDamageValue(offHand)) {
				ModHud.show(sp, "§cVolatile Crystal can only upgrade weapons.", 40);
				return InteractionResult.SUCCESS;
			}
			tag   = TAG_VOLATILE_DMG;
			label = "§c✦ Volatile Crystal §7— +3 attack damage";
		} else if (mainHand.is(ModItems.BLAZING_CRYSTAL)) {
			if (!hasMiningValue(offHand)) {
				ModHud.show(sp, "§cBlazing Crystal can only upgrade tools.", 40);
				return InteractionResult.SUCCESS;
			}
			tag   = TAG_BLAZING_EFF;
			label = "§6✦ Blazing Crystal §7— +5.0 mining efficiency";
		} else if (mainHand.is(ModItems.RIFT_CRYSTAL)) {
			if (!isArmor(offHand)) {
				ModHud.show(sp, "§cRift Crystal can only upgrade armor.", 40);
				return InteractionResult.SUCCESS;
			}
			tag   = TAG_RIFT_TOUGH;
			label = "§5✦ Rift Crystal §7— +4 armor toughness";
		} else if (mainHand.is(ModItems.DRACONIC_CRYSTAL)) {
			if (!offHand.isDamageableItem()) {
				ModHud.show(sp, "§cThis item has no durability to enhance.", 40);
				return InteractionResult.SUCCESS;
			}
			tag   = TAG_DRACONIC_DUR;
			label = "§4✦ Draconic Crystal §7— cancels 50% of item damage";
		} else if (mainHand.is(ModItems.WITHERING_CRYSTAL)) {
			// The weapon check runs first, so an item that qualifies as both a weapon and armor
			// receives the weapon tag.
			if (hasAttackDamageValue(offHand)) {
				tag   = TAG_WITHER_WEAPON;
				label = "§8✦ Withering Crystal §7— inflicts Wither II (2s) on hit";
			} else if (isArmor(offHand)) {
				tag   = TAG_WITHER_ARMOR;
				label = "§8✦ Withering Crystal §7— attackers suffer Wither II (2s)";
			} else {
				ModHud.show(sp, "§cWithering Crystal can only upgrade weapons or armor.", 40);
				return InteractionResult.SUCCESS;
			}
		} else {
			return InteractionResult.PASS;  // not a crystal
		}

		// Reject duplicate upgrades of the same type
		if (getTag(offHand, tag) >= 1) {
			ModHud.show(sp, "§cThis item already has that upgrade.", 40);
			return InteractionResult.SUCCESS;
		}

		// Consume XP as the cost of applying the crystal
		sp.giveExperienceLevels(-XP_LEVEL_COST);

		// The tag must be written before rebuildTooltip, because the tooltip is built only from
		// the stored tags.
		applyUpgradeTag(offHand, tag);

		// Rift, Volatile and Blazing Crystals also need actual attribute modifiers applied
		if (tag.equals(TAG_RIFT_TOUGH)) {
			applyRiftToughnessAttribute(offHand);
		} else if (tag.equals(TAG_VOLATILE_DMG)) {
			applyVolatileDamageAttribute(offHand);
		} else if (tag.equals(TAG_BLAZING_EFF)) {
			applyBlazingEfficiencyAttribute(offHand);
		}

		rebuildTooltip(offHand);

		// Crystal is consumed
		if (!sp.isCreative()) mainHand.shrink(1);

		ModHud.show(sp, "§aUpgrade applied! §r" + label, 40);
		playAnvilEffects(sp, hitResult, world);
		return InteractionResult.SUCCESS;
	}

	/**
	 * Attempts a material repair on the offhand item using the mainhand as the repair material.
	 * Restores 25% of the item's maximum durability.
	 *
	 * @return SUCCESS if a repair was completed, PASS if the item is not repairable / cannot be repaired.
	 */
	private static InteractionResult tryRepair(ServerPlayer sp,
	                                           ItemStack mainHand, ItemStack offHand,
	                                           BlockHitResult hitResult, Level world) {
		// Off-hand must be repairable
		if (!offHand.isDamageableItem()) return InteractionResult.PASS;

		// Off-hand must actually be damaged
		if (!offHand.isDamaged()) {
			ModHud.show(sp, "§7That item is already at full durability.", 40);
			return InteractionResult.PASS;
		}

		// Main-hand must be the appropriate repair material
		if (!isRepairMaterial(mainHand, offHand)) return InteractionResult.PASS;

		// Restore 25% of max durability
		int restore = Math.max(1, offHand.getMaxDamage() / 4);
		// A quarter of max durability is restored, at least 1 point, and damage is clamped at 0.
		// Max 250 restores 62; max 3 restores 1.
		offHand.setDamageValue(Math.max(0, offHand.getDamageValue() - restore));

		if (!sp.isCreative()) mainHand.shrink(1);
		// XP is taken only once the repair has gone through.
		sp.giveExperienceLevels(-XP_LEVEL_COST);
		ModHud.show(sp, "§aRepaired §f" + offHand.getHoverName().getString() + " §aby 25% durability.", 40);
		playAnvilEffects(sp, hitResult, world);
		return InteractionResult.SUCCESS;
	}

	/**
	 * Returns true if {@code material} is a valid repair ingredient for {@code toRepair}
	 * by checking the item's REPAIRABLE data component directly.
	 */
	private static boolean isRepairMaterial(ItemStack material, ItemStack toRepair) {
		Repairable repairable = toRepair.get(DataComponents.REPAIRABLE);
		// Items without a REPAIRABLE component never match any material.
		return repairable != null && repairable.isValidRepairItem(material);
	}

	/** Rebuilds the LORE component on an item from its current crystal upgrade tags. */
	public static void rebuildTooltip(ItemStack stack) {
		List<Component> lines = new ArrayList<>();

		int magicDur    = getTag(stack, TAG_MAGIC_DUR);
		int volatileDmg = getTag(stack, TAG_VOLATILE_DMG);
		int blazingEff  = getTag(stack, TAG_BLAZING_EFF);
		int riftTough   = getTag(stack, TAG_RIFT_TOUGH);
		int draconicDur    = getTag(stack, TAG_DRACONIC_DUR);
		int witherWeapon   = getTag(stack, TAG_WITHER_WEAPON);
		int witherArmor    = getTag(stack, TAG_WITHER_ARMOR);

		if (magicDur    > 0) lines.add(Component.literal("§b✦ Magic Crystal §7— +25% max durability"));
		if (volatileDmg > 0) lines.add(Component.literal("§c✦ Volatile Crystal §7— +" + (volatileDmg * VOLATILE_DMG_BONUS) + " attack damage"));
		if (blazingEff  > 0) lines.add(Component.literal("§6✦ Blazing Crystal §7— +" + (blazingEff * BLAZING_EFF_BONUS) + " mining efficiency"));
		if (riftTough   > 0) lines.add(Component.literal("§5✦ Rift Crystal §7— +" + (riftTough * RIFT_TOUGH_BONUS) + " armor toughness"));
		if (draconicDur    > 0) lines.add(Component.literal("§4✦ Draconic Crystal §7— +50% max durability"));
		if (witherWeapon   > 0) lines.add(Component.literal("§8✦ Withering Crystal §7— Wither II (2s) on hit"));
		if (witherArmor    > 0) lines.add(Component.literal("§8✦ Withering Crystal §7— attackers suffer Wither II (2s)"));

		// This replaces the whole LORE component, removing any other lore lines. An item with no
		// upgrades gets an empty lore list.
		stack.set(DataComponents.LORE, new ItemLore(lines));
	}

	// ── Durability interception ───────────────────────────────────────────────

	/**
	 * Calculates the final durability damage to apply to an item based on its crystal upgrades.
	 *   - Magic Crystal:    -25% of damage
	 *   - Draconic Crystal: -50% of damage
	 * Both effects stack (total cancel ≤ 95%).
	 */
	public static int interceptItemDamage(ItemStack stack, int rawDamage) {
		// Non-positive damage passes through unchanged. Any positive damage still costs at least 1
		// point. For example, raw 10 with Magic only gives round(7.5) = 8, and raw 3 with both
		// crystals gives round(0.75) = 1.
		if (rawDamage <= 0) return rawDamage;
		float cancel = 0.0f;
		if (getTag(stack, TAG_MAGIC_DUR)    > 0) cancel += MAGIC_DUR_CANCEL;
		if (getTag(stack, TAG_DRACONIC_DUR) > 0) cancel += DRACONIC_DUR_CANCEL;
		cancel = Math.min(cancel, 0.95f);
		return Math.max(1, Math.round(rawDamage * (1.0f - cancel)));
	}

	/**
	 * Called on player ticks.
	 * Automatically restores durability on items that have Magic and/or Draconic Crystal upgrades.
	 * The restore interval is derived from the combined cancel percentage (4 / cancel, rounded),
	 * and only ticks divisible by 4 are checked.
	 */
	public static void tickDurabilityRestore(ServerPlayer player) {
		int tick = player.tickCount;
		// Throttles the scan so the six slots are read only every fourth tick.
		if (tick % 4 != 0) return;  // base check every 4 ticks

		EquipmentSlot[] slots = {
			EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET,
			EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND
		};

		for (EquipmentSlot slot : slots) {
			ItemStack item = player.getItemBySlot(slot);
			if (item.isEmpty() || !item.isDamageableItem() || !item.isDamaged()) continue;
			int magicDur    = getTag(item, TAG_MAGIC_DUR);
			int draconicDur = getTag(item, TAG_DRACONIC_DUR);
			if (magicDur == 0 && draconicDur == 0) continue;

			float cancel = 0.0f;
			if (magicDur    > 0) cancel += MAGIC_DUR_CANCEL;
			if (draconicDur > 0) cancel += DRACONIC_DUR_CANCEL;
			// Scale restore interval: higher cancel % → shorter interval
			int restoreInterval = Math.max(1, Math.round(4.0f / cancel));
			if (tick % restoreInterval == 0) {
				// Each restore step returns one point of durability, clamped so damage never goes
				// below 0.
				item.setDamageValue(Math.max(0, item.getDamageValue() - 1));
			}
		}
	}

	// ── Attribute modifier helpers ────────────────────────────────────────────

	private static void applyRiftToughnessAttribute(ItemStack stack) {
		ItemAttributeModifiers existing = stack.getOrDefault(
				DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY);
		Identifier id = Identifier.fromNamespaceAndPath(TAG_ROOT, "rift_toughness_crystal");
		AttributeModifier modifier = new AttributeModifier(id, RIFT_TOUGH_BONUS, AttributeModifier.Operation.ADD_VALUE);
		ItemAttributeModifiers updated = existing.withModifierAdded(
				Attributes.ARMOR_TOUGHNESS, modifier, EquipmentSlotGroup.ARMOR);
		stack.set(DataComponents.ATTRIBUTE_MODIFIERS, updated);
	}

	private static void applyVolatileDamageAttribute(ItemStack stack) {
		ItemAttributeModifiers existing = stack.getOrDefault(
				DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY);
		Identifier id = Identifier.fromNamespaceAndPath(TAG_ROOT, "volatile_damage_crystal");
		AttributeModifier modifier = new AttributeModifier(id,
				VOLATILE_DMG_BONUS, AttributeModifier.Operation.ADD_VALUE);
		ItemAttributeModifiers updated = existing.withModifierAdded(
				Attributes.ATTACK_DAMAGE, modifier, EquipmentSlotGroup.MAINHAND);
		stack.set(DataComponents.ATTRIBUTE_MODIFIERS, updated);
	}

	private static void applyBlazingEfficiencyAttribute(ItemStack stack) {
		ItemAttributeModifiers existing = stack.getOrDefault(
				DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY);
		Identifier id = Identifier.fromNamespaceAndPath(TAG_ROOT, "blazing_efficiency_crystal");
		AttributeModifier modifier = new AttributeModifier(id, BLAZING_EFF_BONUS, AttributeModifier.Operation.ADD_VALUE);
		ItemAttributeModifiers updated = existing.withModifierAdded(
				Attributes.MINING_EFFICIENCY, modifier, EquipmentSlotGroup.MAINHAND);
		stack.set(DataComponents.ATTRIBUTE_MODIFIERS, updated);
	}

	// ── NBT helpers ───────────────────────────────────────────────────────────

	private static void applyUpgradeTag(ItemStack stack, String key) {
		CustomData existing = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
		// The tag is edited on a copy and written back as a new CustomData, so other keys under
		// the root survive.
		CompoundTag root = existing.copyTag();
		CompoundTag mod  = root.contains(TAG_ROOT)
				? root.getCompound(TAG_ROOT).orElse(new CompoundTag())
				: new CompoundTag();
		// Count how many upgrades of this type have been applied
		mod.putInt(key, mod.getInt(key).orElse(0) + 1);
		root.put(TAG_ROOT, mod);
		stack.set(DataComponents.CUSTOM_DATA, CustomData.of(root));
	}

	public static int getTag(ItemStack stack, String key) {
		CustomData cd = stack.get(DataComponents.CUSTOM_DATA);
		if (cd == null) return 0;
		// Every read copies the whole custom tag. This runs per slot on tick and damage events.
		CompoundTag root = cd.copyTag();
		// A missing component, root or key all read as 0.
		if (!root.contains(TAG_ROOT)) return 0;
		CompoundTag mod = root.getCompound(TAG_ROOT).orElse(new CompoundTag());
		return mod.getInt(key).orElse(0);
	}

	/** Returns the bonus attack damage granted by Volatile Crystal upgrades. */
	public static int getVolatileDamage(ItemStack stack) {
		return getTag(stack, TAG_VOLATILE_DMG) * VOLATILE_DMG_BONUS;
	}

	/**
	 * Returns the fraction of combined durability damage cancelled.
	 * Magic (25%) + Draconic (50%) stack together.
	 */
	public static float getTotalDurabilityBonus(ItemStack stack) {
		float cancel = 0.0f;
		if (getTag(stack, TAG_MAGIC_DUR)    > 0) cancel += MAGIC_DUR_CANCEL;
		if (getTag(stack, TAG_DRACONIC_DUR) > 0) cancel += DRACONIC_DUR_CANCEL;
		return cancel;
	}

	/** Returns the flat mining-efficiency bonus granted by a Blazing Crystal upgrade. */
	public static float getBlazingEfficiency(ItemStack stack) {
		return getTag(stack, TAG_BLAZING_EFF) * BLAZING_EFF_BONUS;
	}

	/** Returns the flat armor-toughness bonus granted by a Rift Crystal upgrade. */
	public static int getRiftToughness(ItemStack stack) {
		return getTag(stack, TAG_RIFT_TOUGH) * RIFT_TOUGH_BONUS;
	}

	// ── Visual helpers ────────────────────────────────────────────────────────

	private static void playAnvilEffects(ServerPlayer sp, BlockHitResult hitResult, Level world) {
		world.playSound(null, hitResult.getBlockPos(),
				SoundEvents.ANVIL_USE, SoundSource.BLOCKS, 1.0f, 1.0f);
		if (world instanceof ServerLevel sl) {
			// Twenty particles burst just above the top centre of the anvil.
			sl.sendParticles(ParticleTypes.ENCHANTED_HIT,
					hitResult.getBlockPos().getX() + 0.5,
					hitResult.getBlockPos().getY() + 1.1,
					hitResult.getBlockPos().getZ() + 0.5,
					20, 0.3, 0.1, 0.3, 0.3);
		}
	}

	// ── Item type helpers ─────────────────────────────────────────────────────

	/** Use ItemAttributeModifiers to detect if the item has attack-damage for the main-hand slot. */
	private static boolean hasAttackDamageValue(ItemStack stack) {
		ItemAttributeModifiers attrs = stack.getOrDefault(
				DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY);
		for (ItemAttributeModifiers.Entry entry : attrs.modifiers()) {
			if (entry.attribute() == Attributes.ATTACK_DAMAGE
					&& entry.slot().test(EquipmentSlot.MAINHAND)) {
				return true;
			}
		}
		return false;
	}

	private static boolean hasMiningValue(ItemStack stack) {
		// Swords carry a TOOL component, so they are excluded here to keep Blazing off weapons.
		return stack.has(DataComponents.TOOL) && !stack.is(ItemTags.SWORDS);
	}

	private static boolean isArmor(ItemStack stack) {
		// Armor is detected by the four vanilla armor item tags.
		return stack.is(ItemTags.HEAD_ARMOR)
				|| stack.is(ItemTags.CHEST_ARMOR)
				|| stack.is(ItemTags.LEG_ARMOR)
				|| stack.is(ItemTags.FOOT_ARMOR);
	}
}
