/*
 * Holds the fixed text and icons of an in-game guide book and the arithmetic that maps 1-based
 * page numbers to two-page spreads. The static fields are built in declaration order. The Resume
 * page and the topic pages are literal; the Summary page and the table of contents are generated
 * from the topic list as page 3 + index. ALL_PAGES joins Resume, Summary and topics in that order.
 * The spread helpers index into ALL_PAGES, but pageIcons and pageEffectIcons are keyed by literal
 * page numbers, so those switches have to track the order of the topic list.
 */
package com.example.client;

import com.example.ModDataComponents;
import com.example.ModItems;
import com.example.ModMobEffects;
import com.example.OldBundleItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;

/**
 * Text and icons of the Adventurer Guide Book.
 *
 * <p>Pages are numbered from 1: page 1 is the Resume, page 2 the Summary,
 * followed by one page per entry of {@link #TOPICS} (pages 3..13).
 *
 * <p>Each spread is two pages rendered side by side.
 *
 * <p>The summary and table-of-contents entries are generated from
 * {@link #TOPICS}.
 */
public final class GuideBookContent {

    private GuideBookContent() {}

    /**
     * A page is a title and its paragraphs in list order; buildSummaryPage calls the (title, List)
     * constructor directly, and the literal pages use the varargs form below.
     */
    public record GuidePage(String title, List<String> paragraphs) {
        // Convenience constructor for callsites that build pages inline with varargs.
        public GuidePage(String title, String... paragraphs) {
            // List.of turns the varargs array into an unmodifiable list and throws
            // NullPointerException if any paragraph is null; a page built from a title alone gets
            // an empty paragraph list.
            this(title, List.of(paragraphs));
        }
    }

    /**
     * Table-of-contents entry: title plus the 1-indexed page number where
     * that topic's content starts. Computed from {@link #TOPICS}.
     */
    public record TocEntry(String title, int page) {}

    /* ------------------------------------------------------------------------------------ */
    /* Special / static pages                                                                */
    /* ------------------------------------------------------------------------------------ */

    private static final GuidePage RESUME = new GuidePage(
            "Resume",
            "This guide was made to teach Adventurers how to survive, create and get stronger.",
            "The first thing an Adventurer should do is craft the Amaranth Paper with 1 Magic Crystal and 1 Paper, "
            + "it will show your stats and important info while in the offhand, and will unlock the Info GUI with the key, "
            + "in the next page you will find a summary."
    );

    /* ------------------------------------------------------------------------------------ */
    /* Body topic pages — pages 3..13                                                        */
    /* ------------------------------------------------------------------------------------ */

    private static final List<GuidePage> TOPICS = List.of(
            // ---- Page 3 — Level and Stats -----------------------------------------------
            new GuidePage(
                    "Level and Stats",
                    "Every human in this world was blessed with Level and Stats by God, Leveling up allows you to "
                    + "break your limits, grow stronger and unlock your hidden potential, "
                    + "you can Level Up by training your Stats or by simply Fighting and completing objectives.",
                    "Levels unlock the ability to learn new Skills and Spells, on Level 1 you can learn a Tier 1 Skill, "
                    + "on Level 2 you can learn a Tier 2 Spell, on level 4 you can learn a Tier 3 Skill, on Level 5 your "
                    + "eyes evolve and you can lock on into targets, on Level 6 you can learn a Tier 4 Spell, on Level 8 "
                    + "you can learn a Tier 5 Skill.",
                    "Stats can be trained doing whatever is related to them, much like muscles they will grow from "
                    + "repetition, you will only feel a difference in strength when achieving certain milestones, we "
                    + "describe those as Tiers or letters from J to SSS;",
                    "When you level up you will receive Gifts, these Gifts can be assigned to one of the Four Stats to "
                    + "improve it by One tier, you can't refund Gifts after using them.",
                    "Mobs also grow in strength, the stronger you are the more stronger foes you will be facing, "
                    + "they have variants and some even have powers that make them even deadlier, they can't be easily "
                    + "trapped, be careful."
            ),

            // ---- Page 4 — Quests --------------------------------------------------------
            new GuidePage(
                    "Quests",
                    "Nitwits are different from other Villagers, they have a different mindset, although they refuse "
                    + "to get a job they are willing to give one for their own benefits, nobody knows how they make "
                    + "money or get the rewards, people think they manipulate everyone and even control the Villagers "
                    + "Currency, some theories even tell they are the reason why Illagers exist.",
                    "Nitwits can grant Quests, objectives/requests that will reward you in experience or goods, you "
                    + "shouldn't trust them, but its only fair to use them for your own objectives, since their Quests "
                    + "are filled with Hidden/Forgotten Knowledge about the past of this world. If your Lucky you might "
                    + "find a Nitwit thats willing to give you many quests in a sequence, we will call them Story or "
                    + "Green Quests, others will give Random or Yellow requests."
            ),

            // ---- Page 5 — Grimoires -----------------------------------------------------
            new GuidePage(
                    "Grimoires",
                    "Can be crafted with Magic Crystals, and each Tier rolls a specific slot of Skill or Spell, "
                    + "there are rarities for each Tier, and even Legendary variations, when you get that Skill/Spell "
                    + "for the first time It will be Unlocked/Learned forever inside of your Adventurer Codex, "
                    + "you can select the Tier you want to replace, and the Skill/Spell you want to use."
            ),

            // ---- Page 6 — Magic Crystals ------------------------------------------------
            new GuidePage(
                    "Magic Crystals",
                    "Basic Magic Crystals can be used in a lot of ways, to make Grimoires that can be used to get "
                    + "Skills/Spells, to charge the Mana Well and much more, dropped by most agressive mobs.",
                    "Magic Crystal Pieces can be used to craft Magic Crystals.",
                    "Magic Crystal Chunks can be used in a Mana Well providing 5x more mana, or grinded in a "
                    + "Grindstone for Magic Crystals.",
                    "Volatile Crystals can be used to make a Tier 2 Grimoire and to create a big explosion with a "
                    + "Mana Well, dropped by Creepers.",
                    "Blazing Crystals can be used to make a Tier 3 Grimoire and to perfect Refined Mana Potions, "
                    + "dropped by Blazes.",
                    "Rift Crystals can be used to make a Tier 4 Grimoire, Rift Sword and charge it and to make a "
                    + "Draconic Crystal, dropped by Enderman.",
                    "Draconic Crystals crafted with Rift Crystals and Dragons Breath, can be used to make a Tier 5 "
                    + "Grimoire."
            ),

            // ---- Page 7 — Other Useful Drops --------------------------------------------
            new GuidePage(
                    "Other Useful Drops",
                    "Crystalized Bones can crafted Crystallized Bone Meal that grows a 3x3 area, drops from Skeletons.",
                    "Crystallized Spider Eyes can craft a Crystal Knife that poisons enemies, be eaten for bad "
                    + "effects, or put in a Soup or Sandwich to make them deadly, drops from Spiders.",
                    "Crystallized Slime can be used to remove curses from items, drops from Slimes.",
                    "Crystallized Rotten Flesh can be used to make Mana Potions, drops from Zombies",
                    "Magic String can be used to repair items with durability, drops from Spiders.",
                    "Magic Blaze Powder can craft Magic Blaze Torches that Smites nearby undead and heals passive "
                    + "entities, drops from Blazes.",
                    "Withering Crystals can be used in a Mana Well and by the Blacksmith Skill, drops from Wither Skeletons.",
                    "Old Bundles can give the player many different items when opened, they might give you valuables "
                    + "or rare items, they drop from humanoid undead mobs and have different loot based on your "
                    + "dimension, they break on use and carry whatever that being has when alive.",
                    "Drake Claws can be used to make Crystarite, drops from Nightstalker Drakes.",
                    "Drake Beef can be eaten or cooked, drops from Nightstaker Drakes.",
                    "Drake Scale is dropped by Nightstalker Drakes."
            ),

            // ---- Page 8 — Mana Potions --------------------------------------------------
            new GuidePage(
                    "Mana Potions",
                    "Infuse a Crystallized Rotten Flesh into any Potion or even Water to make a Mana Potion, refine "
                    + "it in your inventory with an Amethyst Shard to make a Refined Mana Potion, then infuse it with a "
                    + "Blazing Crystal to make Advanced Mana Potion.",
                    "The Advanced Mana Potion can be used to make the Mana Well, an very useful block, and the Magic Staff.",
                    "The Magic Staff can be used to cast spells 20% more powerful for 20% less mana."
            ),

            // ---- Page 9 — Mana Well -----------------------------------------------------
            new GuidePage(
                    "Mana Well",
                    "The Mana Well works by converting Magic Crystals into Mana, this Mana can be absorbed by "
                    + "Players while they Sneak, or used to make other Infusions.",
                    "Using a Quartz on a Mana Well with at least 100 Mana will turn it into a Enchanting XP Manager, "
                    + "you can deposit Vanilla XP by Sneaking, by converting more Quartz into XP or withdraw by Right "
                    + "Clicking with an empty hand or Glass Bottle.",
                    "Can be used with an Volatile Crystal or Withering Crystal.",
                    "Can make Enchanted Golden Apples or Enchanted Arcane Beetroot by placing 10 Gold or Lapis "
                    + "Blocks in a Full Mana Well, then an Apple or a Beetroot, respectively.",
                    "Can be used to Upgrade Netherite Items into Crystarite by using a Drake Claw and a Minotaur Horn on a Full Mana Well, then the item."
            ),

            // ---- Page 10 — Food Recipes -------------------------------------------------
            new GuidePage(
                    "Food Recipes",
                    "You can craft Arcane Beetroots with 8 Lapis and 1 Beetroot in a Crafting Table, eating them will "
                    + "grant Knowledge Effect, Enchanted Arcane Beetroots will grant Knowledge Effect level 2.",
                    "You can make Sandwiches by placing Bread in any block while Sneaking, then stacking Ingredients on "
                    + "it, closing with another Bread to finish, eating them will grant Strength Knowledge Effect.",
                    "You can make Soups by placing a Cauldron on top of a Magma Block to heat the water, placing up to "
                    + "4 Food Ingredients, up to 3 Flowers for their Suspicious Effects, and optionally Restone or "
                    + "Nether Wart to buff the duration of the Suspicious Effects, mix the broth with an Wooden Shovel, "
                    + "and collect with Bowls, Soups will gran Defence Knowledge Effect.",
                    "You can make Desserts with Sweet Berries or Glow Berries, they have a chance of regenerating "
                    + "health when eaten, and will grant Agility Knowledge Effect.",
                    "Mana Potions can be drunk to restone mana, and give Magic Knowledge Effect"
            ),

            // ---- Page 11 — Helpful Effects ----------------------------------------------
            new GuidePage(
                    "Helpful Effects",
                    "Knowledge Effect boost your brains capacity and improves Level XP Gain, there are also Strength, "
                    + "Defence, Agility and Magic Knowledge that boosts Stats XP gain, these effects can be achieved "
                    + "through specific Food, Stats Effects can't stack with each other but can with the Level Effect."
            ),

            // ---- Page 12 — Magic Creatures ----------------------------------------------
            new GuidePage(
                    "Magic Creatures",
                    "Starvies are small lizards that spawn in Spruce biomes, they can be tamed and bred with Rotten "
                    + "Flesh, once tamed they will open their Mounth and allow you to Store Items inside their stomach, "
                    + "you can carry them on your back by sneaking and right clicking.",
                    "Nightstalker Drakes are big Dragons that spawn in Plains and Savanna Biomes during the night, "
                    + "they are poweful enemies and will attack on sight, they can be tamed and bred with Pork, once "
                    + "tamed they can be Ridden, used to Follow the owner or Guard any place, they can grow stronger by "
                    + "fighting just like Players, they don't seem to have Stats, only Levels, when killed they give a "
                    + "lot of XP and drop Drake Scales, Beef and Claws, Drake Claws can be used to make Crystarite.",
                    "Minotaurs are very dangerous foes, they see you from very far away and rush with Kill Intent, "
                    + "they are very territorial and also attack hostile mobs, they have a chance to spawn with Battle "
                    + "Axes and maybe drop them when killed, theres no record of one being tamed, when killed they give "
                    + "a lot of XP and Beef, Leather and Minotaur Horn, Minotaur Horn can be used to craft Crystarite."
            ),

            // ---- Page 13 — Legendary Weapons --------------------------------------------
            new GuidePage(
                    "Legendary Weapons",
                    "There are a few Rare weapons that can be found or crafted.",
                    "Crystal Knifes can be crafted with Crystallized Spider Eye and a Magic Crystals, has very low "
                    + "durability but inflicts Poison on hit.",
                    "Rift Sword can be crafted with Netherite and Rift Crystals, can be charged with more Rift "
                    + "Crystals in a Mana Well, its a powerful blade with dimensional powers.",
                    "Scythe is an old weapon that was made by an very ancient evil civilization, its seen as Taboo, "
                    + "can rarely be found being held by Wither Skeletons, that might drop it, they have a bigger "
                    + "sweeping edge than the sword and can be used to block a single hit every 3 seconds much like a shield.",
                    "Battle Axe is a powerful axe that can rarely be found being held by Minotaurs, that might drop "
                    + "it, they have a powerful impact and can be used both as an Weapon and a Tool."
            )
    );

    /* ------------------------------------------------------------------------------------ */
    /* Static page 2 — Summary list                                                          */
    /*                                                                                       */
    /* The numbers in this list are generated from TOPICS so the page                        */
    /* references stay in sync with whatever pages the topics occupy.                        */
    /* ------------------------------------------------------------------------------------ */

    private static final GuidePage SUMMARY = buildSummaryPage();

    /* ------------------------------------------------------------------------------------ */
    /* All pages + ToC (built from TOPICS to avoid manual page-number maintenance)          */
    /* ------------------------------------------------------------------------------------ */

    public static final List<GuidePage> ALL_PAGES = buildAllPages();

    /**
     * Table of Contents rows. Each row's page is the 1-indexed page number
     * where that topic's content begins. Built from {@link #TOPICS}.
     */
    public static final List<TocEntry> TABLE_OF_CONTENTS = buildToc();

    /**
     * Runs during static initialization, which follows textual order; RESUME, SUMMARY and TOPICS
     * are all declared above ALL_PAGES, so they are set by now. Moving ALL_PAGES above any of them
     * would make this read null, and addAll on a null TOPICS would throw.
     */
    private static List<GuidePage> buildAllPages() {
        List<GuidePage> pages = new ArrayList<>();
        pages.add(RESUME);   // page 1
        pages.add(SUMMARY);  // page 2
        // The two fixed pages take indices 0 and 1, so topic i lands at index i + 2, which is page
        // 3 + i; buildToc and buildSummaryPage both rely on that offset.
        pages.addAll(TOPICS); // pages 3..13
        // The wrapper makes the shared list read-only, and the ArrayList behind it is referenced
        // nowhere else, so its contents stay as built.
        return Collections.unmodifiableList(pages);
    }

    /**
     * One entry per topic in list order: with 11 topics the first entry is (Level and Stats, 3)
     * and the last is (Legendary Weapons, 13).
     */
    private static List<TocEntry> buildToc() {
        List<TocEntry> entries = new ArrayList<>();
        for (int i = 0; i < TOPICS.size(); i++) {
            // 3 + i matches where buildAllPages places topic i: numbering starts at 1 and two
            // fixed pages come first.
            entries.add(new TocEntry(TOPICS.get(i).title(), 3 + i));
        }
        return Collections.unmodifiableList(entries);
    }

    /**
     * Called while SUMMARY is initialized, after TOPICS is already set because TOPICS is declared
     * first; SUMMARY in turn exists before buildAllPages reads it.
     */
    private static GuidePage buildSummaryPage() {
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < TOPICS.size(); i++) {
            // Topic title  ·····  page number, with a plain string of dots as filler.
            lines.add(TOPICS.get(i).title() + " ....... " + (3 + i));
        }
        // Each topic becomes one paragraph line, for example index 2 gives "Grimoires ....... 5".
        // The filler is a fixed seven-dot string, not padded to any width.
        return new GuidePage("Summary", lines);
    }

    /* ------------------------------------------------------------------------------------ */
    /* Spread/page math                                                                      */
    /* ------------------------------------------------------------------------------------ */

    /**
     * Each spread shows two pages (left + right).
     */
    public static int totalSpreads() {
        // Rounds up so an odd page count still gets a spread for its last page: 13 pages give (13
        // + 1) / 2 = 7 spreads, and spread 7 has only a left page.
        return (ALL_PAGES.size() + 1) / 2;
    }

    /**
     * Returns the 1-indexed spread that contains the given page number.
     * Pages 1/2 → spread 1, pages 3/4 → spread 2, 5/6 → spread 3, etc.
     */
    public static int spreadForPage(int pageNumber) {
        // No range check: page 13 gives 7, page 0 gives 0, a spread that leftPage and rightPage
        // reject, and page 14, which does not exist, still gives 7.
        return (pageNumber + 1) / 2;
    }

    /**
     * The left half of a spread, or null when the spread is out of range.
     */
    public static GuidePage leftPage(int spread) {
        // Left pages are the odd-numbered pages: spread 1 gives index 0 (Resume), spread 7 gives
        // index 12 (page 13).
        int index = (spread - 1) * 2;
        // Spread 0 or below yields a negative index and spread 8 or above an index of at least 14;
        // both return null instead of throwing.
        if (index < 0 || index >= ALL_PAGES.size()) return null;
        return ALL_PAGES.get(index);
    }

    /**
     * The right half of a spread, or null when the spread is out of range.
     */
    public static GuidePage rightPage(int spread) {
        // Right pages are the even-numbered pages, one past the left index: spread 1 gives index 1
        // (Summary), spread 6 gives index 11 (page 12).
        int index = (spread - 1) * 2 + 1;
        // With 13 pages the last spread has no right half: spread 7 gives index 13, equal to the
        // size, so null comes back even though the spread itself is valid.
        if (index < 0 || index >= ALL_PAGES.size()) return null;
        return ALL_PAGES.get(index);
    }

    /* ------------------------------------------------------------------------------------ */
    /* Per-page item icons                                                                   */
    /* ------------------------------------------------------------------------------------ */

    /**
     * Item icons rendered at the top of the page that owns them.
     * Keyed by 1-indexed page number. Unmapped pages render no icons.
     */
    public static List<ItemStack> pageIcons(int pageNumber) {
        // Keyed by literal page numbers, not by topic index or title, so inserting or reordering
        // TOPICS moves the text while these icons stay on the same numbers. Each call builds fresh
        // ItemStack objects inside an unmodifiable list.
        return switch (pageNumber) {
            // The Level and Stats page shows the paper item that the Resume page tells the reader
            // to craft first.
            case 3  -> List.of(new ItemStack(ModItems.AMARANTH_PAPER));
            // The Quests page shows a green and a yellow dyed bundle, the two colours that page
            // gives to Story and Random quests.
            case 4  -> List.of(
                    new ItemStack((ItemLike) Items.DYED_BUNDLE.pick(DyeColor.GREEN)),
                    new ItemStack((ItemLike) Items.DYED_BUNDLE.pick(DyeColor.YELLOW)));
            // The five grimoire items, first through fifth.
            case 5  -> List.of(
                    new ItemStack(ModItems.FIRST_GRIMOIRE),
                    new ItemStack(ModItems.SECOND_GRIMOIRE),
                    new ItemStack(ModItems.THIRD_GRIMOIRE),
                    new ItemStack(ModItems.FOURTH_GRIMOIRE),
                    new ItemStack(ModItems.FIFTH_GRIMOIRE));
            // Follows the order of the crystal paragraphs on page 6, then adds the Withering
            // Crystal, which page 6 does not describe.
            case 6  -> List.of(
                    new ItemStack(ModItems.MAGIC_CRYSTAL),
                    new ItemStack(ModItems.MAGIC_CRYSTAL_PIECE),
                    new ItemStack(ModItems.MAGIC_CRYSTAL_CHUNK),
                    new ItemStack(ModItems.VOLATILE_CRYSTAL),
                    new ItemStack(ModItems.BLAZING_CRYSTAL),
                    new ItemStack(ModItems.RIFT_CRYSTAL),
                    new ItemStack(ModItems.DRACONIC_CRYSTAL),
                    new ItemStack(ModItems.WITHERING_CRYSTAL));
            // Page 7 has 11 paragraphs and 11 icons, but the sets differ: the Withering Crystal it
            // describes is shown on page 6 instead, and the Crystallized Bone Meal made from the
            // bones takes its slot.
            case 7  -> List.of(
                    new ItemStack(ModItems.CRYSTALLIZED_BONE),
                    new ItemStack(ModItems.CRYSTALLIZED_BONE_MEAL),
                    new ItemStack(ModItems.CRYSTALLIZED_SPIDER_EYE),
                    new ItemStack(ModItems.CRYSTALLIZED_SLIME_BALL),
                    new ItemStack(ModItems.CRYSTALLIZED_ROTTEN_FLESH),
                    new ItemStack(ModItems.MAGIC_STRING),
                    new ItemStack(ModItems.MAGIC_BLAZE_POWDER),
                    new ItemStack(ModItems.OLD_BUNDLE),
                    new ItemStack(ModItems.DRAKE_CLAW),
                    new ItemStack(ModItems.DRAKE_BEEF),
                    new ItemStack(ModItems.DRAKE_SCALE));
            // The three potion stages in the order the page builds them, followed by the staff
            // crafted from the advanced potion.
            case 8  -> List.of(
                    new ItemStack(ModItems.BASIC_MANA_POTION),
                    new ItemStack(ModItems.REFINED_MANA_POTION),
                    new ItemStack(ModItems.ADVANCED_MANA_POTION),
                    new ItemStack(ModItems.MAGIC_STAFF));
            // Items from the page's Mana Well uses; the quartz and the experience bottle relate to
            // its XP manager paragraph.
            case 9  -> List.of(
                    new ItemStack(ModItems.MANA_WELL),
                    new ItemStack(ModItems.ENCHANTED_ARCANE_BEETROOT),
                    new ItemStack(Items.ENCHANTED_GOLDEN_APPLE),
                    new ItemStack(Items.QUARTZ),
                    new ItemStack(Items.EXPERIENCE_BOTTLE));
            // The basic mana potion also appears on page 8; each call creates separate stacks, so
            // the two lists never share a stack object.
            case 10 -> List.of(
                    new ItemStack(Items.BREAD),
                    new ItemStack(ModItems.HOMEMADE_SOUP),
                    new ItemStack(ModItems.SWEET_BERRY_DESSERT),
                    new ItemStack(ModItems.GLOW_BERRY_DESSERT),
                    new ItemStack(ModItems.BASIC_MANA_POTION));
            // Spawn eggs serve as the creature icons, in a different order from the page's
            // paragraphs.
            case 12 -> List.of(
                    new ItemStack(ModItems.MINOTAUR_SPAWN_EGG),
                    new ItemStack(ModItems.STARVY_SPAWN_EGG),
                    new ItemStack(ModItems.NIGHTSTALKER_DRAKE_SPAWN_EGG));
            // Same order as the weapon paragraphs on page 13.
            case 13 -> List.of(
                    new ItemStack(ModItems.CRYSTAL_KNIFE),
                    new ItemStack(ModItems.RIFT_SWORD),
                    new ItemStack(ModItems.SCYTHE),
                    new ItemStack(ModItems.BATTLE_AXE));
            // Pages 1, 2 and 11, and any number outside 1..13, get an empty list rather than null;
            // page 11 gets its icons from pageEffectIcons.
            default -> List.of();
        };
    }

    /**
     * Status-effect icons rendered at the top of the page that owns
     * them. Used on the Helpful Effects page (page 11) to show the five Knowledge effects.
     * Empty list = no effect icons.
     */
    public static List<Holder<MobEffect>> pageEffectIcons(int pageNumber) {
        // Only page 11 returns effect icons, and page 11 has no case in pageIcons, so no page gets
        // both kinds of icon.
        if (pageNumber == 11) {
            // General Knowledge first, then the four stat variants in the order the page names
            // them: Strength, Defence, Agility, Magic.
            return List.of(
                    ModMobEffects.KNOWLEDGE,
                    ModMobEffects.STRENGTH_KNOWLEDGE,
                    ModMobEffects.DEFENCE_KNOWLEDGE,
                    ModMobEffects.AGILITY_KNOWLEDGE,
                    ModMobEffects.MAGIC_KNOWLEDGE);
        }
        // Empty rather than null, so callers can iterate without a check.
        return List.of();
    }

    /**
     * Builds one Old Bundle stack with its BUNDLE_TYPE data component set to the given type, so
     * the stack carries that variant.
     */
    private static ItemStack bundleStack(OldBundleItem.BundleType type) {
        ItemStack stack = new ItemStack(ModItems.OLD_BUNDLE);
        stack.set(ModDataComponents.BUNDLE_TYPE, type);
        return stack;
    }
}
