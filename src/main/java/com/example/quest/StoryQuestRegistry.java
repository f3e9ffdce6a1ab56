/*
 * Builds a fixed, in-memory table of the story quests the first time the class is initialised, and
 * answers lookups by stage number. A static block fills STAGES through registerAll, which calls
 * register once for each stage from 1 to 56. register wraps each entry in a Quest whose id is
 * story_ plus the stage. After that the map is only read: get returns one stage, next returns the
 * stage after a completed one, and maxStage reports the last stage number. A stage number with no
 * entry gives null rather than an exception.
 */
package com.example.quest;

import com.example.ModItems;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * The full story-mode quest line. Each entry's title and lore is written in the
 * voice of the quest-giver.
 */
public final class StoryQuestRegistry {

    /**
     * Maps stage number to quest. It is written only while the class initialises, because register
     * is private and is reached only from registerAll in the static block. After that, get and
     * next only read it. A HashMap gives null for an absent key, so that is what callers get for
     * stage 0, negative numbers or anything above 56. If registerAll used the same stage number
     * twice, the later quest would replace the earlier one without any warning, because put
     * overwrites.
     */
    private static final Map<Integer, Quest> STAGES = new HashMap<>();
    /**
     * Highest registered stage. It is a literal and is not derived from STAGES, so it equals the
     * last register call (56) by value only. Adding a stage 57 leaves maxStage() reporting 56
     * until this constant is raised. Lowering it does not remove entries from the map, so get and
     * next would still return the higher stages.
     */
    private static final int MAX_STAGE = 56;

    static {
        // This block must come after STAGES is assigned, because static initialisers run in source
        // order. If it sat above the field declaration, register would put into a null map and
        // class initialisation would fail. The first call to any static method here, such as get
        // or maxStage, triggers this population. The JVM's class-initialisation locking means a
        // thread that can call get already sees the filled map.
        registerAll();
    }

    /**
     * The class cannot be instantiated. Every member is static, so one table is shared by all code
     * in the JVM.
     */
    private StoryQuestRegistry() {
    }

    /**
     * Direct lookup with no bounds check. get(1) returns the 12-wheat quest and get(56) the sculk
     * sensor quest, while get(0) or get(57) return null. Callers must therefore handle a missing
     * stage themselves.
     */
    public static Quest get(int stage) {
        // The int is boxed to an Integer key. HashMap matches keys with equals, so the same number
        // always finds the same entry, whatever Integer instance boxing produces.
        return STAGES.get(stage);
    }

    /**
     * Moves the story line forward from the last finished stage. next(0) gives stage 1 to a player
     * who has finished nothing, next(5) gives stage 6, and next(56) gives null, which is how the
     * end of the line shows. This relies on the stages in registerAll being contiguous: a gap
     * would make next return null early and end the line there.
     */
    public static Quest next(int completedStage) {
        // completedStage + 1 is plain int arithmetic. Passing Integer.MAX_VALUE wraps to
        // Integer.MIN_VALUE, which misses the map and returns null instead of throwing.
        return STAGES.get(completedStage + 1);
    }

    /**
     * Gives callers the end of the line, for example to compare a player's progress against it,
     * without fetching any quests. The value is not computed from the map's size.
     */
    public static int maxStage() {
        // Returns the private constant itself. Calling this method, unlike reading a compile-time
        // constant, triggers the class's initialisation if it has not happened yet.
        return MAX_STAGE;
    }

    /**
     * The only method that writes STAGES. A single stage argument serves as the map key and the
     * quest's stage number, and it also builds the id, so all three always agree for a given call.
     * Objective, title and reward are passed through unchanged.
     */
    private static void register(int stage, QuestObjective objective,
                                 String title, String lore, QuestReward reward) {
        // Builds the id by concatenation: stage 14, for example, gives story_14. The single lore
        // string goes into a one-element list made by List.of, which is unmodifiable and throws
        // NullPointerException for null lore, so null lore here would fail class initialisation.
        // put replaces any quest already stored under the same stage.
        STAGES.put(stage, new Quest("story_" + stage, stage, objective, title, List.of(lore), reward));
    }

    /**
     * Declares the whole story line, one register call per stage from 1 to 56, each with an
     * explicit stage number that matches its numbered marker. Objectives come from five factories:
     * retrieveItem with an item id and count, attackMob and killMob with a mob id and count,
     * findNaturalStructure with a structure id, and enterNether. Each reward is chained from
     * QuestReward.of(). Items are passed as ItemStack lambdas or LoreBookFactory method references
     * rather than built stacks, followed by a levelXp amount. Stage 10's reward has XP only.
     */
    private static void registerAll() {
        // 1
        register(1, QuestObjective.retrieveItem("minecraft:wheat", 12),
                "Low on Food",
                "I am kinda hungry, can you spare some bread? Just bring me 12 wheat and that'll fill me up for a while.",
                QuestReward.of().item(() -> new ItemStack(Items.BREAD, 2)).levelXp(50));

        // 2
        register(2, QuestObjective.attackMob("minecraft:iron_golem", 1),
                "A Grudge Against Golems",
                "That golem glared at me yesterday — I swear it did, right at me, for no reason. Go teach it some manners. Just the once — no need to finish the job.",
                QuestReward.of().item(() -> new ItemStack(Items.EMERALD, 1)).levelXp(50));

        // 3
        register(3, QuestObjective.retrieveItem("minecraft:porkchop", 1),
                "Something Different to Eat",
                "I want to eat something different today, is that so much to ask? Bring me one raw pork chop.",
                QuestReward.of().item(() -> new ItemStack(Items.EMERALD, 2)).levelXp(50));

        // 4
        register(4, QuestObjective.retrieveItem("minecraft:coal", 3),
                "Out of Fuel",
                "I forgot I ran out of fuel, and now I can't cook my meat! Bring me 3 coal before I have to eat it raw.",
                QuestReward.of().item(() -> new ItemStack(Items.COPPER_INGOT, 5)).levelXp(50));

        // 5
        register(5, QuestObjective.retrieveItem("minecraft:white_wool", 3),
                "Doubling the Bed",
                "I want to double the size of my bed! Bring me 3 wool and I'll finally have room to stretch out.",
                QuestReward.of().item(() -> new ItemStack(Items.EMERALD, 2)).levelXp(50));

        // 6
        register(6, QuestObjective.killMob("minecraft:zombie", 1),
                "Face Your Fear",
                "I'm scared of zombies, and that's exactly why I want to know more about them. Find one, kill it, and describe it to me afterward.",
                QuestReward.of().item(() -> new ItemStack(Items.SHIELD, 1)).levelXp(150));

        // 7
        register(7, QuestObjective.retrieveItem("minecraft:bone", 1),
                "No Muscles Required",
                "How are they even walking if they've got no muscles? Bring me one bone so I can study it properly.",
                QuestReward.of().item(() -> new ItemStack(Items.COOKED_BEEF, 3)).levelXp(150));

        // 8
        register(8, QuestObjective.retrieveItem("minecraft:amethyst_shard", 3),
                "Amethyst for Decoration",
                "I want to use amethyst shards as decoration — I don't know how yet, but I will. Bring me 3 of them.",
                QuestReward.of().item(() -> new ItemStack(Items.EMERALD, 4)).levelXp(150));

        // 9
        register(9, QuestObjective.findNaturalStructure("minecraft:mineshaft"),
                "Into the Dungeon",
                "Find a dungeon and tell me how spooky it is. I need to know before I ever consider going near one myself.",
                QuestReward.of().item(() -> new ItemStack(Items.IRON_INGOT, 5)).levelXp(200));

        // 10
        register(10, QuestObjective.retrieveItem("minecraft:gunpowder", 5),
                "Definitely Not Suspicious",
                "Bring me 5 gunpowder. I definitely am not going to use this for anything bad, so don't ask.",
                QuestReward.of().levelXp(200));

        // 11
        register(11, QuestObjective.retrieveItem("minecraft:sand", 4),
                "Too Lazy to Dig",
                "I'm far too lazy to dig this up myself. Bring me 4 sand blocks and we'll call it even.",
                QuestReward.of().item(() -> new ItemStack(Items.EMERALD, 2)).levelXp(100));

        // 12
        register(12, QuestObjective.retrieveItem("minecraft:kelp", 20),
                "A Mysterious Side Income",
                "You're wondering how I afford to pay you when I don't even have a job? That's a secret. Bring me 20 kelp and don't ask again.",
                QuestReward.of().item(() -> new ItemStack(Items.EMERALD, 3)).levelXp(100));

        // 13
        register(13, QuestObjective.findNaturalStructure("minecraft:shipwreck"),
                "Tales of the Sea",
                "Old tales say there used to be many ships out on the water. Find a shipwreck and tell me — how did they even move?",
                QuestReward.of().item(() -> new ItemStack(Items.COOKED_BEEF, 10)).levelXp(200));

        // 14
        register(14, QuestObjective.retrieveItem("minecraft:string", 15),
                "Pulling Strings",
                "I've got to pull some string to make more money — bring me 15 and I'll explain later. Maybe.",
                QuestReward.of().item(() -> new ItemStack(Items.EMERALD, 4)).levelXp(250));

        // 15
        register(15, QuestObjective.retrieveItem("adventurermod:magic_crystal", 1),
                "Just a Rock?",
                "What's supposedly so magic about these things? It looks like a rock to me. Bring me one and let's find out.",
                QuestReward.of().item(() -> new ItemStack(ModItems.VOLATILE_CRYSTAL, 1)).levelXp(250));

        // 16
        register(16, QuestObjective.retrieveItem("adventurermod:volatile_crystal", 2),
                "Interest Rates",
                "Wait — you're telling me I gave you an actual type of magic crystal? Well now I want it back, with interest. Bring me 2 volatile crystals.",
                QuestReward.of().item(() -> new ItemStack(ModItems.MAGIC_CRYSTAL, 1)).item(LoreBookFactory::ashboundHollow).levelXp(300));

        // 17
        register(17, QuestObjective.retrieveItem("adventurermod:crystallized_bone", 1),
                "Farm Wonders",
                "The old book says one of these will make any farm produce wonders! Also, frankly, I don't want this useless green thing near me anymore. Bring me one crystallized bone.",
                QuestReward.of().item(() -> new ItemStack(ModItems.VOLATILE_CRYSTAL, 2)).item(() -> new ItemStack(Items.EMERALD, 3)).levelXp(400));

        // 18
        register(18, QuestObjective.retrieveItem("adventurermod:magic_string", 1),
                "A Sure Bet",
                "Turns out the bone does nothing without a farm — but this will make me money for sure. Bring me 1 magic string.",
                QuestReward.of()
                        .item(() -> new ItemStack(ModItems.CRYSTALLIZED_BONE_MEAL, 2))
                        .item(() -> new ItemStack(Items.EMERALD, 2))
                        .item(LoreBookFactory::prismConcord)
                        .levelXp(400));

        // 19
        register(19, QuestObjective.killMob("minecraft:iron_golem", 1),
                "He Knows Too Much",
                "This one knows too much for my comfort. Deal with him — properly, this time.",
                QuestReward.of().item(() -> new ItemStack(Items.IRON_INGOT, 5)).item(() -> new ItemStack(Items.POPPY, 1)).item(() -> new ItemStack(Items.EMERALD, 3)).levelXp(400));

        // 20
        register(20, QuestObjective.retrieveItem("minecraft:beef", 20),
                "Big Beef Plans",
                "Maybe this time I'll actually make some money — I always have the best ideas. Bring me 20 raw beef.",
                QuestReward.of().item(() -> new ItemStack(Items.EMERALD, 4)).levelXp(200));

        // 21
        register(21, QuestObjective.retrieveItem("minecraft:leather", 10),
                "Second Thoughts on Leather",
                "Maybe I should've used leather instead — the other material never looked right anyway. Bring me 10 leather.",
                QuestReward.of().item(() -> new ItemStack(Items.BUNDLE, 2)).levelXp(300));

        // 22
        register(22, QuestObjective.killMob("minecraft:zombie", 5),
                "Who's Training Them?",
                "They're getting faster and stronger for some reason — I wonder who's training them. Clear five and let's find out.",
                QuestReward.of().item(() -> new ItemStack(Items.EMERALD, 5)).levelXp(400));

        // 23
        register(23, QuestObjective.killMob("minecraft:skeleton", 10),
                "Justice for My Butt",
                "They were fighting a golem, missed, and shot an arrow straight into my backside! Make ten of them suffer for it.",
                QuestReward.of().item(() -> new ItemStack(Items.EMERALD, 10)).item(LoreBookFactory::farstrikeRange).levelXp(500));

        // 24
        register(24, QuestObjective.retrieveItem("minecraft:wheat_seeds", 40),
                "Starting the Farm",
                "Maybe I really should start that farm after all. Bring me 40 seeds and we'll see if I follow through this time.",
                QuestReward.of().item(() -> new ItemStack(Items.EMERALD, 3)).levelXp(200));

        // 25
        register(25, QuestObjective.retrieveItem("minecraft:bone", 30),
                "So Very Bored",
                "Okay, this needs to go faster. I am so, so bored. Bring me 30 bones and give me something to do with my hands.",
                QuestReward.of().item(() -> new ItemStack(Items.EMERALD, 10)).levelXp(500));

        // 26
        register(26, QuestObjective.retrieveItem("minecraft:tnt", 3),
                "Eliminating the Competition",
                "I'm tired of dealing with this the polite way. I'll simply get rid of the competition. Bring me 3 TNT and don't ask questions.",
                QuestReward.of().item(() -> new ItemStack(Items.EMERALD, 10)).levelXp(500));

        // 27
        register(27, QuestObjective.retrieveItem("minecraft:feather", 20),
                "Someone Snitched",
                "Did you snitch on me? Someone clearly did, and now I have to come up with another genius plan. Bring me 20 feathers in the meantime.",
                QuestReward.of().item(() -> new ItemStack(Items.EMERALD, 5)).levelXp(300));

        // 28
        register(28, QuestObjective.findNaturalStructure("minecraft:desert_pyramid"),
                "Excavation Notes",
                "Take some notes on a desert temple's structure — maybe I can go excavate it myself later.",
                QuestReward.of().item(() -> new ItemStack(Items.EMERALD, 5)).levelXp(600));

        // 29
        register(29, QuestObjective.retrieveItem("minecraft:iron_shovel", 1),
                "Faster With a Shovel",
                "Turns out it's way faster with an actual shovel. Who knew? Bring me one iron shovel.",
                QuestReward.of().item(() -> new ItemStack(Items.EMERALD, 4)).levelXp(200));

        // 30
        register(30, QuestObjective.retrieveItem("minecraft:iron_ingot", 10),
                "A Genius Plan",
                "I might not have a brain, but I do have a plan. Bring me 10 iron and watch this actually work.",
                QuestReward.of().item(() -> new ItemStack(Items.IRON_SHOVEL, 1)).item(() -> new ItemStack(Items.EMERALD, 20)).levelXp(300));

        // 31
        register(31, QuestObjective.retrieveItem("minecraft:diamond", 1),
                "The Best Material",
                "Someone told me these are the best material out there. Bring me one diamond so I can see for myself.",
                QuestReward.of().item(() -> new ItemStack(Items.EMERALD, 15)).item(() -> new ItemStack(Items.IRON_INGOT, 5)).levelXp(600));

        // 32
        register(32, QuestObjective.retrieveItem("minecraft:cobbled_deepslate", 64),
                "Nobody Else Has This",
                "No one else in this village has gotten their hands on this yet. Bring me 64 cobbled deepslate and I'll finally be first at something.",
                QuestReward.of().item(() -> new ItemStack(Items.EMERALD, 10)).levelXp(700));

        // 33
        register(33, QuestObjective.findNaturalStructure("minecraft:pillager_outpost"),
                "They Want My Head",
                "They want my head, I'm sure of it. I need to deal with them — find their outpost first.",
                QuestReward.of().item(() -> new ItemStack(Items.DIAMOND, 1)).levelXp(600));

        // 34
        register(34, QuestObjective.killMob("minecraft:pillager", 10),
                "Can't Find Them Myself",
                "Turns out I can't actually find their outpost myself. Just deal with ten of them directly instead.",
                QuestReward.of().item(() -> new ItemStack(Items.DIAMOND, 1)).levelXp(700));

        // 35
        register(35, QuestObjective.findNaturalStructure("minecraft:mansion"),
                "Destroy Their Base",
                "Maybe we should destroy their main base entirely. Find the woodland mansion first and report back.",
                QuestReward.of().item(() -> new ItemStack(Items.IRON_INGOT, 10)).levelXp(700));

        // 36
        register(36, QuestObjective.killMob("minecraft:vindicator", 10),
                "More Dangerous Than Pillagers",
                "These ones are more dangerous than the regular pillagers, right? Clear ten and let's hope that's the last of them.",
                QuestReward.of().item(() -> new ItemStack(Items.DIAMOND, 1)).levelXp(1000));

        // 37
        register(37, QuestObjective.retrieveItem("minecraft:obsidian", 8),
                "Riches Beyond the Portal",
                "I saw a portal like this in a book once — who knows how many riches are waiting on the other side. Bring me 8 obsidian.",
                QuestReward.of().item(() -> new ItemStack(Items.DIAMOND, 2)).levelXp(1000));

        // 38
        register(38, QuestObjective.findNaturalStructure("minecraft:ruined_portal"),
                "Wrong Shape Entirely",
                "Turns out I got the shape completely wrong. Where did I even build mine? That's a secret. Go find a real one and show me how it's actually done.",
                QuestReward.of().item(() -> new ItemStack(Items.DIAMOND, 1)).levelXp(600));

        // 39
        register(39, QuestObjective.enterNether(),
                "A Trip to the Nether",
                "Just build one for me and go tell me how it looks over there. I'm — busy. Definitely not scared.",
                QuestReward.of().item(() -> new ItemStack(Items.GOLD_INGOT, 10)).item(() -> new ItemStack(Items.EMERALD, 10)).levelXp(1000));

        // 40
        register(40, QuestObjective.killMob("minecraft:piglin", 10),
                "Greedier Than Me? Impossible",
                "I've heard they're unbelievably greedy. No one can possibly be greedier than me — prove it by clearing ten of them.",
                QuestReward.of().item(() -> new ItemStack(Items.GOLD_INGOT, 10)).levelXp(1000));

        // 41
        register(41, QuestObjective.killMob("minecraft:zombified_piglin", 10),
                "They Tried to Kill Me",
                "I bumped into one, completely by accident, and suddenly all of them tried to kill me! Clear ten so it never happens again.",
                QuestReward.of().item(() -> new ItemStack(Items.GOLD_NUGGET, 10)).item(() -> new ItemStack(Items.EMERALD, 4)).levelXp(1000));

        // 42
        register(42, QuestObjective.killMob("minecraft:hoglin", 10),
                "Why So Much Blood",
                "They tried to kill me too! Why does everyone down there want blood so badly? Clear ten and let's move on.",
                QuestReward.of().item(() -> new ItemStack(Items.LEATHER, 10)).item(() -> new ItemStack(Items.EMERALD, 10)).levelXp(1000));

        // 43
        register(43, QuestObjective.findNaturalStructure("minecraft:bastion_remnant"),
                "Ruins of the Bastion",
                "Turns out they live in these old ruins. Find a bastion and tell me what's left of it.",
                QuestReward.of().item(() -> new ItemStack(Items.GOLD_BLOCK, 2)).levelXp(1000));

        // 44
        register(44, QuestObjective.retrieveItem("minecraft:magma_cream", 20),
                "Burned Once, Never Again",
                "I burned my foot down there once — gotta make sure that never happens again. Bring me 20 magma cream.",
                QuestReward.of().item(() -> new ItemStack(Items.EMERALD, 10)).levelXp(1000));

        // 45
        register(45, QuestObjective.findNaturalStructure("minecraft:fortress"),
                "Riches in the Fortress",
                "There are supposed to be even more riches waiting in a fortress. Find one and this had better be the last thing I ask of you.",
                QuestReward.of().item(() -> new ItemStack(Items.DIAMOND, 1)).levelXp(1200));

        // 46
        register(46, QuestObjective.retrieveItem("minecraft:blaze_rod", 20),
                "Need More Fuel",
                "Need more fuel — these should be useful. Bring me 20 blaze rods.",
                QuestReward.of().item(() -> new ItemStack(Items.EMERALD, 15)).levelXp(1200));

        // 47
        register(47, QuestObjective.retrieveItem("adventurermod:blazing_crystal", 1),
                "Fuel on the Side",
                "Did you happen to get any of these while you were out looking for the blaze rods? Can it be used as fuel too? Bring me one blazing crystal and let's find out.",
                QuestReward.of().item(() -> new ItemStack(Items.EMERALD,5 )).item(LoreBookFactory::cinderDynasty).levelXp(700));

        // 48
        register(48, QuestObjective.killMob("minecraft:piglin_brute", 3),
                "Get Rid of Them",
                "They chased me and almost hurt me once — I want them gone for good. Kill 3 piglin brutes.",
                QuestReward.of().item(() -> new ItemStack(Items.EMERALD, 10)).levelXp(1000));

        // 49
        register(49, QuestObjective.killMob("minecraft:wither_skeleton", 10),
                "Wicked and Cursed",
                "These are wicked, cursed creatures. I don't think they deserve death, but that's exactly what's coming for them. Kill 10 wither skeletons.",
                QuestReward.of().item(() -> new ItemStack(Items.EMERALD, 10)).levelXp(1500));

        // 50
        register(50, QuestObjective.retrieveItem("minecraft:wither_skeleton_skull", 1),
                "Something They've Never Seen",
                "I want to show it to the other villagers — none of them have ever seen one in their whole lives. Bring me a wither skeleton head.",
                QuestReward.of().item(() -> new ItemStack(Items.DIAMOND, 3)).item(LoreBookFactory::hollowChoir).levelXp(1500));

        // 51
        register(51, QuestObjective.findNaturalStructure("minecraft:jungle_pyramid"),
                "Not Just Nether Treasure",
                "I don't think there's any other treasure left in the nether. Find out if the treasure hidden in this forgotten temple is worth anything.",
                QuestReward.of().item(() -> new ItemStack(Items.EMERALD, 10)).levelXp(1000));

        // 52
        register(52, QuestObjective.findNaturalStructure("minecraft:ocean_ruin_cold"),
                "Maybe the Ocean Has More",
                "The loot in that jungle temple wasn't very impressive. Maybe we'll find something better out in the cold ocean — find an cold ocean ruin.",
                QuestReward.of().item(() -> new ItemStack(Items.EMERALD, 10)).levelXp(1000));

        // 53
        register(53, QuestObjective.findNaturalStructure("minecraft:monument"),
                "A Bigger Monument",
                "Didn't find any good loot in the ruins either, huh? Maybe we'll have better luck in the big monument. Find an ocean monument.",
                QuestReward.of().item(() -> new ItemStack(Items.DIAMOND, 1)).levelXp(1000));

        // 54
        register(54, QuestObjective.retrieveItem("minecraft:sponge", 1),
                "Ancient Sponges",
                "I forgot to mention — you might find ancient sponges out there, and they sell for a good amount. If you didn't grab one already, go back and bring me one.",
                QuestReward.of().item(() -> new ItemStack(Items.DIAMOND, 2)).levelXp(1500));

        // 55
        register(55, QuestObjective.retrieveItem("minecraft:sculk_catalyst", 1),
                "Something Almost Alive",
                "I heard from an old villager that there's an ancient city buried deep underground, full of something that almost looks alive — it spreads, it consumes. Find out if we can multiply it. Bring me a sculk catalyst.",
                QuestReward.of().item(() -> new ItemStack(Items.DIAMOND, 3)).levelXp(2000));

        // 56
        register(56, QuestObjective.retrieveItem("minecraft:sculk_sensor", 1),
                "Anything Else Interesting?",
                "Did you find anything else down there that seems interesting? Bring me a sculk sensor.",
                QuestReward.of().item(() -> new ItemStack(Items.DIAMOND, 3)).levelXp(2000));
    }
}
