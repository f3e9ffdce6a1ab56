/*
 * Sets up the client side at startup: tints, model layers, entity and block-entity renderers, a
 * back layer on player avatars, handlers for server packets, input and screen hooks, and a chain
 * of tooltip edits. Each packet handler passes its payload to a static client-side holder or HUD,
 * which the panel, HUD and tooltip code then read; the extra-slots panel, for example, takes
 * clicks only after the capacity flag has arrived. The tooltip callbacks run in the order they are
 * registered and share one line list, so later callbacks see lines that earlier ones inserted or
 * moved. HUD and keybinding setups go through a wrapper that logs and swallows any throw, so one
 * failure does not stop the rest.
 */
package com.example.client;

import com.example.ExampleMod;
import com.example.ModBlockEntities;
import com.example.ModDataComponents;
import com.example.ModItems;
import com.example.SandwichContents;
import com.example.SoupContents;
import com.example.VersionCheckClient;
import com.example.WeaponMasteryType;
import com.example.client.entity.MinotaurEntityRenderer;
import com.example.client.entity.ModEntityModelLayers;
import com.example.client.entity.NightstalkerDrakeEntityRenderer;
import com.example.client.entity.NightstalkerDrakeRearPartRenderer;
import com.example.client.entity.StarvyBackLayer;
import com.example.client.entity.StarvyEntityRenderer;
import com.example.entity.ModEntityTypes;
import com.example.network.CarriedItemSyncPacket;
import com.example.network.CodexUnlockedPacket;
import com.example.network.ExtraSlotsSyncPacket;
import com.example.network.HasIncreasedCapacityPacket;
import com.example.network.MasterySyncPacket;
import com.example.network.MobLevelSyncPacket;
import com.example.network.SoupCauldronActiveSyncPacket;
import com.example.network.StarvyCarrySyncPacket;
import com.example.network.SyncPlayerDataPacket;
import com.example.network.XpGainPacket;
import com.example.network.XpLossPacket;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.BlockEntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityRenderLayerRegistrationCallback;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.color.item.ItemTintSources;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Client-side entry point for the Adventurer Mod. Initializes model layers,
 * entity renderers, network handlers, HUD elements, and tooltip callbacks.
 */
public class ExampleModClient implements ClientModInitializer {

	@Override
	public void onInitializeClient() {
		ExampleMod.LOGGER.warn("[ClientInit] onInitializeClient() ENTERED.");

		VersionCheckClient.registerClient();
		ModClientColors.initialize();
		// Registers the broth tint source's codec under a namespaced id, so item model definitions
		// can name it as a tint source.
		ItemTintSources.ID_MAPPER.put(
			Identifier.fromNamespaceAndPath("adventurermod", "soup_broth"),
			SoupBrothTintSource.MAP_CODEC
		);

		ModEntityModelLayers.registerModelLayers();
		EntityRendererRegistry.register(ModEntityTypes.MINOTAUR, MinotaurEntityRenderer::new);
		EntityRendererRegistry.register(ModEntityTypes.STARVY, StarvyEntityRenderer::new);
		EntityRendererRegistry.register(ModEntityTypes.NIGHTSTALKER_DRAKE, NightstalkerDrakeEntityRenderer::new);
		EntityRendererRegistry.register(ModEntityTypes.NIGHTSTALKER_DRAKE_REAR_PART, NightstalkerDrakeRearPartRenderer::new);
		BlockEntityRendererRegistry.register(ModBlockEntities.SANDWICH, SandwichBlockEntityRenderer::new);
		SandwichItemModel.register();
		// This fires for every living-entity renderer, but only avatar renderers get the back
		// layer.
		LivingEntityRenderLayerRegistrationCallback.EVENT.register((entityType, entityRenderer, registrationHelper, context) -> {
			if (entityRenderer instanceof AvatarRenderer<?> avatarRenderer) {
				registrationHelper.register(new StarvyBackLayer(avatarRenderer, context));
			}
		});

		ClientPlayNetworking.registerGlobalReceiver(CarriedItemSyncPacket.TYPE, (packet, context) -> {
			LocalPlayer player = Minecraft.getInstance().player;
			// The player is null before a world is joined. Otherwise the synced stack replaces
			// whatever the cursor holds in the open menu.
			if (player != null) player.containerMenu.setCarried(packet.item());
		});

		ClientPlayNetworking.registerGlobalReceiver(SyncPlayerDataPacket.TYPE, (packet, context) ->
			ClientPlayerData.receive(packet.data())
		);

		ClientPlayNetworking.registerGlobalReceiver(CodexUnlockedPacket.TYPE, (packet, context) ->
			AdventurerCodexOpener.open()
		);

		ClientPlayNetworking.registerGlobalReceiver(MobLevelSyncPacket.TYPE, (packet, context) ->
			MobLevelClientCache.set(packet.entityId(), packet.level())
		);

		ClientPlayNetworking.registerGlobalReceiver(HasIncreasedCapacityPacket.TYPE, (packet, context) ->
			ExtraSlotsClientState.setHasIncreasedCapacity(packet.has()));
		ClientPlayNetworking.registerGlobalReceiver(ExtraSlotsSyncPacket.TYPE, (packet, context) ->
			ExtraSlotsClientState.setItems(packet.items()));

		ClientPlayNetworking.registerGlobalReceiver(XpGainPacket.TYPE, (packet, context) ->
			XpToastHud.onXpGain(packet.label(), packet.amount()));
		ClientPlayNetworking.registerGlobalReceiver(XpLossPacket.TYPE, (packet, context) ->
			XpLossHud.onXpLoss(packet.amount()));

		ClientPlayNetworking.registerGlobalReceiver(MasterySyncPacket.TYPE, (packet, context) ->
			ClientMasteryState.set(packet.masteryXp()));

		ClientPlayNetworking.registerGlobalReceiver(StarvyCarrySyncPacket.TYPE, (packet, context) ->
			ClientCarriedStarvyState.set(packet.tag()));

		ClientPlayNetworking.registerGlobalReceiver(SoupCauldronActiveSyncPacket.TYPE, (packet, context) -> {
			// A colour of -1 means the cauldron is no longer active, so its entry is removed. Any
			// other value is stored against the position.
			if (packet.color() != -1) {
				SoupCauldronClientState.set(packet.pos(), packet.color());
			} else {
				SoupCauldronClientState.clear(packet.pos());
			}

			// Re-render the cauldron so the tint change shows up immediately.
			ClientLevel level = Minecraft.getInstance().level;
			if (level != null) {
				BlockState state = level.getBlockState(packet.pos());
				// The same state is passed as both old and new because only the tint changed, not
				// the block. The update just makes the client redraw it.
				level.sendBlockUpdated(packet.pos(), state, state, 3);
			}
		});
		// The cache is emptied on every join so that positions from an earlier world or server
		// stop tinting cauldrons.
		ClientPlayConnectionEvents.JOIN.register((handler, sender, client) ->
			SoupCauldronClientState.reset());

		ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
			if (!(screen instanceof InventoryScreen)) return;
			// The listener is attached to each inventory screen instance as it is initialised, so
			// every newly opened inventory gets its own.
			ScreenMouseEvents.allowMouseClick(screen).register((s, event) -> {
				// Returning true lets the click go through to the screen. Clicks outside the
				// panel, or before the capacity flag is set, behave as in vanilla.
				if (!ExtraSlotsClientState.hasIncreasedCapacity()) return true;
				if (!ExtraSlotsPanel.isOverPanel(event.x(), event.y())) return true;
				// Bit 1 is the Shift modifier in GLFW's modifier mask.
				boolean shift = (event.modifiers() & 1) != 0;
				ExtraSlotsPanel.mouseClicked(event.x(), event.y(), event.button(), shift);
				return false; // consume the click so it doesn't reach vanilla slots
			});
		});

		// Opens the Adventurer's Guide screen when the guide is used client-side.
		UseItemCallback.EVENT.register((player, world, hand) -> {
			ItemStack stack = player.getItemInHand(hand);
			// This acts only on the client copy of the call. On the server side the callback
			// returns PASS, so item use continues normally there.
			if (world.isClientSide() && stack.is(ModItems.ADVENTURERS_GUIDE)) {
				AdventurersGuideOpener.open();
				return InteractionResult.SUCCESS;
			}
			return InteractionResult.PASS;
		});

		// Replaces the main-hand attack lines with totals that include volatile and sharpness bonuses.
		ItemTooltipCallback.EVENT.register((itemStack, tooltipContext, tooltipType, list) -> {
			ItemAttributeModifiers attrMods = itemStack.getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY);
			float baseDamage = 0;
			float speedModifierSum = 0;
			float volatileBonus = 0;
			boolean foundDamage = false;
			boolean foundSpeed = false;
			// Only entries that apply to the main hand are counted. An id containing "volatile" is
			// checked before the attribute, so such a modifier goes into the volatile bonus
			// whatever attribute it targets.
			for (ItemAttributeModifiers.Entry entry : attrMods.modifiers()) {
				if (!entry.slot().test(EquipmentSlot.MAINHAND)) continue;
				String id = entry.modifier().id().toString();
				if (id.contains("volatile")) {
					volatileBonus += (float) entry.modifier().amount();
				} else if (entry.attribute() == Attributes.ATTACK_DAMAGE) {
					baseDamage += (float) entry.modifier().amount();
					foundDamage = true;
				} else if (entry.attribute() == Attributes.ATTACK_SPEED) {
					speedModifierSum += (float) entry.modifier().amount();
					foundSpeed = true;
				}
			}
			// Items with no main-hand attack-damage modifier keep their tooltip as it is.
			if (!foundDamage) return;
			TooltipDisplay tooltipDisplay = itemStack.getOrDefault(DataComponents.TOOLTIP_DISPLAY, TooltipDisplay.DEFAULT);
			// If the item hides its attribute modifiers, the lines below are still added, even
			// with no extra bonus.
			boolean hidden = tooltipDisplay.hiddenComponents().contains(DataComponents.ATTRIBUTE_MODIFIERS);
			int sharpnessLevel = 0;
			ItemEnchantments enchantments = itemStack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
			for (Object2IntMap.Entry<Holder<Enchantment>> entry : enchantments.entrySet()) {
				// This matches on the holder's string form containing the sharpness id. The first
				// match wins.
				if (entry.getKey().toString().contains("minecraft:sharpness")) {
					sharpnessLevel = entry.getValue();
					break;
				}
			}
			// For example, Sharpness III gives 0.5 * 3 + 0.5 = 2.0, and no sharpness gives 0.
			float sharpnessBonus = sharpnessLevel > 0 ? 0.5F * sharpnessLevel + 0.5F : 0;
			// When the modifiers are visible and there is no extra bonus, the vanilla lines are
			// already correct and are left alone.
			if (!hidden && volatileBonus == 0 && sharpnessBonus == 0) return;
			String damageName = Component.translatable(Attributes.ATTACK_DAMAGE.value().getDescriptionId()).getString();
			String speedName = Component.translatable(Attributes.ATTACK_SPEED.value().getDescriptionId()).getString();
			String mainHandName = Component.translatable("item.modifiers.mainhand").getString();
			// The loop walks backwards so removals never shift lines it has not yet checked. Any
			// line whose text contains the damage name, the speed name or the main-hand header is
			// dropped, along with an empty line just above it.
			for (int i = list.size() - 1; i >= 0; i--) {
				String s = list.get(i).getString();
				if (s.contains(damageName) || s.contains(speedName) || s.contains(mainHandName)) {
					list.remove(i);
					if (i > 0 && list.get(i - 1).getString().isEmpty()) {
						list.remove(i - 1);
						// After both removals, this step makes the loop's own decrement land on
						// the line that sat two above the match, not on the line it just checked.
						i--; // the blank line before it is gone too
					}
				}
			}
			// The added 1.0 and 4.0 are the player's base attack damage and attack speed. For
			// example, a modifier of 5, Sharpness II (1.5) and a volatile bonus of 1 give 8.5, and
			// a speed modifier of -2.4 gives 1.6.
			float totalDamage = baseDamage + volatileBonus + sharpnessBonus + 1.0f;
			float totalSpeed = 4.0f + speedModifierSum;
			List<Component> newLines = new ArrayList<>();
			newLines.add(Component.literal(""));
			// The header is added back here because the removal loop dropped the vanilla one.
			newLines.add(Component.translatable("item.modifiers.mainhand").withStyle(ChatFormatting.GRAY));
			// The labels are literal English text, not the translated names used for matching
			// above.
			newLines.add(Component.literal(ItemAttributeModifiers.ATTRIBUTE_MODIFIER_FORMAT.format(totalDamage) + " Attack Damage").withStyle(ChatFormatting.DARK_GREEN));
			if (foundSpeed) {
				newLines.add(Component.literal(ItemAttributeModifiers.ATTRIBUTE_MODIFIER_FORMAT.format(totalSpeed) + " Attack Speed").withStyle(ChatFormatting.DARK_GREEN));
			}
			// The rebuilt block goes just before the first durability line if there is one,
			// otherwise at the end.
			int durabilityIndex = -1;
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getContents() instanceof TranslatableContents translated && translated.getKey().equals("item.durability")) {
					durabilityIndex = i;
					break;
				}
			}
			if (durabilityIndex >= 0) {
				list.addAll(durabilityIndex, newLines);
			} else {
				list.addAll(newLines);
			}
		});

		ItemTooltipCallback.EVENT.register((itemStack, tooltipContext, tooltipType, list) -> {
			// The item is compared by identity with the registered crystal knife.
			if (itemStack.getItem() != ModItems.CRYSTAL_KNIFE) return;
			list.add(Component.literal("Poisons on hit").withStyle(ChatFormatting.DARK_PURPLE));
		});

		ItemTooltipCallback.EVENT.register((itemStack, tooltipContext, tooltipType, list) -> {
			int adventurerModIndex = -1;
			for (int i = 0; i < list.size(); i++) {
				// This looks for the first line whose full text is exactly that label.
				if (list.get(i).getString().equals("Adventurer Mod")) {
					adventurerModIndex = i;
					break;
				}
			}
			// Nothing changes when the label is absent or already last. Lines appended by later
			// callbacks, such as the armour mana lines, still land below it.
			if (adventurerModIndex < 0 || adventurerModIndex == list.size() - 1) {
				return;
			}
			Component adventurerModLine = list.remove(adventurerModIndex);
			list.add(adventurerModLine);
		});

		ItemTooltipCallback.EVENT.register((itemStack, tooltipContext, tooltipType, list) -> {
			// Melee items are mapped first. Bows and crossbows share the BOW track, shields use
			// SHIELD, and any other item gets no mastery line.
			WeaponMasteryType type = WeaponMasteryType.fromMeleeItem(itemStack);
			if (type == null) {
				if (itemStack.is(Items.BOW) || itemStack.is(Items.CROSSBOW)) type = WeaponMasteryType.BOW;
				else if (itemStack.is(Items.SHIELD)) type = WeaponMasteryType.SHIELD;
				else return;
			}
			int level = ClientMasteryState.getLevel(type);
			// For example, a synced level of 4 shows the label followed by "4/10".
			Component line = Component.literal(type.masteryLabel() + " " + level + "/10")
				.withStyle(Style.EMPTY.withColor(WeaponMasteryType.MASTERY_COLOR));
			// Math.min(1, size) puts the line just below the item name, or at index 0 if the list
			// is empty, so the insert never goes out of bounds.
			list.add(Math.min(1, list.size()), line);
		});

		ItemTooltipCallback.EVENT.register((itemStack, tooltipContext, tooltipType, list) -> {
			Item item = itemStack.getItem();
			if (item != ModItems.CRYSTARITE_HELMET && item != ModItems.CRYSTARITE_CHESTPLATE
				&& item != ModItems.CRYSTARITE_LEGGINGS && item != ModItems.CRYSTARITE_BOOTS) {
				return;
			}
			// Rounding these constants gives 2 and 1.
			int maxManaPercent = Math.round(2.0F);
			int regenPercent = Math.round(1.0F);
			list.add(Component.literal("+" + maxManaPercent + "% Max Mana").withStyle(ChatFormatting.DARK_PURPLE));
			list.add(Component.literal("+" + regenPercent + "% Mana Regen").withStyle(ChatFormatting.DARK_PURPLE));
		});

		// Adds the soup's food and saturation line plus its visible effects
		// right below the item name.
		ItemTooltipCallback.EVENT.register((itemStack, tooltipContext, tooltipType, list) -> {
			if (itemStack.getItem() != ModItems.HOMEMADE_SOUP) return;
			SoupContents contents = itemStack.get(ModDataComponents.SOUP_CONTENTS);
			if (contents == null) return;

			List<Component> lines = new ArrayList<>();
			lines.add(Component.literal("Food: " + contents.nutrition()
				+ "  Saturation: " + String.format(Locale.ROOT, "%.1f", contents.saturation())
			).withStyle(ChatFormatting.GRAY));

			for (SoupContents.Effect effect : contents.effects()) {
				// Effects flagged as hidden are left out of the tooltip.
				if (effect.hidden()) continue;
				MobEffect value = effect.effect().value();

				// Mirror vanilla's own potion-tooltip format: the plain effect
				// name, then "Level II" style amplifier text (uses vanilla's own
				// translation keys so numerals match exactly), then duration.
				MutableComponent line = Component.translatable(value.getDescriptionId());
				if (effect.amplifier() > 0) {
					line = Component.translatable("potion.withAmplifier",
						line,
						Component.translatable("potion.potency." + effect.amplifier()));
				}
				// Durations of 20 ticks or less get no time text. For example, 1850 ticks is 92 s
				// and shows "1:32", and 180 ticks is 9 s and shows "0:09".
				if (effect.duration() > 20) {
					int totalSeconds = effect.duration() / 20;
					int minutes = totalSeconds / 60;
					int seconds = totalSeconds % 60;
					String durationText = minutes + ":" + (seconds < 10 ? "0" + seconds : String.valueOf(seconds));
					line = Component.translatable("potion.withDuration", line, durationText);
				}

				// Color by effect category.
				ChatFormatting color = switch (value.getCategory()) {
					case HARMFUL -> ChatFormatting.RED;
					case NEUTRAL -> ChatFormatting.GRAY;
					default -> ChatFormatting.BLUE;
				};
				lines.add(line.withStyle(color));
			}

			// All soup lines are inserted together below the item name, in the order they were
			// built.
			list.addAll(Math.min(1, list.size()), lines);
		});

		// Shows the sandwich's food and saturation values from its
		// SandwichContents component right below the item name.
		ItemTooltipCallback.EVENT.register((itemStack, tooltipContext, tooltipType, list) -> {
			if (itemStack.getItem() != ModItems.HOMEMADE_SANDWICH) return;
			SandwichContents contents = itemStack.get(ModDataComponents.SANDWICH_CONTENTS);
			if (contents == null) return;

			// Locale.ROOT fixes the decimal point for every language. Saturation shows with one
			// decimal, for example 7.2.
			Component line = Component.literal("Food: " + contents.nutrition()
				+ "  Saturation: " + String.format(Locale.ROOT, "%.1f", contents.saturationValue())
			).withStyle(ChatFormatting.GRAY);

			list.add(Math.min(1, list.size()), line);
		});

		// Each registration runs separately, so a throw from one HUD or handler is logged and the
		// rest still register.
		safeRegister("AdventurerHud", AdventurerHud::register);
		safeRegister("ManaBarHud", ManaBarHud::register);
		safeRegister("XpToastHud", XpToastHud::register);
		safeRegister("XpLossHud", XpLossHud::register);
		safeRegister("SpellCooldownHud", SpellCooldownHud::register);
		safeRegister("AdventurerKeybindings", AdventurerKeybindings::register);
		safeRegister("ModHudText", ModHudText::register);
		safeRegister("LockOnClientHandler", LockOnClientHandler::register);
		safeRegister("OldBundleRewardHud", OldBundleRewardHud::register);
		safeRegister("MobLevelClientCache", MobLevelClientCache::register);
		safeRegister("MobLevelTagRenderer", MobLevelTagRenderer::register);
	}

	/**
	 * Catching Throwable also covers errors such as a missing class during registration. Success
	 * is logged at warn level, and a failure is logged with its stack trace and does not stop
	 * initialisation.
	 */
	private static void safeRegister(String name, Runnable registration) {
		try {
			registration.run();
			ExampleMod.LOGGER.warn("[ClientInit] " + name + ".register() completed OK.");
		} catch (Throwable t) {
			ExampleMod.LOGGER.error("[ClientInit] " + name + ".register() THREW: " + t, t);
		}
	}
}
