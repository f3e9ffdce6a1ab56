/*
 * Sets up the mod's server side when the loader starts: it loads the config, registers network
 * payload codecs, bootstraps registries and handlers, then wires game events to spell, quest and
 * player-data logic. Per-player state is the PlayerData that PlayerDataManager hands out. Join
 * loads it from a per-player file or a legacy store and pushes it to the client. Disconnect writes
 * it to both stores before dropping it, and a tick listener resends it to every player each 20
 * ticks. Death drops extra-slot items and records an XP loss that respawn reports to the client
 * and then clears.
 */
package com.example;

import com.example.config.AdventurerModConfig;
import com.example.entity.ModEntityTypes;
import com.example.entity.NightstalkerDrakeEntity;
import com.example.entity.StarvyPlacementHandler;
import com.example.mobs.MobScaler;
import com.example.network.ApplyGiftHandler;
import com.example.network.ApplyGiftPacket;
import com.example.network.CarriedItemSyncPacket;
import com.example.network.CodexHandler;
import com.example.network.CodexUnlockedPacket;
import com.example.network.DashHandler;
import com.example.network.DashPacket;
import com.example.network.EquipSkillPacket;
import com.example.network.ExtraSlotsClickPacket;
import com.example.network.ExtraSlotsHandler;
import com.example.network.ExtraSlotsSyncPacket;
import com.example.network.FirstSpellPacket;
import com.example.network.HasIncreasedCapacityPacket;
import com.example.network.LockOnHandler;
import com.example.network.LockOnPacket;
import com.example.network.LockOnSyncPacket;
import com.example.network.MasterySyncPacket;
import com.example.network.MobLevelSyncHandler;
import com.example.network.MobLevelSyncPacket;
import com.example.network.ModHudTextPayload;
import com.example.network.OldBundleRewardPacket;
import com.example.network.OpenCodexPacket;
import com.example.network.PsychicControlHandler;
import com.example.network.PsychicControlPacket;
import com.example.network.SecondSpellPacket;
import com.example.network.SkillEquipHandler;
import com.example.network.SoupCauldronActiveSyncPacket;
import com.example.network.StarvyCarrySyncPacket;
import com.example.network.SyncPlayerDataPacket;
import com.example.network.XpGainPacket;
import com.example.network.XpLossPacket;
import com.example.quest.QuestAttackProgressHandler;
import com.example.quest.QuestBookDiscardHandler;
import com.example.quest.QuestBookFactory;
import com.example.quest.QuestBookTrailHandler;
import com.example.quest.QuestDeathHandler;
import com.example.quest.QuestGiverMarkerManager;
import com.example.quest.QuestGiverReassignmentHandler;
import com.example.quest.QuestGiverValidationScheduler;
import com.example.quest.QuestInventorySyncScheduler;
import com.example.quest.QuestKillProgressHandler;
import com.example.quest.RandomGiverScheduler;
import com.example.sound.ModSoundEvents;
import com.example.spells.ActiveToggleTracker;
import com.example.spells.AirborneParticleScheduler;
import com.example.spells.BuffAuraScheduler;
import com.example.spells.BurningParticleScheduler;
import com.example.spells.BurnProjectilesScheduler;
import com.example.spells.DelayedDamageScheduler;
import com.example.spells.DelayedSoundScheduler;
import com.example.spells.DelayedTask;
import com.example.spells.EnergyBarrierSpell;
import com.example.spells.FieryCloakScheduler;
import com.example.spells.FlameArrowSpell;
import com.example.spells.HellHoleScheduler;
import com.example.spells.HunterFeastSpell;
import com.example.spells.InfiniteArrowsScheduler;
import com.example.spells.LevelBoostSpell;
import com.example.spells.NecromancerSpell;
import com.example.spells.PortalManipulationSpell;
import com.example.spells.PsychicSpell;
import com.example.spells.ShadowLevelBoostSpell;
import com.example.spells.SoulFieryCloakScheduler;
import com.example.spells.SpellRegistry;
import com.example.spells.VoidScheduler;

import java.util.List;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The loader calls onInitialize once. Everything else here lives in the lambdas it registers,
 * which run later on server events and ticks, never during initialization itself.
 */
public class ExampleMod implements ModInitializer {

	public static final String MOD_ID      = "adventurermod";
	/**
	 * The logger is named after MOD_ID, so this mod's log lines carry that id as their source.
	 */
	public static final Logger LOGGER      = LoggerFactory.getLogger(MOD_ID);

	@Override
	public void onInitialize() {
		LOGGER.info("Adventurer Mod Initialized!");

		AdventurerModConfig.load();

		// Saving straight after loading rewrites the config file from the values just read.
		AdventurerModConfig.save();

		VersionCheck.registerServer();

		// ── Payload type registration ─────────────────────────────────────────
		PayloadTypeRegistry.serverboundPlay().register(DashPacket.TYPE, DashPacket.CODEC);
		// Fabric needs a payload type registered with its codec before any receiver for it is
		// registered or any packet of it is sent, so this block runs ahead of the handler
		// bootstraps below. Serverbound types are the ones the client sends; clientbound types are
		// the ones the server sends.
		PayloadTypeRegistry.serverboundPlay().register(FirstSpellPacket.TYPE, FirstSpellPacket.CODEC);
		PayloadTypeRegistry.clientboundPlay().register(SyncPlayerDataPacket.TYPE, SyncPlayerDataPacket.CODEC);
		PayloadTypeRegistry.serverboundPlay().register(PsychicControlPacket.TYPE, PsychicControlPacket.CODEC);
		PayloadTypeRegistry.clientboundPlay().register(HasIncreasedCapacityPacket.TYPE, HasIncreasedCapacityPacket.CODEC);
		PayloadTypeRegistry.clientboundPlay().register(XpGainPacket.TYPE, XpGainPacket.STREAM_CODEC);
		PayloadTypeRegistry.clientboundPlay().register(XpLossPacket.TYPE, XpLossPacket.STREAM_CODEC);
		PayloadTypeRegistry.clientboundPlay().register(MasterySyncPacket.TYPE, MasterySyncPacket.STREAM_CODEC);
		PayloadTypeRegistry.clientboundPlay().register(ExtraSlotsSyncPacket.TYPE, ExtraSlotsSyncPacket.CODEC);
		PayloadTypeRegistry.serverboundPlay().register(ExtraSlotsClickPacket.TYPE, ExtraSlotsClickPacket.CODEC);
		PayloadTypeRegistry.clientboundPlay().register(CarriedItemSyncPacket.TYPE, CarriedItemSyncPacket.CODEC);
		PayloadTypeRegistry.clientboundPlay().register(ModHudTextPayload.TYPE, ModHudTextPayload.CODEC);
		PayloadTypeRegistry.clientboundPlay().register(StarvyCarrySyncPacket.TYPE, StarvyCarrySyncPacket.CODEC);
		PayloadTypeRegistry.serverboundPlay().register(LockOnPacket.TYPE, LockOnPacket.CODEC);
		PayloadTypeRegistry.clientboundPlay().register(LockOnSyncPacket.TYPE, LockOnSyncPacket.CODEC);
		PayloadTypeRegistry.clientboundPlay().register(OldBundleRewardPacket.TYPE, OldBundleRewardPacket.STREAM_CODEC);
		PayloadTypeRegistry.clientboundPlay().register(SoupCauldronActiveSyncPacket.TYPE, SoupCauldronActiveSyncPacket.STREAM_CODEC);
		PayloadTypeRegistry.clientboundPlay().register(MobLevelSyncPacket.TYPE, MobLevelSyncPacket.CODEC);
		PayloadTypeRegistry.serverboundPlay().register(OpenCodexPacket.TYPE, OpenCodexPacket.CODEC);
		PayloadTypeRegistry.clientboundPlay().register(CodexUnlockedPacket.TYPE, CodexUnlockedPacket.CODEC);
		PayloadTypeRegistry.serverboundPlay().register(EquipSkillPacket.TYPE, EquipSkillPacket.CODEC);
		PayloadTypeRegistry.serverboundPlay().register(ApplyGiftPacket.TYPE, ApplyGiftPacket.CODEC);

		// ── Registry bootstraps ───────────────────────────────────────────────
		ModPotions.initialize();
		ModMobEffects.initialize();
		ModBlocks.initialize();
		ModBlockEntities.initialize();
		ModDataComponents.initialize();
		ModAttachments.register();
		ModItems.initialize();
		ModCreativeTab.initialize();
		ModEntityTypes.register();
		ModEntityTypes.registerAttributes();
		ModSoundEvents.register();
		ModBrewingRecipes.register();
		NightstalkerDrakeEntity.registerEvents();
		SoupCauldronInteractions.register();
		SoupCauldronTicker.register();
		SandwichInteractions.register();
		CakeInteractions.register();
		CrystalUpgradeHandler.register();
		GrindstoneRecyclingHandler.register();
		QuestInventorySyncScheduler.register();
		ModEntityTypes.registerSpawns();
		LevelEventHandler.register();
		WeaponMasteryManager.register();
		StarvyPlacementHandler.register();
		MobScaler.register();
		MobLevelSyncHandler.register();
		PsychicControlHandler.register();
		AdventurerCommand.register();
		DashHandler.register();
		CodexHandler.register();
		SkillEquipHandler.register();
		ApplyGiftHandler.register();
		LockOnHandler.register();
		FirstSpellPacket.register();
		SecondSpellPacket.register();
		ExtraSlotsHandler.register();
		CrystariteArmorEffectHandler.register();
		QuestGiverMarkerManager.register();
		QuestGiverReassignmentHandler.register();
		QuestBookTrailHandler.register();
		QuestKillProgressHandler.register();
		RandomGiverScheduler.register();
		QuestGiverValidationScheduler.register();
		// A quest book thrown away by its player abandons the quest.
		ServerEntityEvents.ENTITY_LOAD.register((entity, level) -> {
			// ENTITY_LOAD fires for every entity added to a server level, so the checks narrow it
			// to dropped items whose owner resolves to an online ServerPlayer and whose stack is a
			// quest book. Books with no owner, or whose owner is not online, are ignored.
			if (entity instanceof ItemEntity item && item.getOwner() instanceof ServerPlayer sp && QuestBookFactory.isQuestBook(item.getItem()))
				QuestBookDiscardHandler.handleDiscard(sp, item.getItem());
		});
		QuestDeathHandler.register();
		QuestAttackProgressHandler.register();
		SpellRegistry.bootstrap();
		ActiveToggleTracker.register();
		DelayedDamageScheduler.register();
		DelayedTask.register();
		NecromancerSpell.registerConversionPrevention();
		BurnProjectilesScheduler.register();
		LevelBoostSpell.register();
		ShadowLevelBoostSpell.register();
		GrimoireRollAnimator.register();
		// Aggro the attacking player's necromancer spirits onto the mob they hit.
		AttackEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {
			// The ServerPlayer check also keeps this callback from acting on the client side.
			if (player instanceof ServerPlayer sp && entity instanceof LivingEntity le) {
				// A non-PASS result ends the AttackEntityCallback chain and cancels the attack.
				// Reclaiming a spirit therefore skips the aggro below, the scythe sweep registered
				// later, and the vanilla hit.
				if (NecromancerSpell.tryReclaimSpirit(sp, le)) return InteractionResult.SUCCESS;
				NecromancerSpell.aggroSpiritsOnto(sp, le);
				// controlled maps a player's UUID to the UUID of the entity that player controls.
				// A player with no entry yields null, which equals never matches.
				if (le.getUUID().equals(PsychicSpell.controlled.get(sp.getUUID()))) PsychicSpell.onPunch(sp, le, sp.level());
			}
			return InteractionResult.PASS;
		});

		// Scythe parry: a player blocking with a scythe takes no damage.
		// Returning false from ALLOW_DAMAGE cancels the hurt.
		ServerLivingEntityEvents.ALLOW_DAMAGE.register((damagedEntity, damageSource, damageAmount) -> {
			// Every incoming hit on a player passes through here, including hits from another
			// player's scythe sweep below, since that sweep uses the normal hurt path.
			if (damagedEntity instanceof ServerPlayer scythePlayer) {
				ItemStack scytheStack = scythePlayer.getMainHandItem();
				// Only a scythe in the main hand counts; an item held in the off hand does not
				// trigger the parry.
				if (!(scytheStack.getItem() instanceof ScytheItem)) return true;
				if (!scythePlayer.isUsingItem()) return true; // not blocking — let damage through
				// Stop blocking, play parry sound, apply 3s cooldown
				scythePlayer.stopUsingItem();
				// Passing null as the player sends the sound to every nearby client, the blocker
				// included.
				scythePlayer.level().playSound(null,
						scythePlayer.getX(), scythePlayer.getY(), scythePlayer.getZ(),
						SoundEvents.SHIELD_BLOCK, SoundSource.PLAYERS, 0.2F, 2.0F);
				scythePlayer.getCooldowns().addCooldown(scytheStack, 60);
				return false; // block the hit — no damage to player
			}
			return true;
		});

		// ── Scythe sweep attack ───────────────────────────────────────────────
		// When a player attacks with a scythe, also damage all entities in
		// a wide arc in front of them.
		AttackEntityCallback.EVENT.register((player, world, hand, target, hitResult) -> {
			ItemStack held = player.getMainHandItem();
			if (!(held.getItem() instanceof ScytheItem scythe)) return InteractionResult.PASS;
			// Damage is dealt only on the server; the client-side call just passes through.
			if (world.isClientSide()) return InteractionResult.PASS;

			double reachH  = scythe.sweepRange();  // horizontal radius
			double reachV  = 1.2;  // vertical radius above/below
			double minDot  = 0.3;  // cosine threshold (~72° cone either side)

			Vec3 lookDir = player.getLookAngle();

			// Find entities in the sweep box
			List<LivingEntity> nearby = world.getEntitiesOfClass(
					LivingEntity.class,
					player.getBoundingBox().inflate(reachH, reachV, reachH),
					e -> e != player && e != target
			);

			DamageSource source = world.damageSources().playerAttack(player);

			for (LivingEntity e : nearby) {
				// Distances are measured between feet positions, not centres.
				Vec3 toEntity = e.position().subtract(player.position());
				// Skip if outside the ellipsoid region
				double dx = toEntity.x / reachH;
				double dy = toEntity.y / reachV;
				double dz = toEntity.z / reachH;
				// The ellipsoid test scales each axis by its radius. With reachH 3 and reachV 1.2,
				// an entity 2 blocks east and 0.6 up gives 0.444 + 0.25 = 0.694, which is within
				// 1.0 and is kept. The same entity 1.2 up gives 0.444 + 1.0, which is over 1.0 and
				// is skipped.
				if (dx*dx + dy*dy + dz*dz > 1.0) continue;
				// Skip if not in front of the player
				double dot = toEntity.normalize().dot(lookDir);
				if (dot < minDot) continue;

				// Scythe sweep does 4 damage (2 hearts)
				e.hurt(source, scythe.sweepDamage());
				// This spawns three sweep particles at the victim's mid-height, with zero spread
				// and speed. The cast only succeeds on the server, which is the only side that
				// reaches here.
				if (world instanceof ServerLevel sl) {
					sl.sendParticles(ParticleTypes.SWEEP_ATTACK,
							e.getX(), e.getY(0.5), e.getZ(), 3, 0, 0, 0, 0);
				}
			}

			return InteractionResult.PASS; // also let the normal attack proceed
		});

		// ── Portal removal spell right-click handling ────────────────────────
		UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
			// Right-clicks on blocks are handled only on the server, and only for players whose
			// tier-2 skill is portal manipulation. Everyone else falls through to vanilla block
			// use.
			if (world.isClientSide()) return InteractionResult.PASS;
			if (!(player instanceof ServerPlayer sp)) return InteractionResult.PASS;
			PlayerData data = PlayerDataManager.get(sp);
			if (data.getSkillTier2() != Skill.PORTAL_MANIPULATION) return InteractionResult.PASS;
			// SUCCESS stops later UseBlockCallback listeners and the vanilla use of the clicked
			// block. A look that removes no portal leaves the click untouched.
			if (PortalManipulationSpell.tryRemoveByLook(sp)) return InteractionResult.SUCCESS;
			return InteractionResult.PASS;
		});

		// ── Necromancer spirit-aggro on player damage ────────────────────────
		// When a player is hurt by a living attacker, the player's spirits
		// are aggroed onto that attacker.
		ServerLivingEntityEvents.AFTER_DAMAGE.register((entity, source, baseDamageTaken, damageTaken, blocked) -> {
			if (entity instanceof ServerPlayer sp) {
				// getEntity is the responsible entity, not the direct one. For an arrow it is the
				// shooter, so spirits go after the archer rather than the projectile.
				net.minecraft.world.entity.Entity attacker = source.getEntity();
				if (attacker instanceof LivingEntity le) {
					NecromancerSpell.aggroSpiritsOnto(sp, le);
				}
			}
		});

		// ── Player disconnect ─────────────────────────────────────────────────
		ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
			ServerPlayer player = handler.getPlayer();
			PlayerData data = PlayerDataManager.get(player);
			// Save to the mod-owned per-player file and to the legacy storage.
			CompoundTag nbt = new CompoundTag();
			// The state is written into one fresh tag, and that same tag goes to both the
			// per-player file and the legacy store. A later join can then read whichever store it
			// finds.
			data.writeToNbt(nbt, server.registryAccess());
			AdventurerSaveData.save(player, nbt);
			AdventurerSaveData.saveLegacy(player.getUUID(), nbt, server);
			// Turn off an active Psychic toggle.
			if (ActiveToggleTracker.getActive(player.getUUID()) == Skill.PSYCHIC) {
				// The check runs while the player's UUID is still tracked. Other active toggles
				// are not forced off here.
				ActiveToggleTracker.forceOff(player);
			}
			// Clear any in-progress Flame Arrow charge.
			FlameArrowSpell.cancelCharge(player.getUUID());
			NightBlessingSkill.remove(player);
			SunBlessingSkill.remove(player);
			LevelEventHandler.submergedPlayers.remove(player.getUUID());
			LockOnHandler.clearOnLogout(player);
			WeaponMasteryManager.cleanup(player.getUUID());
			// This runs last, so every cleanup step above still finds the player's cached data.
			PlayerDataManager.remove(player);
		});

		// ── Player join ───────────────────────────────────────────────────────
		ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
			ServerPlayer player = handler.getPlayer();
			// The data object is fetched before loading. readFromNbt fills it in place, and when
			// neither store has a save it is left as PlayerDataManager returned it.
			PlayerData data = PlayerDataManager.get(player);
			// Load from mod-owned file.  If absent, try the legacy save
			// and migrate it forward.
			CompoundTag nbt = AdventurerSaveData.load(player);
			if (nbt == null) {
				nbt = AdventurerSaveData.loadLegacy(player.getUUID(), server);
				if (nbt != null) {
					LOGGER.info("[AdventurerMod] Migrating legacy save for " + player.getUUID());
					// The legacy tag is copied into the mod-owned file, so later joins read that
					// file directly. The legacy copy is not deleted here.
					AdventurerSaveData.save(player, nbt);
				}
			}
			if (nbt != null) {
				data.readFromNbt(nbt, server.registryAccess());
			}
			// The bonuses, skills and four stat tiers are applied only after loading, because each
			// is derived from the loaded level or XP. Applying them earlier would use values from
			// before the save was read.
			LevelBonusApplier.applyBonuses(player, data.level);
			SkillApplier.apply(player, data);
			StatApplier.applyStrength(player, LevelEventHandler.getStatTierIndex(data.strengthXp));
			StatApplier.applyAgility(player, LevelEventHandler.getStatTierIndex(data.agilityXp));
			StatApplier.applyDefence(player, LevelEventHandler.getStatTierIndex(data.defenceXp));
			StatApplier.applyMagic(player, LevelEventHandler.getStatTierIndex(data.magicXp));
		AdvancementUtil.backfillAll(player, data);
		// The full sync is sent right after the bonuses are applied, so the client does not wait
		// up to a second for the periodic sync below.
		ServerPlayNetworking.send(player, SyncPlayerDataPacket.of(data, server.registryAccess()));
			boolean hasCapacity = data.getSkillTier1() == Skill.INCREASED_CAPACITY;
			ServerPlayNetworking.send(player, new HasIncreasedCapacityPacket(hasCapacity));
			ExtraSlotsHandler.sendSync(player);
			MasterySyncPacket.sendTo(player, data);
			// Sync the carried starvy, if any, to the joining client.
			CompoundTag carried = player.getAttachedOrElse(ModAttachments.CARRIED_STARVY, null);
			if (carried != null) {
				StarvyCarrySyncPacket.sendTo(player, carried);
			}
			// Send every soup cauldron in this dimension that is active for
			// rendering to the joining player's client.
			net.minecraft.world.level.Level joinLevel = player.level();
			if (joinLevel instanceof net.minecraft.server.level.ServerLevel serverLevel) {
				SoupCauldronSavedData soupData =
						SoupCauldronSavedData.get(serverLevel);
				// Only cauldrons in the player's current dimension are sent, one packet per
				// cauldron active for rendering. Cauldrons in other dimensions are not synced on
				// join.
				for (var entry : soupData.all().entrySet()) {
					if (entry.getValue().isActiveForRendering()) {
						ServerPlayNetworking.send(player, new SoupCauldronActiveSyncPacket(
								entry.getKey(), entry.getValue().getPreviewColor()));
					}
				}
			}
		});

		// ── Sync PlayerData to client every second ────────────────────────────
		ServerTickEvents.END_SERVER_TICK.register(server -> {
			// This sync reaches every online player, including ones who just got an immediate sync
			// from join or respawn.
			if (server.getTickCount() % 20 != 0) return;
			for (ServerPlayer player : server.getPlayerList().getPlayers()) {
				PlayerData data = PlayerDataManager.get(player);
				ServerPlayNetworking.send(player, SyncPlayerDataPacket.of(data, server.registryAccess()));
			}
		});

		// ── Fissure aura tick (every 10 ticks) ───────────────────────────────
		// Players with Fissure as their third skill keep a short Haste refreshed.
		ServerTickEvents.END_SERVER_TICK.register(server -> {
			if (server.getTickCount() % 10 != 0) return;
			for (ServerPlayer player : server.getPlayerList().getPlayers()) {
				PlayerData data = PlayerDataManager.get(player);
				if (data.getSkillTier3() == Skill.FISSURE) {
					player.addEffect(new MobEffectInstance(MobEffects.HASTE, 30, 0, true, false));
				}
			}
		});

		// ── Flame Arrow charge tick ───────────────────────────────────────────
		// Ticks the charge every server tick for players with Flame Arrow as
		// their fourth skill who are currently charging it.
		ServerTickEvents.END_SERVER_TICK.register(server -> {
			for (ServerPlayer player : server.getPlayerList().getPlayers()) {
				PlayerData data = PlayerDataManager.get(player);
				// A charge left running after the player leaves the Flame Arrow skill is no longer
				// ticked here. Disconnect and respawn clear it through cancelCharge.
				if (data.getSkillTier4() == Skill.FLAME_ARROW && FlameArrowSpell.isCharging(player.getUUID())) {
					FlameArrowSpell.tickCharge(player, data, server.getTickCount());
				}
			}
		});

		// ── Portal manipulation tick ──────────────────────────────────────────
		ServerTickEvents.END_SERVER_TICK.register(server -> PortalManipulationSpell.tick(server));
		// ── Lock-on tick ──────────────────────────────────────────────────────
		ServerTickEvents.END_SERVER_TICK.register(LockOnHandler::tick);
		// ── Spell schedulers ──────────────────────────────────────────────────
		ServerTickEvents.END_SERVER_TICK.register(AirborneParticleScheduler::onServerTick);
		// The end-of-tick listeners run in registration order each tick, so these schedulers
		// follow the sync, aura, charge, portal and lock-on listeners above.
		ServerTickEvents.END_SERVER_TICK.register(BuffAuraScheduler::onServerTick);
		ServerTickEvents.END_SERVER_TICK.register(BurningParticleScheduler::onServerTick);
		ServerTickEvents.END_SERVER_TICK.register(DelayedSoundScheduler::onServerTick);
		ServerTickEvents.END_SERVER_TICK.register(FieryCloakScheduler::onServerTick);
		ServerTickEvents.END_SERVER_TICK.register(SoulFieryCloakScheduler::onServerTick);
		ServerTickEvents.END_SERVER_TICK.register(HellHoleScheduler::onServerTick);
		ServerTickEvents.END_SERVER_TICK.register(InfiniteArrowsScheduler::onServerTick);
		ServerTickEvents.END_SERVER_TICK.register(VoidScheduler::onServerTick);
		ServerTickEvents.END_SERVER_TICK.register(EnergyBarrierSpell::onServerTick);
		ServerTickEvents.END_SERVER_TICK.register(HunterFeastSpell::tickExpiry);

		// ── Drop extra slots on death, -1% XP ────────────────────────────────
		ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
			if (!(entity instanceof ServerPlayer player)) return;
			PlayerData data = PlayerDataManager.get(player);
			net.minecraft.world.level.Level level = player.level();
			// With keepInventory on, the handler returns before both the slot drop and the XP
			// loss, so neither applies.
			if (level instanceof ServerLevel keepLevel && keepLevel.getGameRules().get(GameRules.KEEP_INVENTORY)) return;
			// Drop every extra-slot item at the death location.
			for (int i = 0; i < data.extraSlots.getContainerSize(); i++) {
				net.minecraft.world.item.ItemStack stack = data.extraSlots.getItem(i);
				if (!stack.isEmpty()) {
					// Each non-empty slot is dropped at the player's feet and then set to EMPTY,
					// so no item stays in the slots after death.
					Containers.dropItemStack(level, player.getX(), player.getY(), player.getZ(), stack);
					data.extraSlots.setItem(i, net.minecraft.world.item.ItemStack.EMPTY);
				}
			}
			// This sync is sent even when nothing was dropped, so the client's view of the extra
			// slots always matches the emptied container.
			ExtraSlotsHandler.sendSync(player);
			// Lose 1% of level XP (rounded to nearest whole point); floor at 0 XP.
			int xpLost = Math.round(data.levelXp * 0.01f);
			if (xpLost > 0) {
				data.levelXp = Math.max(0, data.levelXp - xpLost);
				// The loss is only recorded here; the respawn handler reports it. A new value
				// overwrites any earlier unreported one instead of adding to it.
				data.pendingXpLoss = xpLost;
			}
		});

		// ── Re-apply bonuses on respawn ───────────────────────────────────────
		ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> {
			// Clear any Flame Arrow charge tied to the old player.
			FlameArrowSpell.cancelCharge(oldPlayer.getUUID());
			// Remove the old player's portals.
			PortalManipulationSpell.removePortalsForPlayer(oldPlayer.getUUID(), null);
			// The bonuses and skill effects are applied again to the new player object, since
			// respawn produces a fresh ServerPlayer.
			PlayerData data = PlayerDataManager.get(newPlayer);
			LevelBonusApplier.applyBonuses(newPlayer, data.level);
			SkillApplier.apply(newPlayer, data);
			boolean hasCapacity = data.getSkillTier1() == Skill.INCREASED_CAPACITY;
			ServerPlayNetworking.send(newPlayer, new HasIncreasedCapacityPacket(hasCapacity));
			// The loss is reported once and then zeroed, so a later respawn without a new death
			// sends no XpLossPacket.
			if (data.pendingXpLoss > 0) {
				ServerPlayNetworking.send(newPlayer, new XpLossPacket(data.pendingXpLoss));
				data.pendingXpLoss = 0;
			}
			// The server is reached through the new player's level, because this event passes no
			// server argument.
			ServerPlayNetworking.send(newPlayer,
					SyncPlayerDataPacket.of(data, newPlayer.level().getServer().registryAccess()));
		});
	}
}
