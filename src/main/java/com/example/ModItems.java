/*
 * Each public static field registers one item as the class initialises, in declaration order,
 * through register. register builds an adventurermod key from the name, sets it on the properties
 * before the factory builds the item, and adds the item to the item registry. Initialisers run top
 * to bottom and read fields of ModBlocks, ModEntityTypes, RiftSwordItem and the Crystarite
 * material classes, so touching those here initialises them if they have not run yet. food and
 * alwaysEdibleFood build food components, and manaPotion gives the three mana potions their drink
 * settings.
 */
package com.example;

import com.example.entity.ModEntityTypes;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.ToolMaterial;
import net.minecraft.world.item.component.Consumables;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.item.consume_effects.ApplyStatusEffectsConsumeEffect;
import net.minecraft.world.item.equipment.ArmorType;

/**
 * Registers the mod's items. Ids are the lower-case field names.
 */
public class ModItems {

    // ── Drake meat ───────────────────────────────────────────────────────────
    // First: NightstalkerDrakeEntity reads these two into a static Set when it is initialised.
    public static final Item DRAKE_BEEF = register("drake_beef", Item::new,
            new Item.Properties().food(food(4, 0.3f)));
    /**
     * Saturation is nutrition × modifier × 2, so raw drake beef gives 4 × 0.3 × 2 = 2.4 and cooked
     * gives 10 × 0.8 × 2 = 16.
     */
    public static final Item COOKED_DRAKE_BEEF = register("cooked_drake_beef", Item::new,
            new Item.Properties().food(food(10, 0.8f)));

    // ── Grimoires ────────────────────────────────────────────────────────────
    public static final Item FIRST_GRIMOIRE = register("first_grimoire", p -> new GrimoireItem(1, p), new Item.Properties());
    /**
     * The five grimoires share one class and differ only in the number 1 to 5 passed to
     * GrimoireItem.
     */
    public static final Item SECOND_GRIMOIRE = register("second_grimoire", p -> new GrimoireItem(2, p), new Item.Properties());
    public static final Item THIRD_GRIMOIRE = register("third_grimoire", p -> new GrimoireItem(3, p), new Item.Properties());
    public static final Item FOURTH_GRIMOIRE = register("fourth_grimoire", p -> new GrimoireItem(4, p), new Item.Properties());
    public static final Item FIFTH_GRIMOIRE = register("fifth_grimoire", p -> new GrimoireItem(5, p), new Item.Properties());

    // ── Magic Crystals ───────────────────────────────────────────────────────
    public static final Item MAGIC_CRYSTAL_PIECE = register("magic_crystal_piece", Item::new, new Item.Properties());
    /**
     * The Mana Well turns one Magic Crystal into 10 mana.
     */
    public static final Item MAGIC_CRYSTAL = register("magic_crystal", Item::new, new Item.Properties());
    /**
     * In the Mana Well a Chunk is worth CHUNK_MULTIPLIER crystals, 50 mana.
     */
    public static final Item MAGIC_CRYSTAL_CHUNK = register("magic_crystal_chunk", Item::new, new Item.Properties());
    /**
     * Used on a Mana Well in either mode, it is consumed and sets off an explosion there.
     */
    public static final Item VOLATILE_CRYSTAL = register("volatile_crystal", Item::new, new Item.Properties());
    public static final Item BLAZING_CRYSTAL = register("blazing_crystal", Item::new, new Item.Properties());
    /**
     * Used on a Mana Well, it adds one charge to a Rift Sword held in the other hand.
     */
    public static final Item RIFT_CRYSTAL = register("rift_crystal", Item::new, new Item.Properties());
    public static final Item DRACONIC_CRYSTAL = register("draconic_crystal", Item::new, new Item.Properties());
    public static final Item WITHERING_CRYSTAL = register("withering_crystal", Item::new, new Item.Properties());

    // ── Paper and guide ──────────────────────────────────────────────────────
    public static final Item AMARANTH_PAPER = register("amaranth_paper", Item::new, new Item.Properties());
    public static final Item ADVENTURERS_GUIDE = register("adventurers_guide", AdventurersGuideItem::new,
            new Item.Properties());

    // ── Crystallized drops ───────────────────────────────────────────────────
    public static final Item CRYSTALLIZED_BONE = register("crystallized_bone", Item::new, new Item.Properties());
    public static final Item CRYSTALLIZED_BONE_MEAL = register("crystallized_bone_meal", CrystallizedBoneMealItem::new,
            new Item.Properties());
    /**
     * Eating is handled by its own class, and the food component gives 4 nutrition and 4 × 0.1 × 2
     * = 0.8 saturation.
     */
    public static final Item CRYSTALLIZED_ROTTEN_FLESH = register("crystallized_rotten_flesh", CrystallizedRottenFleshItem::new,
            new Item.Properties().food(food(4, 0.1f)));
    public static final Item CRYSTALLIZED_SLIME_BALL = register("crystallized_slime_ball", CrystallizedSlimeBallItem::new,
            new Item.Properties());
    public static final Item MAGIC_STRING = register("magic_string", MagicStringItem::new, new Item.Properties());
    /** Eaten for bad effects; carries them into soups and sandwiches. */
    public static final Item CRYSTALLIZED_SPIDER_EYE = register("crystallized_spider_eye", Item::new,
            new Item.Properties().food(food(2, 0.8f), Consumables.defaultFood()
                    .onConsume(new ApplyStatusEffectsConsumeEffect(new MobEffectInstance(MobEffects.POISON, 200, 1)))
                    .build()));
    public static final Item MAGIC_BLAZE_POWDER = register("magic_blaze_powder", Item::new, new Item.Properties());

    // ── Mana Potions ─────────────────────────────────────────────────────────
    public static final Item BASIC_MANA_POTION = register("basic_mana_potion",
            p -> new ManaPotionItem(p, 25, 20 * 60), manaPotion());
    /**
     * Durations are in ticks at 20 per second: basic restores 25 mana with 60 s of Magic
     * Knowledge, refined 50 with 120 s, and advanced 100 with 180 s.
     */
    public static final Item REFINED_MANA_POTION = register("refined_mana_potion",
            p -> new ManaPotionItem(p, 50, 20 * 120), manaPotion());
    public static final Item ADVANCED_MANA_POTION = register("advanced_mana_potion",
            p -> new ManaPotionItem(p, 100, 20 * 180), manaPotion());

    // ── Mythical weapons ─────────────────────────────────────────────────────
    public static final Item MAGIC_STAFF = register("magic_staff", MagicStaffItem::new,
            new Item.Properties().durability(250));
    /**
     * durability(32) comes after sword(...), so it replaces the durability that the iron material
     * would give.
     */
    public static final Item CRYSTAL_KNIFE = register("crystal_knife", CrystalKnifeItem::new,
            new Item.Properties().sword(ToolMaterial.IRON, 1.0f, -2.0f).durability(32));
    /**
     * Every new Rift Sword stack starts with the lore returned by RiftSwordItem.buildLore(0).
     */
    public static final Item RIFT_SWORD = register("rift_sword", RiftSwordItem::new,
            new Item.Properties().sword(ToolMaterial.NETHERITE, 3.0f, -2.4f)
                    .component(DataComponents.LORE, new ItemLore(RiftSwordItem.buildLore(0))));
    /**
     * The Crystarite Scythe reuses these same 4.0 and -2.8 values with the Crystarite material.
     */
    public static final Item SCYTHE = register("scythe", ScytheItem::new,
            new Item.Properties().sword(ToolMaterial.NETHERITE, 4.0f, -2.8f));
    public static final Item BATTLE_AXE = register("battle_axe", BattleAxeItem::new, new Item.Properties());

    // ── Creature drops and spawn eggs ────────────────────────────────────────
    public static final Item MINOTAUR_HORN = register("minotaur_horn", Item::new, new Item.Properties());
    public static final Item DRAKE_SCALE = register("drake_scale", Item::new, new Item.Properties());
    /**
     * A Mana Well must hold one Drake Claw and one Minotaur Horn before a Netherite item can
     * become Crystarite.
     */
    public static final Item DRAKE_CLAW = register("drake_claw", Item::new, new Item.Properties());
    /**
     * Reading ModEntityTypes fields here initialises that class if it has not already run.
     */
    public static final Item MINOTAUR_SPAWN_EGG = register("minotaur_spawn_egg", SpawnEggItem::new,
            new Item.Properties().spawnEgg(ModEntityTypes.MINOTAUR));
    public static final Item STARVY_SPAWN_EGG = register("starvy_spawn_egg", SpawnEggItem::new,
            new Item.Properties().spawnEgg(ModEntityTypes.STARVY));
    public static final Item NIGHTSTALKER_DRAKE_SPAWN_EGG = register("nightstalker_drake_spawn_egg", SpawnEggItem::new,
            new Item.Properties().spawnEgg(ModEntityTypes.NIGHTSTALKER_DRAKE));

    // ── Foods ────────────────────────────────────────────────────────────────
    public static final Item ARCANE_BEETROOT = register("arcane_beetroot",
            p -> new ArcaneBeetrootItem(p, 20 * 180, 0),
            new Item.Properties().food(alwaysEdibleFood(2, 0.6f)));
    /**
     * Differs from Arcane Beetroot only in its last constructor argument, 1 instead of 0, and both
     * pass 20 × 180 = 3600 ticks. The Mana Well makes this one from a Beetroot after 10 Lapis
     * Blocks.
     */
    public static final Item ENCHANTED_ARCANE_BEETROOT = register("enchanted_arcane_beetroot",
            p -> new ArcaneBeetrootItem(p, 20 * 180, 1),
            new Item.Properties().food(alwaysEdibleFood(2, 0.6f)));
    /**
     * The two desserts share BerryDessertItem and differ only in its boolean, which is true for
     * the glow berry one.
     */
    public static final Item SWEET_BERRY_DESSERT = register("sweet_berry_dessert",
            p -> new BerryDessertItem(p, false),
            new Item.Properties().food(food(6, 0.5f)));
    public static final Item GLOW_BERRY_DESSERT = register("glow_berry_dessert",
            p -> new BerryDessertItem(p, true),
            new Item.Properties().food(food(6, 0.5f)));
    /** Food values come from each bowl's own food component (see {@link HomemadeSoupItem#create}). */
    public static final Item HOMEMADE_SOUP = register("homemade_soup", HomemadeSoupItem::new,
            new Item.Properties().stacksTo(1).food(food(0, 0f)));
    /** Food values come from each sandwich's own food component (see {@link SandwichInteractions}). */
    public static final Item HOMEMADE_SANDWICH = register("homemade_sandwich", HomemadeSandwichItem::new,
            new Item.Properties().food(food(0, 0f)));

    // ── Blocks ───────────────────────────────────────────────────────────────
    public static final Item MANA_WELL = register("mana_well",
            p -> new BlockItem(ModBlocks.MANA_WELL, p), new Item.Properties());
    /**
     * One item places both the standing and the wall torch block, so both ModBlocks fields are
     * read here.
     */
    public static final Item MAGIC_BLAZE_TORCH = register("magic_blaze_torch",
            p -> new MagicBlazeTorchItem(ModBlocks.MAGIC_BLAZE_TORCH, ModBlocks.MAGIC_BLAZE_TORCH_WALL, p),
            new Item.Properties());

    // ── Old Bundle ───────────────────────────────────────────────────────────
    public static final Item OLD_BUNDLE = register("old_bundle", OldBundleItem::new, new Item.Properties());

    // ── Crystarite armor ─────────────────────────────────────────────────────
    public static final Item CRYSTARITE_HELMET = register("crystarite_helmet", Item::new,
            new Item.Properties().humanoidArmor(CrystariteArmorMaterial.INSTANCE, ArmorType.HELMET));
    /**
     * All four armour pieces share CrystariteArmorMaterial.INSTANCE and differ only in ArmorType,
     * and each is the Mana Well's upgrade result for the matching Netherite piece.
     */
    public static final Item CRYSTARITE_CHESTPLATE = register("crystarite_chestplate", Item::new,
            new Item.Properties().humanoidArmor(CrystariteArmorMaterial.INSTANCE, ArmorType.CHESTPLATE));
    public static final Item CRYSTARITE_LEGGINGS = register("crystarite_leggings", Item::new,
            new Item.Properties().humanoidArmor(CrystariteArmorMaterial.INSTANCE, ArmorType.LEGGINGS));
    public static final Item CRYSTARITE_BOOTS = register("crystarite_boots", Item::new,
            new Item.Properties().humanoidArmor(CrystariteArmorMaterial.INSTANCE, ArmorType.BOOTS));

    // ── Crystarite tools ─────────────────────────────────────────────────────
    public static final Item CRYSTARITE_SHOVEL = register("crystarite_shovel",
            p -> new ShovelItem(CrystariteToolMaterial.INSTANCE,
                    CrystariteToolMaterial.SHOVEL_DAMAGE_BASELINE, CrystariteToolMaterial.SHOVEL_SPEED_BASELINE, p),
            new Item.Properties());
    /**
     * The pickaxe and sword are plain Items set up through Properties, while shovel, axe and hoe
     * use their vanilla classes, which add their block-use actions.
     */
    public static final Item CRYSTARITE_PICKAXE = register("crystarite_pickaxe", Item::new,
            new Item.Properties().pickaxe(CrystariteToolMaterial.INSTANCE,
                    CrystariteToolMaterial.PICKAXE_DAMAGE_BASELINE, CrystariteToolMaterial.PICKAXE_SPEED_BASELINE));
    public static final Item CRYSTARITE_AXE = register("crystarite_axe",
            p -> new AxeItem(CrystariteToolMaterial.INSTANCE,
                    CrystariteToolMaterial.AXE_DAMAGE_BASELINE, CrystariteToolMaterial.AXE_SPEED_BASELINE, p),
            new Item.Properties());
    public static final Item CRYSTARITE_HOE = register("crystarite_hoe",
            p -> new HoeItem(CrystariteToolMaterial.INSTANCE,
                    CrystariteToolMaterial.HOE_DAMAGE_BASELINE, CrystariteToolMaterial.HOE_SPEED_BASELINE, p),
            new Item.Properties());

    // ── Crystarite weapons ───────────────────────────────────────────────────
    public static final Item CRYSTARITE_SWORD = register("crystarite_sword", Item::new,
            new Item.Properties().sword(CrystariteToolMaterial.INSTANCE,
                    CrystariteToolMaterial.SWORD_DAMAGE_BASELINE, CrystariteToolMaterial.SWORD_SPEED_BASELINE));
    /**
     * Uses the same damage and speed baselines as CRYSTARITE_SWORD, and its starting lore is built
     * with CrystariteRiftSwordItem.MAX_CHARGES as the second argument.
     */
    public static final Item CRYSTARITE_RIFT_SWORD = register("crystarite_rift_sword", CrystariteRiftSwordItem::new,
            new Item.Properties().sword(CrystariteToolMaterial.INSTANCE,
                    CrystariteToolMaterial.SWORD_DAMAGE_BASELINE, CrystariteToolMaterial.SWORD_SPEED_BASELINE)
                    .component(DataComponents.LORE,
                            new ItemLore(RiftSwordItem.buildLore(0, CrystariteRiftSwordItem.MAX_CHARGES))));
    public static final Item CRYSTARITE_SCYTHE = register("crystarite_scythe", CrystariteScytheItem::new,
            new Item.Properties().sword(CrystariteToolMaterial.INSTANCE, 4.0f, -2.8f));
    public static final Item CRYSTARITE_BATTLE_AXE = register("crystarite_battle_axe", CrystariteBattleAxeItem::new,
            new Item.Properties());

    // ── Helpers ──────────────────────────────────────────────────────────────

    private static Item register(String name, Function<Item.Properties, Item> factory, Item.Properties properties) {
        // Every id lives in the adventurermod namespace under the given name.
        ResourceKey<Item> key = ResourceKey.create(
                Registries.ITEM,
                Identifier.fromNamespaceAndPath("adventurermod", name)
        );
        // setId must run before the factory, because the item is constructed from these properties
        // and takes its id from them.
        Item item = factory.apply(properties.setId(key));
        // Registry.register returns the item it was given, which becomes the field's value.
        return Registry.register(BuiltInRegistries.ITEM, key, item);
    }

    /**
     * For example, food(6, 0.5f) for the desserts gives 6 nutrition and 6 × 0.5 × 2 = 6
     * saturation.
     */
    private static FoodProperties food(int nutrition, float saturationModifier) {
        return new FoodProperties.Builder().nutrition(nutrition).saturationModifier(saturationModifier).build();
    }

    private static FoodProperties alwaysEdibleFood(int nutrition, float saturationModifier) {
        // alwaysEdible lets both beetroots be eaten even when the hunger bar is full.
        return new FoodProperties.Builder().nutrition(nutrition).saturationModifier(saturationModifier)
                .alwaysEdible().build();
    }

    /** A drinkable potion item that leaves a glass bottle (see {@link ManaPotionItem}). */
    private static Item.Properties manaPotion() {
        // stacksTo(1) keeps each potion in its own stack, and DEFAULT_DRINK makes it a drink
        // rather than food.
        return new Item.Properties().stacksTo(1).component(DataComponents.CONSUMABLE, Consumables.DEFAULT_DRINK);
    }

    /**
     * Calling it again has no further effect, because class initialisation runs only once.
     */
    public static void initialize() {
        // Calling this loads the class, which runs the static registrations
    }
}
