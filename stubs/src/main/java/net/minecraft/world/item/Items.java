// Stand-in for Minecraft's Items: the vanilla items the mod names, registered under their ids.
package net.minecraft.world.item;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.component.Consumable;
import net.minecraft.world.item.component.Consumables;
import net.minecraft.world.item.consume_effects.ApplyStatusEffectsConsumeEffect;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.item.equipment.EquipmentAsset;
import net.minecraft.world.item.equipment.EquipmentAssets;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    private Items() {}

    /**
     * AIR is a plain Item here, with no block behind it. In Minecraft it is an AirItem registered
     * for the air block.
     */
    public static final Item AIR = register("air", new Item.Properties());

    // ── Materials and drops ──────────────────────────────────────────────────
    public static final Item AMETHYST_SHARD = register("amethyst_shard");
    public static final Item ARROW = register("arrow");
    public static final Item BLAZE_ROD = register("blaze_rod");
    public static final Item BONE = register("bone");
    public static final Item BOWL = register("bowl");
    public static final Item CLAY_BALL = register("clay_ball");
    public static final Item COAL = register("coal");
    public static final Item COPPER_INGOT = register("copper_ingot");
    public static final Item DIAMOND = register("diamond");
    public static final Item EGG = register("egg", new Item.Properties().stacksTo(16));
    public static final Item EMERALD = register("emerald");
    public static final Item ENDER_PEARL = register("ender_pearl", new Item.Properties().stacksTo(16));
    public static final Item EXPERIENCE_BOTTLE = register("experience_bottle");
    public static final Item FEATHER = register("feather");
    public static final Item GLASS_BOTTLE = register("glass_bottle");
    public static final Item GOLD_INGOT = register("gold_ingot");
    public static final Item GOLD_NUGGET = register("gold_nugget");
    public static final Item GUNPOWDER = register("gunpowder");
    public static final Item IRON_INGOT = register("iron_ingot");
    public static final Item KELP = register("kelp");
    public static final Item LEATHER = register("leather");
    public static final Item MAGMA_CREAM = register("magma_cream");
    public static final Item NETHER_WART = register("nether_wart");
    public static final Item NETHERITE_INGOT = register("netherite_ingot");
    public static final Item NETHERITE_SCRAP = register("netherite_scrap");
    public static final Item NETHERITE_UPGRADE_SMITHING_TEMPLATE = register("netherite_upgrade_smithing_template");
    public static final Item QUARTZ = register("quartz");
    public static final Item REDSTONE = register("redstone");
    public static final Item SNOWBALL = register("snowball", new Item.Properties().stacksTo(16));
    public static final Item SPECTRAL_ARROW = register("spectral_arrow");
    public static final Item STRING = register("string");
    public static final Item WHEAT = register("wheat");
    public static final Item WHEAT_SEEDS = register("wheat_seeds");
    public static final Item WITHER_SKELETON_SKULL = register("wither_skeleton_skull");

    // ── Blocks as items ──────────────────────────────────────────────────────
    public static final Item COAL_BLOCK = register("coal_block");
    public static final Item DIAMOND_BLOCK = blockItem(Blocks.DIAMOND_BLOCK);
    /**
     * GOLD_BLOCK and the other blocks, flowers and mushrooms below are plain Items. Minecraft
     * registers each of them as a BlockItem tied to its block, which this stub does only for
     * DIAMOND_BLOCK and the carpets.
     */
    public static final Item GOLD_BLOCK = register("gold_block");
    public static final Item IRON_BLOCK = register("iron_block");
    public static final Item LAPIS_BLOCK = register("lapis_block");
    public static final Item COBBLED_DEEPSLATE = register("cobbled_deepslate");
    public static final Item OBSIDIAN = register("obsidian");
    public static final Item SAND = register("sand");
    public static final Item SCULK_CATALYST = register("sculk_catalyst");
    public static final Item SCULK_SENSOR = register("sculk_sensor");
    public static final Item SPONGE = register("sponge");
    public static final Item TNT = register("tnt");
    public static final Item WHITE_WOOL = register("white_wool");
    public static final Item POPPY = register("poppy");
    public static final Item DANDELION = register("dandelion");
    public static final Item GOLDEN_DANDELION = register("golden_dandelion");
    public static final Item ALLIUM = register("allium");
    public static final Item AZURE_BLUET = register("azure_bluet");
    public static final Item BLUE_ORCHID = register("blue_orchid");
    public static final Item CORNFLOWER = register("cornflower");
    public static final Item LILY_OF_THE_VALLEY = register("lily_of_the_valley");
    public static final Item OXEYE_DAISY = register("oxeye_daisy");
    public static final Item ORANGE_TULIP = register("orange_tulip");
    public static final Item PINK_TULIP = register("pink_tulip");
    public static final Item RED_TULIP = register("red_tulip");
    public static final Item WHITE_TULIP = register("white_tulip");
    public static final Item WITHER_ROSE = register("wither_rose");
    public static final Item BROWN_MUSHROOM = register("brown_mushroom");
    public static final Item RED_MUSHROOM = register("red_mushroom");
    public static final Item MUSHROOM_STEM = register("mushroom_stem");

    // ── Single items ─────────────────────────────────────────────────────────
    public static final Item WRITTEN_BOOK = register("written_book", WrittenBookItem::new, new Item.Properties().stacksTo(16));
    public static final Item POTION = register("potion", PotionItem::new, new Item.Properties().stacksTo(1).component(
            net.minecraft.core.component.DataComponents.CONSUMABLE, Consumables.DEFAULT_DRINK));
    public static final Item FILLED_MAP = register("filled_map", MapItem::new, new Item.Properties());
    public static final Item WATER_BUCKET = register("water_bucket", new Item.Properties().stacksTo(1));
    public static final Item SADDLE = register("saddle", new Item.Properties().stacksTo(1));
    public static final Item BUNDLE = register("bundle", new Item.Properties().stacksTo(1));
    public static final ByColor DYED_BUNDLE = new ByColor(color -> register(color.getName() + "_bundle", new Item.Properties().stacksTo(1)));
    public static final Item SHEARS = register("shears", new Item.Properties().durability(238));
    public static final Item SHIELD = register("shield", ShieldItem::new, new Item.Properties().durability(336));
    public static final Item BOW = register("bow", new Item.Properties().durability(384));
    public static final Item CROSSBOW = register("crossbow", new Item.Properties().durability(465));
    public static final Item TRIDENT = register("trident", new Item.Properties().durability(250));
    public static final Item MACE = register("mace", new Item.Properties().durability(500));

    // ── Food ─────────────────────────────────────────────────────────────────
    public static final Item APPLE = food("apple", 4, 0.3f);
    public static final Item BREAD = food("bread", 5, 0.6f);
    public static final Item BEEF = food("beef", 3, 0.3f);
    public static final Item COOKED_BEEF = food("cooked_beef", 8, 0.8f);
    public static final Item PORKCHOP = food("porkchop", 3, 0.3f);
    public static final Item COOKED_PORKCHOP = food("cooked_porkchop", 8, 0.8f);
    public static final Item CHICKEN = food("chicken", 2, 0.3f, new MobEffectInstance(MobEffects.HUNGER, 600, 0), 0.3f);
    public static final Item COOKED_CHICKEN = food("cooked_chicken", 6, 0.6f);
    public static final Item MUTTON = food("mutton", 2, 0.3f);
    public static final Item COOKED_MUTTON = food("cooked_mutton", 6, 0.8f);
    public static final Item RABBIT = food("rabbit", 3, 0.3f);
    public static final Item COOKED_RABBIT = food("cooked_rabbit", 5, 0.6f);
    public static final Item COD = food("cod", 2, 0.1f);
    public static final Item CARROT = food("carrot", 3, 0.6f);
    public static final Item POTATO = food("potato", 1, 0.3f);
    public static final Item BEETROOT = food("beetroot", 1, 0.6f);
    public static final Item GOLDEN_CARROT = food("golden_carrot", 6, 1.2f);
    public static final Item ROTTEN_FLESH = food("rotten_flesh", 4, 0.1f, new MobEffectInstance(MobEffects.HUNGER, 600, 0), 0.8f);
    public static final Item SPIDER_EYE = food("spider_eye", 2, 0.8f, new MobEffectInstance(MobEffects.POISON, 100, 0), 1f);
    public static final Item SWEET_BERRIES = food("sweet_berries", 2, 0.1f);
    public static final Item GLOW_BERRIES = food("glow_berries", 2, 0.1f);
    public static final Item CHORUS_FRUIT = register("chorus_fruit", new Item.Properties().food(alwaysEdible(4, 0.3f)));
    public static final Item GOLDEN_APPLE = register("golden_apple", new Item.Properties().food(alwaysEdible(4, 1.2f), Consumables.defaultFood()
            .onConsume(new ApplyStatusEffectsConsumeEffect(java.util.List.of(
                    new MobEffectInstance(MobEffects.REGENERATION, 100, 1), new MobEffectInstance(MobEffects.ABSORPTION, 2400, 0)), 1f))
            .build()));
    public static final Item ENCHANTED_GOLDEN_APPLE = register("enchanted_golden_apple", new Item.Properties().food(alwaysEdible(4, 1.2f), Consumables.defaultFood()
            .onConsume(new ApplyStatusEffectsConsumeEffect(java.util.List.of(
                    new MobEffectInstance(MobEffects.REGENERATION, 400, 1), new MobEffectInstance(MobEffects.RESISTANCE, 6000, 0),
                    new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 6000, 0), new MobEffectInstance(MobEffects.ABSORPTION, 2400, 3)), 1f))
            .build()));
    public static final Item MUSHROOM_STEW = register("mushroom_stew", new Item.Properties().stacksTo(1).food(food(6, 0.6f)));
    public static final Item RABBIT_STEW = register("rabbit_stew", new Item.Properties().stacksTo(1).food(food(10, 0.6f)));
    public static final Item BEETROOT_SOUP = register("beetroot_soup", new Item.Properties().stacksTo(1).food(food(6, 0.6f)));
    public static final Item SUSPICIOUS_STEW = register("suspicious_stew", new Item.Properties().stacksTo(1).food(alwaysEdible(6, 0.6f)));

    // ── Tools and weapons ────────────────────────────────────────────────────
    public static final Item WOODEN_SWORD = sword("wooden_sword", ToolMaterial.WOOD);
    public static final Item STONE_SWORD = sword("stone_sword", ToolMaterial.STONE);
    public static final Item IRON_SWORD = sword("iron_sword", ToolMaterial.IRON);
    public static final Item DIAMOND_SWORD = sword("diamond_sword", ToolMaterial.DIAMOND);
    public static final Item NETHERITE_SWORD = sword("netherite_sword", ToolMaterial.NETHERITE);
    public static final Item WOODEN_AXE = tool("wooden_axe", p -> new AxeItem(ToolMaterial.WOOD, 6f, -3.2f, p));
    public static final Item STONE_AXE = tool("stone_axe", p -> new AxeItem(ToolMaterial.STONE, 7f, -3.2f, p));
    public static final Item IRON_AXE = tool("iron_axe", p -> new AxeItem(ToolMaterial.IRON, 6f, -3.1f, p));
    public static final Item DIAMOND_AXE = tool("diamond_axe", p -> new AxeItem(ToolMaterial.DIAMOND, 5f, -3f, p));
    public static final Item NETHERITE_AXE = tool("netherite_axe", p -> new AxeItem(ToolMaterial.NETHERITE, 5f, -3f, p));
    public static final Item WOODEN_SHOVEL = tool("wooden_shovel", p -> new ShovelItem(ToolMaterial.WOOD, 1.5f, -3f, p));
    public static final Item IRON_SHOVEL = tool("iron_shovel", p -> new ShovelItem(ToolMaterial.IRON, 1.5f, -3f, p));
    public static final Item NETHERITE_SHOVEL = tool("netherite_shovel", p -> new ShovelItem(ToolMaterial.NETHERITE, 1.5f, -3f, p));
    public static final Item NETHERITE_PICKAXE = tool("netherite_pickaxe", p -> new Item(p.pickaxe(ToolMaterial.NETHERITE, 1f, -2.8f)));
    public static final Item NETHERITE_HOE = tool("netherite_hoe", p -> new HoeItem(ToolMaterial.NETHERITE, -4f, 0f, p));

    // ── Armour ───────────────────────────────────────────────────────────────
    private static final ArmorMaterial LEATHER_ARMOR = armorMaterial("leather", 5, 1, 3, 2, 1, 15, 0f, 0f, "repairs_leather_armor");
    private static final ArmorMaterial CHAINMAIL_ARMOR = armorMaterial("chainmail", 15, 2, 5, 4, 1, 12, 0f, 0f, "repairs_chain_armor");
    private static final ArmorMaterial IRON_ARMOR = armorMaterial("iron", 15, 2, 6, 5, 2, 9, 0f, 0f, "repairs_iron_armor");
    private static final ArmorMaterial DIAMOND_ARMOR = armorMaterial("diamond", 33, 3, 8, 6, 3, 10, 2f, 0f, "repairs_diamond_armor");
    private static final ArmorMaterial NETHERITE_ARMOR = armorMaterial("netherite", 37, 3, 8, 6, 3, 15, 3f, 0.1f, "repairs_netherite_armor");

    public static final Item LEATHER_HELMET = armor("leather_helmet", LEATHER_ARMOR, ArmorType.HELMET);
    public static final Item LEATHER_CHESTPLATE = armor("leather_chestplate", LEATHER_ARMOR, ArmorType.CHESTPLATE);
    public static final Item LEATHER_LEGGINGS = armor("leather_leggings", LEATHER_ARMOR, ArmorType.LEGGINGS);
    public static final Item LEATHER_BOOTS = armor("leather_boots", LEATHER_ARMOR, ArmorType.BOOTS);
    public static final Item CHAINMAIL_HELMET = armor("chainmail_helmet", CHAINMAIL_ARMOR, ArmorType.HELMET);
    public static final Item CHAINMAIL_CHESTPLATE = armor("chainmail_chestplate", CHAINMAIL_ARMOR, ArmorType.CHESTPLATE);
    public static final Item CHAINMAIL_LEGGINGS = armor("chainmail_leggings", CHAINMAIL_ARMOR, ArmorType.LEGGINGS);
    public static final Item CHAINMAIL_BOOTS = armor("chainmail_boots", CHAINMAIL_ARMOR, ArmorType.BOOTS);
    public static final Item IRON_HELMET = armor("iron_helmet", IRON_ARMOR, ArmorType.HELMET);
    public static final Item IRON_CHESTPLATE = armor("iron_chestplate", IRON_ARMOR, ArmorType.CHESTPLATE);
    public static final Item IRON_LEGGINGS = armor("iron_leggings", IRON_ARMOR, ArmorType.LEGGINGS);
    public static final Item IRON_BOOTS = armor("iron_boots", IRON_ARMOR, ArmorType.BOOTS);
    public static final Item DIAMOND_HELMET = armor("diamond_helmet", DIAMOND_ARMOR, ArmorType.HELMET);
    public static final Item DIAMOND_CHESTPLATE = armor("diamond_chestplate", DIAMOND_ARMOR, ArmorType.CHESTPLATE);
    public static final Item DIAMOND_LEGGINGS = armor("diamond_leggings", DIAMOND_ARMOR, ArmorType.LEGGINGS);
    public static final Item DIAMOND_BOOTS = armor("diamond_boots", DIAMOND_ARMOR, ArmorType.BOOTS);
    public static final Item NETHERITE_HELMET = armor("netherite_helmet", NETHERITE_ARMOR, ArmorType.HELMET);
    public static final Item NETHERITE_CHESTPLATE = armor("netherite_chestplate", NETHERITE_ARMOR, ArmorType.CHESTPLATE);
    public static final Item NETHERITE_LEGGINGS = armor("netherite_leggings", NETHERITE_ARMOR, ArmorType.LEGGINGS);
    public static final Item NETHERITE_BOOTS = armor("netherite_boots", NETHERITE_ARMOR, ArmorType.BOOTS);

    static {
        // The carpets' items, for the carpet blocks there are.
        for (DyeColor color : DyeColor.values()) {
            // A carpet item is made only if its carpet block is already in the block registry when
            // this runs, and it gets no field of its own. In Minecraft, each carpet colour has its
            // own Items field.
            Block carpet = BuiltInRegistries.BLOCK.getValue(Identifier.withDefaultNamespace(color.getName() + "_carpet"));
            if (carpet != null) blockItem(carpet);
        }
        // Vanilla's repair tags (not among the tags ItemTags lists): the ingots and leather repair their armour and tools.
        bind(LEATHER, tag("repairs_leather_armor"));
        // In Minecraft these item tags are filled from data-pack tag files when tags load. Here
        // each tag is bound once in code, to the single item named, when Items is first loaded.
        bind(IRON_INGOT, tag("repairs_chain_armor"));
        bind(IRON_INGOT, tag("repairs_iron_armor"));
        bind(DIAMOND, tag("repairs_diamond_armor"));
        bind(NETHERITE_INGOT, tag("repairs_netherite_armor"));
        bind(IRON_INGOT, tag("iron_tool_materials"));
        bind(DIAMOND, tag("diamond_tool_materials"));
        bind(NETHERITE_INGOT, tag("netherite_tool_materials"));
        bind(GOLD_INGOT, tag("gold_tool_materials"));
    }

    /** An item in each of the sixteen dye colours. */
    public static final class ByColor {
        private final Map<DyeColor, Item> items = new EnumMap<>(DyeColor.class);

        ByColor(Function<DyeColor, Item> factory) {
            for (DyeColor color : DyeColor.values()) items.put(color, factory.apply(color));
        }

        public Item pick(DyeColor color) { return items.get(color); }
    }

    // ── helpers ──────────────────────────────────────────────────────────────

    private static Item register(String name) {
        return register(name, new Item.Properties());
    }

    private static Item register(String name, Item.Properties properties) {
        return register(name, Item::new, properties);
    }

    private static Item register(String name, Function<Item.Properties, Item> factory, Item.Properties properties) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name));
        Item item = factory.apply(properties.setId(key));
        BuiltInRegistries.ITEM.register(key, item);
        return item;
    }

    /** The block's item, under the block's id. */
    private static Item blockItem(Block block) {
        return register(BuiltInRegistries.BLOCK.getKey(block).getPath(), p -> new BlockItem(block, p), new Item.Properties());
    }

    private static FoodProperties food(int nutrition, float saturationModifier) {
        return new FoodProperties.Builder().nutrition(nutrition).saturationModifier(saturationModifier).build();
    }

    private static FoodProperties alwaysEdible(int nutrition, float saturationModifier) {
        return new FoodProperties.Builder().nutrition(nutrition).saturationModifier(saturationModifier).alwaysEdible().build();
    }

    private static Item food(String name, int nutrition, float saturationModifier) {
        return register(name, new Item.Properties().food(food(nutrition, saturationModifier)));
    }

    private static Item food(String name, int nutrition, float saturationModifier, MobEffectInstance effect, float chance) {
        Consumable consumable = Consumables.defaultFood().onConsume(new ApplyStatusEffectsConsumeEffect(effect, chance)).build();
        return register(name, new Item.Properties().food(food(nutrition, saturationModifier), consumable));
    }

    private static Item sword(String name, ToolMaterial material) {
        return register(name, p -> new Item(p.sword(material, 3f, -2.4f)), new Item.Properties());
    }

    private static Item tool(String name, Function<Item.Properties, Item> factory) {
        return register(name, factory, new Item.Properties());
    }

    private static ArmorMaterial armorMaterial(String name, int durability, int helmet, int chestplate, int leggings, int boots,
                                               int enchantmentValue, float toughness, float knockbackResistance, String repairTag) {
        Map<ArmorType, Integer> defense = new EnumMap<>(ArmorType.class);
        defense.put(ArmorType.HELMET, helmet);
        defense.put(ArmorType.CHESTPLATE, chestplate);
        defense.put(ArmorType.LEGGINGS, leggings);
        defense.put(ArmorType.BOOTS, boots);
        ResourceKey<EquipmentAsset> asset = ResourceKey.create(EquipmentAssets.ROOT_ID, Identifier.withDefaultNamespace(name));
        return new ArmorMaterial(durability, defense, enchantmentValue, null, toughness, knockbackResistance, tag(repairTag), asset);
    }

    private static Item armor(String name, ArmorMaterial material, ArmorType type) {
        return register(name, new Item.Properties().humanoidArmor(material, type));
    }

    private static void bind(Item item, TagKey<Item> tag) {
        BuiltInRegistries.ITEM.getResourceKey(item).flatMap(BuiltInRegistries.ITEM::get).ifPresent(h -> h.bindTag(tag));
    }

    private static TagKey<Item> tag(String name) {
        return TagKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name));
    }
}
