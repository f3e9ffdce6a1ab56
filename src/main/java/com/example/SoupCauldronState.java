/*
 * Tracks one cauldron's soup from heating through adding items, shovel mixing and serving bowls,
 * then clears itself for the next batch. Callers are expected to check the can* guards before each
 * add* call, because the add methods accept anything without checking limits. Heating sets
 * bubbling, beginMixing and hitWithShovel count clicks, and the final click runs finalizeSoup.
 * That step turns the item lists into nutrition, saturation, colour and effects and then empties
 * the lists, after which drawBowl counts portions down to a reset. additionOrder is shared across
 * the three item lists for undo, and CODEC persists everything except the display entities.
 */
package com.example;

import com.mojang.math.Transformation;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * State for a soup cauldron.
 *
 * Lifecycle:
 *  1. Heating: while magma is below, heatTicks rises; after {@link #HEAT_TIME_TICKS} the water
 *     is bubbling.
 *  2. Up to {@link #MAX_INGREDIENTS} ingredients can be added to the bubbling water.
 *  3. Flowers can be added once there is at least one ingredient (max {@link #MAX_FLOWERS}).
 *  4. Up to {@link #MAX_SPICES} distinct spices can be added before mixing.
 *  5. Each shovel hit while mixing counts as a click; after {@link #MIX_CLICKS_REQUIRED} the
 *     soup is ready with {@link #BOWL_PORTIONS} bowls.
 *  6. Each drawn bowl lowers the count; when the last one is drawn the cauldron resets.
 */
public class SoupCauldronState {

    // ── Limits ────────────────────────────────────────────────────────────────
    public static final int MAX_INGREDIENTS = 4;
    public static final int MAX_FLOWERS = 3;
    public static final int MAX_SPICES = 2;
    public static final int HEAT_TIME_TICKS = 400;
    public static final int MIX_CLICKS_REQUIRED = 3;
    /** Total bowls the soup can dispense. */
    public static final int BOWL_PORTIONS = 3;
    /**
     * Each food ingredient or flower adds 40% of its own nutrition and saturation; an item with
     * nutrition 6 contributes 2.4 before the soup-wide floor and cap.
     */
    public static final float INGREDIENT_NUTRITION_SHARE = 0.40f;

    /**
     * Spice multipliers multiply together but only scale flower-effect durations; redstone plus
     * nether wart gives 1.5 * 2 = 3, so a poppy's 100 ticks become 300.
     */
    private static final float REDSTONE_SPICE_MULTIPLIER = 1.5f;
    private static final float NETHER_WART_SPICE_MULTIPLIER = 2.0f;

    /**
     * 8 * 20 = 160 ticks, eight seconds at the game's 20 ticks per second.
     */
    private static final int CRYSTALLIZED_SPIDER_EYE_WITHER_DURATION = 8 * 20;
    private static final int CRYSTALLIZED_SPIDER_EYE_WITHER_AMPLIFIER = 1;

    // ── Heating state ─────────────────────────────────────────────────────────
    private int heatTicks = 0;
    /**
     * Latches true once heating completes; only reset() clears it, so removing the magma later
     * does not stop the water bubbling.
     */
    private boolean bubbling = false;

    // ── In-progress ───────────────────────────────────────────────────────────
    private final List<ItemStack> ingredients = new ArrayList<>();
    private final List<ItemStack> flowers = new ArrayList<>();
    private final List<ItemStack> spices = new ArrayList<>();

    /**
     * Records the kind of each addition in order, so removeLastItem can undo across three separate
     * lists; its entries must stay in step with the list sizes.
     */
    private enum AdditionType { INGREDIENT, FLOWER, SPICE }
    private final List<AdditionType> additionOrder = new ArrayList<>();

    /**
     * mixing runs from beginMixing until the final shovel click; mixed stays true from then until
     * the last bowl is drawn.
     */
    private boolean mixing = false;
    private int mixClicks = 0;
    private boolean mixed = false;
    private int bowlsRemaining = 0;

    // ── Final soup ────────────────────────────────────────────────────────────
    private int soupColor = 0xFFFFFF;
    private int soupNutrition = 0;
    private float soupSaturation = 0f;
    private final List<MobEffectInstance> soupEffects = new ArrayList<>();

    // ── Display entities ──────────────────────────────────────────────────────
    public final transient List<Display.ItemDisplay> ingredientDisplays = new ArrayList<>();

    // ── Soup nutrition calibration ────────────────────────────────────────────
    private static final float MIN_SOUP_NUTRITION = 2.5f;
    private static final float MIN_SOUP_SATURATION = 2.5f;
    private static final float MAX_SOUP_NUTRITION = 20f;
    private static final float MAX_SOUP_SATURATION = 20f;

    // ── Display animation ─────────────────────────────────────────────────────
    private static final float BOB_AMPLITUDE = 5f / 64f;
    /** Client-side position interpolation duration (ticks). */
    private static final int POS_INTERP_TICKS = 3;

    // ── Accessors ──────────────────────────────────────────────────────────────

    public boolean isBubbling() {
        return bubbling;
    }

    public boolean isMixing() {
        return mixing;
    }

    public boolean isMixed() {
        return mixed;
    }

    /**
     * True only when the water is gone as well as no items remain and no soup is finished; the
     * mixing flag is not consulted.
     */
    public boolean isEmpty(boolean waterPresent) {
        return !waterPresent
                && ingredients.isEmpty()
                && flowers.isEmpty()
                && spices.isEmpty()
                && !mixed;
    }

    public int getBowlsRemaining() {
        return bowlsRemaining;
    }

    public int getMixClicks() {
        return mixClicks;
    }

    /**
     * Returns true while the cauldron is mixing, holds finished soup, or contains any added items.
     */
    public boolean isActiveForRendering() {
        // Ignores water and heating, so a bubbling cauldron with nothing in it is not rendered as
        // active.
        return mixed
                || mixing
                || !ingredients.isEmpty()
                || !flowers.isEmpty()
                || !spices.isEmpty();
    }

    /**
     * Ingredients need bubbling water, no mixing started or soup finished, and fewer than
     * MAX_INGREDIENTS already added.
     */
    public boolean canAddIngredient(boolean waterPresent) {
        return waterPresent
                && bubbling
                && !mixing
                && !mixed
                && ingredients.size() < MAX_INGREDIENTS;
    }

    /**
     * Same gate as ingredients, plus at least one ingredient must already be present.
     */
    public boolean canAddFlower(boolean waterPresent) {
        return waterPresent
                && bubbling
                && !mixing
                && !mixed
                && !ingredients.isEmpty()
                && flowers.size() < MAX_FLOWERS;
    }

    public boolean canAddSpice(boolean waterPresent, ItemStack spiceStack) {
        // Unlike flowers, spices need no prior ingredient.
        if (!waterPresent || !bubbling || mixing || mixed || spices.size() >= MAX_SPICES) return false;
        // ItemStack.isSameItem compares item type only, so two stacks of the same spice with
        // different components still count as a duplicate.
        for (ItemStack existing : spices) {
            if (ItemStack.isSameItem(existing, spiceStack)) return false;
        }
        return true;
    }

    public List<ItemStack> ingredients() {
        // Read-only view of the live list, so it reflects later additions and removals.
        return Collections.unmodifiableList(ingredients);
    }

    public boolean canMix() {
        // Spices alone do not allow mixing. Water presence and the mixing flag are not checked
        // here.
        return bubbling && !mixed && (!ingredients.isEmpty() || !flowers.isEmpty());
    }

    // ── Item add/remove/dispose ───────────────────────────────────────────────

    public void addIngredient(ItemStack stack) {
        // Stores a single-item copy, so later changes to the caller's stack do not reach the
        // cauldron.
        ingredients.add(stack.copyWithCount(1));
        additionOrder.add(AdditionType.INGREDIENT);
    }

    public void addFlower(ItemStack stack) {
        flowers.add(stack.copyWithCount(1));
        additionOrder.add(AdditionType.FLOWER);
    }

    public void addSpice(ItemStack stack) {
        spices.add(stack.copyWithCount(1));
        additionOrder.add(AdditionType.SPICE);
    }

    public boolean canRemoveLastItem() {
        // Undo is blocked as soon as mixing starts, even though the lists still hold items until
        // the final click.
        return !mixing && !mixed && !additionOrder.isEmpty();
    }

    public boolean hasNoItems() {
        return ingredients.isEmpty() && flowers.isEmpty() && spices.isEmpty();
    }

    /** Removes the most-recently-added item. Returns it, or empty if nothing to remove. */
    public Optional<ItemStack> removeLastItem() {
        // The popped order entry picks which list loses its tail item. Data decoded without
        // addition_order leaves this list empty, so nothing can be undone even when items are
        // present.
        if (additionOrder.isEmpty()) return Optional.empty();
        AdditionType last = additionOrder.remove(additionOrder.size() - 1);
        ItemStack removed = switch (last) {
            case INGREDIENT -> ingredients.remove(ingredients.size() - 1);
            case FLOWER -> flowers.remove(flowers.size() - 1);
            case SPICE -> spices.remove(spices.size() - 1);
        };
        return Optional.of(removed);
    }

    // ── Mixing ────────────────────────────────────────────────────────────────

    public void beginMixing() {
        // Does not check canMix itself, and calling it again while mixing restarts the click count
        // at zero.
        mixing = true;
        mixClicks = 0;
    }

    /**
     * Returns true only on the finishing click: with MIX_CLICKS_REQUIRED of 3, clicks one and two
     * return false and the third finalizes. Afterwards mixing is false, so further hits return
     * false.
     */
    public boolean hitWithShovel(RandomSource random) {
        if (!mixing) return false;
        mixClicks++;
        if (mixClicks >= MIX_CLICKS_REQUIRED) {
            finalizeSoup(random);
            // Runs after finalizeSoup, which has already emptied the item lists the displays were
            // showing.
            discardIngredientDisplays();
            return true;
        }
        return false;
    }

    /** Draws one bowl's worth of soup. Returns true if a bowl was successfully consumed. */
    public boolean drawBowl() {
        // With BOWL_PORTIONS of 3 the count goes 3, 2, 1, 0. The draw that reaches 0 calls
        // reset(), which also clears heatTicks and bubbling, so the next batch must heat again
        // from scratch.
        if (!mixed || bowlsRemaining <= 0) return false;
        bowlsRemaining--;
        if (bowlsRemaining <= 0) reset();
        return true;
    }

    // ── Soup properties ───────────────────────────────────────────────────────

    public int getSoupColor() {
        return soupColor;
    }

    public int getPreviewColor() {
        // Before mixing, averages the colours of the ingredients and flowers; spices never affect
        // colour. With nothing added this is the blendColors fallback.
        if (mixed) return soupColor;
        List<int[]> colors = new ArrayList<>(ingredients.size() + flowers.size());
        for (ItemStack stack : ingredients) colors.add(ingredientColor(stack.getItem()));
        for (ItemStack stack : flowers) colors.add(ingredientColor(stack.getItem()));
        return blendColors(colors);
    }

    public int getSoupNutrition() {
        return soupNutrition;
    }

    public float getSoupSaturation() {
        return soupSaturation;
    }

    public List<MobEffectInstance> getSoupEffects() {
        // Returns the live list, not a copy.
        return soupEffects;
    }

    // ── Reset ─────────────────────────────────────────────────────────────────

    public void reset() {
        heatTicks = 0;
        bubbling = false;
        ingredients.clear();
        flowers.clear();
        spices.clear();
        additionOrder.clear();
        mixing = false;
        mixClicks = 0;
        mixed = false;
        bowlsRemaining = 0;
        soupColor = 0xFFFFFF;
        soupNutrition = 0;
        soupSaturation = 0f;
        soupEffects.clear();
        // Also removes the display entities from the world so none outlive the contents they
        // showed.
        discardIngredientDisplays();
    }

    // ── Finalize ──────────────────────────────────────────────────────────────

    private void finalizeSoup(RandomSource random) {
        // The flags and portion count are set first. The item lists are cleared only at the end,
        // because every loop below reads them.
        mixed = true;
        mixing = false;
        bowlsRemaining = BOWL_PORTIONS;

        float spiceMult = 1f;
        for (ItemStack spice : spices) {
            if (spice.is(Items.REDSTONE)) spiceMult *= REDSTONE_SPICE_MULTIPLIER;
            if (spice.is(Items.NETHER_WART)) spiceMult *= NETHER_WART_SPICE_MULTIPLIER;
        }

        float ingNutrition = 0f;
        float ingSaturation = 0f;
        List<int[]> colors = new ArrayList<>();
        List<MobEffectInstance> effects = new ArrayList<>();

        // Items without a FOOD component add no nutrition but still add their colour and any
        // carried effects.
        for (ItemStack stack : ingredients) {
            FoodProperties fp = stack.get(DataComponents.FOOD);
            if (fp != null) {
                ingNutrition += fp.nutrition() * INGREDIENT_NUTRITION_SHARE;
                ingSaturation += fp.saturation() * INGREDIENT_NUTRITION_SHARE;
            }
            colors.add(ingredientColor(stack.getItem()));
            effects.addAll(carriedEffectsFor(stack));
        }

        // Generic consumable effects: roll once per distinct item type.
        Set<Item> genericRolled = new LinkedHashSet<>();
        // Two carrots roll the generic effects once, not twice. The LinkedHashSet keeps the rolls
        // in first-seen order, so the random source is drawn in a fixed sequence.
        for (ItemStack stack : ingredients) {
            Item item = stack.getItem();
            if (isSpeciallyHandledForCarriedEffects(item)) continue;
            if (!genericRolled.add(item)) continue;
            effects.addAll(GenericConsumableEffects.roll(stack, random));
        }

        // A Crystallized Spider Eye among the ingredients adds Wither to the soup.
        boolean hasCrystallizedSpiderEye = false;
        // Any number of these eyes adds a single Wither instance.
        for (ItemStack stack : ingredients) {
            if (stack.is(ModItems.CRYSTALLIZED_SPIDER_EYE)) {
                hasCrystallizedSpiderEye = true;
                break;
            }
        }
        if (hasCrystallizedSpiderEye) {
            effects.add(new MobEffectInstance(MobEffects.WITHER,
                    CRYSTALLIZED_SPIDER_EYE_WITHER_DURATION,
                    CRYSTALLIZED_SPIDER_EYE_WITHER_AMPLIFIER));
        }

        // Flowers add nutrition and colour the same way ingredients do, plus the flower's own
        // effect.
        for (ItemStack stack : flowers) {
            FoodProperties fp = stack.get(DataComponents.FOOD);
            if (fp != null) {
                ingNutrition += fp.nutrition() * INGREDIENT_NUTRITION_SHARE;
                ingSaturation += fp.saturation() * INGREDIENT_NUTRITION_SHARE;
            }
            colors.add(ingredientColor(stack.getItem()));
            FlowerEffect fe = flowerEffect(stack.getItem());
            if (fe != null) {
                // Rounded after spice scaling; for example a blue orchid's 7 ticks times 1.5 is
                // 10.5, which rounds to 11.
                int durationTicks = Math.round(fe.durationTicks * spiceMult);
                effects.add(new MobEffectInstance(fe.effect, durationTicks, fe.amplifier));
            }
        }

        // A single item with nutrition 4 gives 1.6, which is floored to 2.5 and stored as 3 by
        // Math.round. Saturation is floored to 2.5 in that case even if the items had none.
        if (ingNutrition > 0) {
            ingNutrition = Math.max(ingNutrition, MIN_SOUP_NUTRITION);
            ingSaturation = Math.max(ingSaturation, MIN_SOUP_SATURATION);
        }
        ingNutrition = Math.min(ingNutrition, MAX_SOUP_NUTRITION);
        ingSaturation = Math.min(ingSaturation, MAX_SOUP_SATURATION);

        soupNutrition = Math.round(ingNutrition);
        soupSaturation = ingSaturation;
        soupColor = blendColors(colors);
        soupEffects.clear();
        soupEffects.addAll(mergeDuplicateEffects(effects));

        // Emptied so the finished soup holds no items; collectDroppableItems therefore returns
        // nothing after mixing.
        ingredients.clear();
        flowers.clear();
        spices.clear();
        additionOrder.clear();
    }

    /**
     * Keeps one instance per effect in first-seen order: the higher amplifier wins, and on equal
     * amplifiers the longer duration wins. For example, the spider eye's Wither (160 ticks,
     * amplifier 1) beats a wither rose's Wither (160 ticks, amplifier 0) even when spices lengthen
     * the rose's duration.
     */
    private static List<MobEffectInstance> mergeDuplicateEffects(List<MobEffectInstance> effects) {
        LinkedHashMap<Holder<MobEffect>, MobEffectInstance> merged = new LinkedHashMap<>();
        for (MobEffectInstance instance : effects) {
            merged.merge(instance.getEffect(), instance, (existing, incoming) -> {
                if (incoming.getAmplifier() != existing.getAmplifier()) {
                    return incoming.getAmplifier() > existing.getAmplifier() ? incoming : existing;
                }
                return incoming.getDuration() > existing.getDuration() ? incoming : existing;
            });
        }
        return new ArrayList<>(merged.values());
    }

    /**
     * Returns an RGB triple per item. Unlisted items, tulips among them, share the final fallback
     * triple.
     */
    private static int[] ingredientColor(Item item) {
        if (item == Items.CARROT) return new int[]{224, 124, 28};
        if (item == Items.POTATO) return new int[]{200, 160, 90};
        if (item == Items.BEETROOT) return new int[]{139, 26, 26};
        if (item == ModItems.ARCANE_BEETROOT) return new int[]{155, 77, 224};
        if (item == ModItems.ENCHANTED_ARCANE_BEETROOT) return new int[]{200, 140, 255};
        if (item == Items.GOLDEN_APPLE || item == Items.ENCHANTED_GOLDEN_APPLE) return new int[]{255, 215, 0};
        if (item == Items.MUSHROOM_STEM || item == Items.RED_MUSHROOM || item == Items.BROWN_MUSHROOM)
            return new int[]{160, 122, 90};
        if (item == Items.POPPY) return new int[]{211, 42, 42};
        if (item == Items.BLUE_ORCHID) return new int[]{46, 110, 211};
        if (item == Items.ALLIUM) return new int[]{176, 122, 224};
        if (item == Items.AZURE_BLUET) return new int[]{245, 245, 240};
        if (item == Items.OXEYE_DAISY) return new int[]{240, 232, 96};
        if (item == Items.CORNFLOWER) return new int[]{58, 78, 199};
        if (item == Items.SWEET_BERRIES) return new int[]{168, 28, 46};
        if (item == Items.GLOW_BERRIES) return new int[]{255, 166, 30};
        if (item == Items.CHORUS_FRUIT) return new int[]{176, 108, 201};
        return new int[]{165, 122, 78};
    }

    /**
     * Plain per-channel integer average with truncation. Carrot {224,124,28} and potato
     * {200,160,90} give (212,142,59), packed as 0xD48E3B with no alpha byte.
     */
    private static int blendColors(List<int[]> colors) {
        if (colors.isEmpty()) return 0x3F76E4;
        long r = 0, g = 0, b = 0;
        for (int[] c : colors) {
            r += c[0];
            g += c[1];
            b += c[2];
        }
        int n = colors.size();
        return ((int) (r / n) << 16) | ((int) (g / n) << 8) | ((int) (b / n));
    }

    // ── Effects ───────────────────────────────────────────────────────────────

    private static List<MobEffectInstance> carriedEffectsFor(ItemStack stack) {
        return FoodEffectUtil.carriedEffectsFor(stack);
    }

    private static boolean isSpeciallyHandledForCarriedEffects(Item item) {
        return FoodEffectUtil.isSpeciallyHandledForCarriedEffects(item);
    }

    /**
     * Durations are in ticks before spice scaling; an amplifier of 0 is level one of the effect.
     */
    private record FlowerEffect(Holder<MobEffect> effect, int durationTicks, int amplifier) {}

    private static FlowerEffect flowerEffect(Item item) {
        if (item == Items.POPPY) return new FlowerEffect(MobEffects.NIGHT_VISION, 100, 0);
        if (item == Items.BLUE_ORCHID) return new FlowerEffect(MobEffects.SATURATION, 7, 0);
        if (item == Items.ALLIUM) return new FlowerEffect(MobEffects.FIRE_RESISTANCE, 40, 0);
        if (item == Items.AZURE_BLUET) return new FlowerEffect(MobEffects.BLINDNESS, 100, 0);
        if (item == Items.RED_TULIP
                || item == Items.ORANGE_TULIP
                || item == Items.WHITE_TULIP
                || item == Items.PINK_TULIP) return new FlowerEffect(MobEffects.WEAKNESS, 180, 0);
        if (item == Items.OXEYE_DAISY) return new FlowerEffect(MobEffects.REGENERATION, 150, 0);
        if (item == Items.CORNFLOWER) return new FlowerEffect(MobEffects.JUMP_BOOST, 120, 0);
        if (item == Items.LILY_OF_THE_VALLEY) return new FlowerEffect(MobEffects.POISON, 120, 0);
        if (item == Items.WITHER_ROSE) return new FlowerEffect(MobEffects.WITHER, 160, 0);
        // Flowers without an entry, such as dandelion, contribute nutrition and colour but no
        // effect.
        return null;
    }

    // ── Heating state machine ─────────────────────────────────────────────────

    /**
     * Advances heating while magma is under the cauldron; without magma the heat resets.
     * Once {@link #HEAT_TIME_TICKS} is reached the water is bubbling.
     */
    public void tickHeating(boolean magmaPresent) {
        // Losing the magma restarts the countdown but leaves an already-set bubbling flag
        // untouched.
        if (!magmaPresent) {
            heatTicks = 0;
            return;
        }
        heatTicks++;
        if (heatTicks >= HEAT_TIME_TICKS) {
            bubbling = true;
            // Holds the counter at the threshold so it cannot grow without bound while the magma
            // stays.
            heatTicks = HEAT_TIME_TICKS; // cap
        }
    }

    // ── Ingredient-in-water visuals ───────────────────────────────────────────

    private transient int lastRingSize = -1;
    /**
     * Runs parallel to ingredientDisplays and holds the last angle sent for each display; null
     * means its rotation has never been sent.
     */
    private final transient List<Double> displayAngles = new ArrayList<>();

    /**
     * Matches the display entities to the uncooked items, ordered ingredients, then flowers, then
     * spices, and spaces them evenly on a ring above the cauldron. The ring spins only while
     * mixing. It returns early with no items but leaves any existing displays in place.
     */
    public void spinIngredientDisplays(ServerLevel level, BlockPos pos) {
        List<ItemStack> uncooked = new ArrayList<>();
        uncooked.addAll(ingredients);
        uncooked.addAll(flowers);
        uncooked.addAll(spices);
        if (uncooked.isEmpty()) return;

        while (ingredientDisplays.size() < uncooked.size()) {
            // The anonymous subclass refuses chunk saving, so these entities are never written to
            // disk and are recreated from this state instead.
            Display.ItemDisplay display = new Display.ItemDisplay(EntityTypes.ITEM_DISPLAY, level) {
                @Override
                public boolean shouldBeSaved() {
                    return false;
                }
            };
            display.setNoGravity(true);
            display.setInvulnerable(true);
            display.setPosRotInterpolationDuration(POS_INTERP_TICKS);
            level.addFreshEntity(display);
            ingredientDisplays.add(display);
            displayAngles.add(null);
        }
        // Trims from the tail, removing the matching angle entry so both lists keep the same
        // length.
        while (ingredientDisplays.size() > uncooked.size()) {
            Display.ItemDisplay display = ingredientDisplays.remove(ingredientDisplays.size() - 1);
            display.discard();
            displayAngles.remove(displayAngles.size() - 1);
        }

        lastRingSize = uncooked.size();

        long gameTime = level.getGameTime();
        // sin(gameTime / 40) repeats about every 251 ticks (80π).
        float bob = (float) Math.sin(gameTime / 40.0) * (BOB_AMPLITUDE / 2f);
        double radius = 0.21750000000000003;
        double centerX = pos.getX() + 0.5;
        double centerY = pos.getY() + 1.05 - 0.0625 + bob;
        double centerZ = pos.getZ() + 0.5;

        boolean spinning = isMixing();
        // gameTime % 200 times π/100 gives one full turn every 200 ticks; at tick 50 the offset is
        // π/2.
        double spinOffset = spinning ? (gameTime % 200) * (Math.PI / 100.0) : 0.0;

        for (int i = 0; i < uncooked.size(); i++) {
            Display.ItemDisplay display = ingredientDisplays.get(i);
            // Four items sit at angles 0, π/2, π and 3π/2, plus the spin offset.
            double angle = 2 * Math.PI / uncooked.size() * i + spinOffset;
            double x = centerX + Math.cos(angle) * radius;
            double z = centerZ + Math.sin(angle) * radius;
            display.setItemStack(uncooked.get(i));
            display.setPos(x, centerY, z);

            Double lastAngle = displayAngles.get(i);
            boolean firstUpdate = lastAngle == null;
            // While idle, the transformation is resent only for a new display or when the ring
            // size changes; while spinning it is resent on every call.
            boolean needsRotationUpdate = firstUpdate
                    || spinning
                    || lastAngle.doubleValue() != angle;
            if (needsRotationUpdate) {
                // The negated angle turns each item about the vertical axis to follow its position
                // around the ring.
                Quaternionf rotation = new Quaternionf().rotateY((float) -angle);
                Transformation transformation = new Transformation(
                        new Vector3f(0, 0, 0),
                        rotation,
                        new Vector3f(0.24f, 0.24f, 0.24f),
                        new Quaternionf());
                display.setTransformationInterpolationDelay(0);
                // A new display snaps to its rotation instead of animating from its default.
                display.setTransformationInterpolationDuration(firstUpdate ? 0 : POS_INTERP_TICKS);
                display.setTransformation(transformation);
                displayAngles.set(i, angle);
            }
        }
    }

    public void discardIngredientDisplays() {
        for (Display.ItemDisplay display : ingredientDisplays) {
            display.discard();
        }
        ingredientDisplays.clear();
    }

    /**
     * Returns a new list holding the same stack objects, for dropping the contents, for example
     * when the cauldron is broken.
     */
    public List<ItemStack> collectDroppableItems() {
        List<ItemStack> items = new ArrayList<>(ingredients.size() + flowers.size() + spices.size());
        items.addAll(ingredients);
        items.addAll(flowers);
        items.addAll(spices);
        return items;
    }

    // ── Codec ─────────────────────────────────────────────────────────────────

    private static final Codec<AdditionType> ADDITION_TYPE_CODEC =
            Codec.STRING.xmap(s -> AdditionType.valueOf(s.toUpperCase(Locale.ROOT)),
                    type -> type.name().toLowerCase(Locale.ROOT));

    /**
     * Encoding snapshots the state into Data, and decoding builds a fresh state from it.
     */
    public static final Codec<SoupCauldronState> CODEC =
            Data.CODEC.xmap(Data::toState, Data::from);

    private record Data(
            int heatTicks,
            boolean bubbling,
            List<ItemStack> ingredients,
            List<ItemStack> flowers,
            List<ItemStack> spices,
            List<AdditionType> additionOrder,
            boolean mixing,
            int mixClicks,
            boolean mixed,
            int bowlsRemaining,
            int soupColor,
            int soupNutrition,
            float soupSaturation,
            List<SoupEffectData> soupEffects
    ) {
        /**
         * addition_order is the only optional field and defaults to an empty list; all others must
         * be present to decode.
         */
        static final Codec<Data> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.INT.fieldOf("heat_ticks").forGetter(Data::heatTicks),
                Codec.BOOL.fieldOf("bubbling").forGetter(Data::bubbling),
                ItemStack.CODEC.listOf().fieldOf("ingredients").forGetter(Data::ingredients),
                ItemStack.CODEC.listOf().fieldOf("flowers").forGetter(Data::flowers),
                ItemStack.CODEC.listOf().fieldOf("spices").forGetter(Data::spices),
                ADDITION_TYPE_CODEC.listOf().optionalFieldOf("addition_order", List.of())
                        .forGetter(Data::additionOrder),
                Codec.BOOL.fieldOf("mixing").forGetter(Data::mixing),
                Codec.INT.fieldOf("mix_clicks").forGetter(Data::mixClicks),
                Codec.BOOL.fieldOf("mixed").forGetter(Data::mixed),
                Codec.INT.fieldOf("bowls_remaining").forGetter(Data::bowlsRemaining),
                Codec.INT.fieldOf("soup_color").forGetter(Data::soupColor),
                Codec.INT.fieldOf("soup_nutrition").forGetter(Data::soupNutrition),
                Codec.FLOAT.fieldOf("soup_saturation").forGetter(Data::soupSaturation),
                SoupEffectData.CODEC.listOf().fieldOf("soup_effects").forGetter(Data::soupEffects)
        ).apply(instance, Data::new));

        static Data from(SoupCauldronState s) {
            // Effects are saved by registry id plus duration and amplifier, not as
            // MobEffectInstance objects.
            List<SoupEffectData> effs = new ArrayList<>(s.soupEffects.size());
            for (MobEffectInstance inst : s.soupEffects) {
                Identifier id = BuiltInRegistries.MOB_EFFECT.getKey(inst.getEffect().value());
                effs.add(new SoupEffectData(id, inst.getDuration(), inst.getAmplifier()));
            }
            // List.copyOf makes immutable snapshots of the lists, though the ItemStack objects
            // inside them are the same ones.
            return new Data(s.heatTicks, s.bubbling,
                    List.copyOf(s.ingredients),
                    List.copyOf(s.flowers),
                    List.copyOf(s.spices),
                    List.copyOf(s.additionOrder),
                    s.mixing, s.mixClicks, s.mixed,
                    s.bowlsRemaining,
                    s.soupColor, s.soupNutrition, s.soupSaturation, effs);
        }

        SoupCauldronState toState() {
            // Rebuilds a fresh state. Display entities and displayAngles start empty and are
            // filled by the next spinIngredientDisplays call.
            SoupCauldronState s = new SoupCauldronState();
            s.heatTicks = heatTicks;
            s.bubbling = bubbling;
            s.ingredients.addAll(ingredients);
            s.flowers.addAll(flowers);
            s.spices.addAll(spices);
            s.additionOrder.addAll(additionOrder);
            s.mixing = mixing;
            s.mixClicks = mixClicks;
            s.mixed = mixed;
            s.bowlsRemaining = bowlsRemaining;
            s.soupColor = soupColor;
            s.soupNutrition = soupNutrition;
            s.soupSaturation = soupSaturation;
            for (SoupEffectData ed : soupEffects) {
                MobEffect eff = BuiltInRegistries.MOB_EFFECT.getValue(ed.effectId());
                // Effect ids that no longer resolve in the registry are skipped instead of failing
                // the whole load.
                if (eff == null) continue;
                Holder<MobEffect> holder = BuiltInRegistries.MOB_EFFECT.wrapAsHolder(eff);
                s.soupEffects.add(new MobEffectInstance(holder, ed.duration(), ed.amplifier()));
            }
            return s;
        }
    }

    /**
     * Saved form of one soup effect, with duration in ticks and amplifier as stored on the
     * instance.
     */
    private record SoupEffectData(Identifier effectId, int duration, int amplifier) {
        static final Codec<SoupEffectData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Identifier.CODEC.fieldOf("effect_id").forGetter(SoupEffectData::effectId),
                Codec.INT.fieldOf("duration").forGetter(SoupEffectData::duration),
                Codec.INT.fieldOf("amplifier").forGetter(SoupEffectData::amplifier)
        ).apply(instance, SoupEffectData::new));
    }
}
