package com.example;

import com.example.quest.QuestProgress;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.StringTag;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

public class PlayerData {
    // ── Levelling ──────────────────────────────────────────────────────────────
    public int level      = 0;
    /**
     * This is cumulative and is compared directly against LEVEL_XP_REQUIREMENTS; it is not reset
     * on level-up.
     */
    public int levelXp    = 0;
    /** Fractional XP banked below one level-XP point. Not saved to NBT. */
    public float levelXpBuffer = 0.0f;
    /**
     * Each stat's fractional remainder lives in the matching *XpBuffer field, which resets to 0 on
     * reload.
     */
    public int strengthXp = 0;
    public int agilityXp  = 0;
    public int defenceXp  = 0;
    public int magicXp    = 0;

    /** Fractional XP banked below one stat-XP point. Not saved to NBT. */
    public float strengthXpBuffer = 0.0f;
    public float agilityXpBuffer  = 0.0f;
    public float defenceXpBuffer  = 0.0f;
    public float magicXpBuffer    = 0.0f;
    /** Unspent gift points. */
    public int giftPoints  = 0;
    public int strengthGifts = 0;
    public int agilityGifts  = 0;
    public int defenceGifts  = 0;
    public int magicGifts  = 0;

    /** Max gift points that can be applied to any single stat. */
    public static final int MAX_GIFTS_PER_STAT = 10;

    // ── Mana ───────────────────────────────────────────────────────────────────
    public int mana    = 50;
    public int maxMana = 50;
    public int manaRegenInterval = 105;
    /** Max cooldown (in ticks) applied to the primary spell after use. */
    public int spellCooldownMaxTicks;
    /** Max cooldown (in ticks) applied to the secondary spell after use. */
    public int secondSpellCooldownMaxTicks;

    public int appliedAdvancedManaBonusAmount = 0; // Applied Advanced Mana bonus
    public int appliedManaBonusAmount = 0; // Applied Mana bonus
    /** Number of grimoires consumed. */
    public int grimoiresUsed = 0;
    public boolean manaControlBonusApplied = false; // Mana Control spell effect
    public boolean AdvancedManaControlBonusApplied = false; // Advanced Mana Control spell effect
    public int appliedCrystariteManaBonusAmount = 0; // Applied Crystarite max-mana bonus
    public int appliedCrystariteManaRegenBonus = 0;   // Applied Crystarite mana-regen bonus

    // Grim Skills, one slot per tier. Stored as "<tier>:<NAME>" strings; null when empty.
    /** Tier-1 Grim Skill. Null until chosen. */
    public String skillTier1 = null;
    /** Tier-2 Grim Skill. Null if no tier-2 pick yet. */
    public String skillTier2 = null;
    /** Tier-3 Grim Skill. Null if no tier-3 pick yet. */
    public String skillTier3 = null;
    /** Tier-4 Grim Skill. Null if no tier-4 pick yet. */
    public String skillTier4 = null;
    /** Tier-5 Grim Skill. Null if no tier-5 pick yet. */
    public String skillTier5 = null;

    /** Parses a persisted "&lt;tier&gt;:&lt;NAME&gt;" string into a Skill, or null if blank/unknown. */
    private static Skill parseSkill(String raw) {
        if (raw == null) return null;
        String name = raw;
        int colon = name.indexOf(':');
        // The tier prefix is discarded, not checked against the slot, so "2:X" stored in
        // skillTier1 still parses as X.
        if (colon >= 0) name = name.substring(colon + 1);
        // An unknown or renamed constant yields null rather than throwing, so that slot reads as
        // unpicked.
        try { return Skill.valueOf(name); } catch (IllegalArgumentException e) { return null; }
    }

    public Skill getSkillTier1() { return parseSkill(skillTier1); }
    public Skill getSkillTier2() { return parseSkill(skillTier2); }
    public Skill getSkillTier3() { return parseSkill(skillTier3); }
    public Skill getSkillTier4() { return parseSkill(skillTier4); }
    public Skill getSkillTier5() { return parseSkill(skillTier5); }
    /**
     * The setter writes a prefix that matches the slot. A null skill clears the slot and removes
     * its key on the next save.
     */
    public void setSkillTier1(Skill s) { this.skillTier1 = s == null ? null : "1:" + s.name(); }
    public void setSkillTier2(Skill s) { this.skillTier2 = s == null ? null : "2:" + s.name(); }
    public void setSkillTier3(Skill s) { this.skillTier3 = s == null ? null : "3:" + s.name(); }
    public void setSkillTier4(Skill s) { this.skillTier4 = s == null ? null : "4:" + s.name(); }
    public void setSkillTier5(Skill s) { this.skillTier5 = s == null ? null : "5:" + s.name(); }

    /** @deprecated use the tier-specific getters; returns the tier-1 skill, falling back to tier-2 */
    @Deprecated public Skill getSkill() { Skill t1 = getSkillTier1(); return t1 != null ? t1 : getSkillTier2(); }

    /** Skills the player has seen. Empty by default. */
    public Set<Skill> seenSkills = EnumSet.noneOf(Skill.class);

    // ── Per-tier unlock sets ────────────────────────────────────────────────────
    // Empty by default.
    public Set<Skill> unlockedTier1 = EnumSet.noneOf(Skill.class);
    public Set<Skill> unlockedTier2 = EnumSet.noneOf(Skill.class);
    public Set<Skill> unlockedTier3 = EnumSet.noneOf(Skill.class);
    public Set<Skill> unlockedTier4 = EnumSet.noneOf(Skill.class);
    public Set<Skill> unlockedTier5 = EnumSet.noneOf(Skill.class);

    /**
     * Returns the unlocked set for the given grim tier (1-5),
     * or null for any other tier. Use {@link Skill#grimTier} to pick the slot.
     */
    public Set<Skill> getUnlockedForTier(int tier) {
        return switch (tier) {
            case 1 -> unlockedTier1;
            case 2 -> unlockedTier2;
            case 3 -> unlockedTier3;
            case 4 -> unlockedTier4;
            case 5 -> unlockedTier5;
            default -> null;
        };
    }

    /** Unlocks a skill into its grim tier's unlocked-set. */
    public void unlockSkill(Skill skill) {
        if (skill == null) return;
        // A grimTier outside 1–5 has no set. Such a skill is silently not unlocked, and isUnlocked
        // reports false for it.
        Set<Skill> set = getUnlockedForTier(skill.grimTier);
        if (set != null) set.add(skill);
    }

    /** Returns true if the given skill is in its grim tier's unlocked-set. */
    public boolean isUnlocked(Skill skill) {
        if (skill == null) return false;
        Set<Skill> set = getUnlockedForTier(skill.grimTier);
        return set != null && set.contains(skill);
    }

    /** Returns 1 when the player holds a tier-1 skill, otherwise 0. */
    public int getSkillTier1Number() { return skillTier1 != null ? 1 : 0; }
    /** Returns 2 when the player holds a tier-2 skill, otherwise 0. */
    public int getSkillTier2Number() { return skillTier2 != null ? 2 : 0; }
    /** Returns 3 when the player holds a tier-3 skill, otherwise 0. */
    public int getSkillTier3Number() { return skillTier3 != null ? 3 : 0; }
    /** Returns 4 when the player holds a tier-4 skill, otherwise 0. */
    public int getSkillTier4Number() { return skillTier4 != null ? 4 : 0; }
    /** Returns 5 when the player holds a tier-5 skill, otherwise 0. */
    public int getSkillTier5Number() { return skillTier5 != null ? 5 : 0; }

    // ── Gifts ──────────────────────────────────────────────────────────────────
    public enum GiftStat { STRENGTH, AGILITY, DEFENCE, MAGIC }

    /**
     * No cap is applied here; the per-stat limit is enforced only when a point is spent.
     */
    public void grantGiftPoint() { giftPoints++; }

    public int getGifts(GiftStat stat) {
        return switch (stat) {
            case STRENGTH -> strengthGifts;
            case AGILITY -> agilityGifts;
            case DEFENCE -> defenceGifts;
            case MAGIC -> magicGifts;
        };
    }

    public boolean canApplyGift(GiftStat stat) {
        // With a cap of 10 per stat, at most 40 points can ever be spent across the four stats.
        return giftPoints > 0 && getGifts(stat) < MAX_GIFTS_PER_STAT;
    }

    /** Spends one gift point on the given stat; returns false if that isn't allowed. */
    public boolean applyGift(GiftStat stat) {
        if (!canApplyGift(stat)) return false;
        // canApplyGift has already confirmed giftPoints > 0, so this never goes negative.
        giftPoints--;
        switch (stat) {
            case STRENGTH -> strengthGifts++;
            case AGILITY -> agilityGifts++;
            case DEFENCE -> defenceGifts++;
            case MAGIC -> magicGifts++;
        }
        return true;
    }

    // ── Spell cooldown state (ticks) ──────────────────────────────────────────
    public int spellCooldownTicks = 0;
    public int secondSpellCooldownTicks = 0;
    /** True if a Minotaur spawn-night roll has already been made for this player. */
    public boolean minotaurNightRolled = false;
    /** Index of the night on which {@link #minotaurNightRolled} was set; -1 if never. */
    public long lastMinotaurNightRollIndex = -1;
    /** Pending Strength XP loss. */
    public int pendingXpLoss = 0;
    /** Last tick (server time) when Strength XP was granted. */
    public int lastStrengthXpTick = -1000;
    /** Last tick (server time) when Defence XP was granted. */
    public int lastDefenceXpTick = -1000;
    /** Last time (ms) the player dashed. 0 if never used. */
    public long lastDashTimeMs = 0;
    /** 18-slot extra container stored per-player. */
    public final SimpleContainer extraSlots = new SimpleContainer(18);
    /** Per-player quest progress. See {@link com.example.quest.QuestProgress}. */
    public final QuestProgress questProgress = new QuestProgress();

    /** Per-weapon Mastery XP. */
    public final Map<WeaponMasteryType, Integer> weaponMasteryXp =
            new EnumMap<>(WeaponMasteryType.class);

    // ── XP Tables ──────────────────────────────────────────────────────────────
    // 16 entries for levels 0–15; cumulative level XP required for each level.
    public static final int[] LEVEL_XP_REQUIREMENTS = {
        0,
        500,
        2_500,
        5_000,
        10_000,
        20_000,
        50_000,
        75_000,
        100_000,
        120_000,
        144_000,
        172_800,
        207_360,
        248_832,
        298_598,
        358_318
    };
    /**
     * LEVEL_XP_REQUIREMENTS has MAX_LEVEL + 1 entries, so index level + 1 is valid for every level
     * below MAX_LEVEL.
     */
    public static final int MAX_LEVEL = 15;
    public static final int MAX_STAT = 15000;

    // ── NBT Serialization ──────────────────────────────────────────────────────
    public void writeToNbt(CompoundTag nbt, HolderLookup.Provider provider) {
        nbt.putInt("level", level);
        nbt.putInt("levelXp", levelXp);
        nbt.putInt("strengthXp", strengthXp);
        nbt.putInt("agilityXp", agilityXp);
        nbt.putInt("defenceXp", defenceXp);
        nbt.putInt("magicXp", magicXp);
        nbt.putInt("grimoiresUsed", grimoiresUsed);
        nbt.putInt("giftPoints", giftPoints);
        nbt.putInt("strengthGifts", strengthGifts);
        nbt.putInt("agilityGifts", agilityGifts);
        nbt.putInt("defenceGifts", defenceGifts);
        nbt.putInt("magicGifts", magicGifts);
        nbt.putInt("mana", mana);
        nbt.putInt("spellCooldownMaxTicks", spellCooldownMaxTicks);
        nbt.putInt("secondSpellCooldownMaxTicks", secondSpellCooldownMaxTicks);

        // Skill tiers — persist any picked tier (null = unpicked).
        if (skillTier1 != null) nbt.putString("skillTier1", skillTier1);
        if (skillTier2 != null) nbt.putString("skillTier2", skillTier2);
        if (skillTier3 != null) nbt.putString("skillTier3", skillTier3);
        if (skillTier4 != null) nbt.putString("skillTier4", skillTier4);
        if (skillTier5 != null) nbt.putString("skillTier5", skillTier5);

        // Seen skills
        ListTag seenList = new ListTag();
        for (Skill s : seenSkills) {
            // EnumSet iterates in declaration order, so the list order is stable between saves.
            seenList.add(StringTag.valueOf(s.name()));
        }
        nbt.put("seenSkills", seenList);

        // Per-tier unlock sets
        writeUnlockedSet(nbt, "unlockedTier1", unlockedTier1);
        writeUnlockedSet(nbt, "unlockedTier2", unlockedTier2);
        writeUnlockedSet(nbt, "unlockedTier3", unlockedTier3);
        writeUnlockedSet(nbt, "unlockedTier4", unlockedTier4);
        writeUnlockedSet(nbt, "unlockedTier5", unlockedTier5);

        // Spell cooldown
        nbt.putInt("spellCooldownTicks", spellCooldownTicks);
        nbt.putInt("secondSpellCooldownTicks", secondSpellCooldownTicks);

        // ── Extra slots container ─────────────────────────────────────────────
        ListTag extraList = new ListTag();
        for (int i = 0; i < extraSlots.getContainerSize(); i++) {
            ItemStack stack = extraSlots.getItem(i);
            if (!stack.isEmpty()) {
                CompoundTag slotTag = new CompoundTag();
                slotTag.putInt("Slot", i);
                // getOrThrow makes an item that fails to encode abort the whole write rather than
                // skipping that slot.
                slotTag.put("Item", ItemStack.CODEC.encodeStart(provider.createSerializationContext(NbtOps.INSTANCE), stack)
                        .getOrThrow());
                extraList.add(slotTag);
            }
        }
        nbt.put("extraSlots", extraList);

        // ── Quest progress ────────────────────────────────────────────────────
        questProgress.writeToNbt(nbt);

        // ── Weapon Mastery ────────────────────────────────────────────────────
        CompoundTag masteryTag = new CompoundTag();
        for (Map.Entry<WeaponMasteryType, Integer> e : weaponMasteryXp.entrySet()) {
            masteryTag.putInt(e.getKey().name(), e.getValue());
        }
        nbt.put("weaponMasteryXp", masteryTag);
    }

    public void readFromNbt(CompoundTag nbt, HolderLookup.Provider provider) {
        this.level       = nbt.getInt("level").orElse(0);
        this.levelXp     = nbt.getInt("levelXp").orElse(0);
        this.strengthXp    = nbt.getInt("strengthXp").orElse(0);
        this.agilityXp     = nbt.getInt("agilityXp").orElse(0);
        this.defenceXp     = nbt.getInt("defenceXp").orElse(0);
        this.magicXp       = nbt.getInt("magicXp").orElse(0);
        this.grimoiresUsed = nbt.getInt("grimoiresUsed").orElse(0);
        this.giftPoints    = nbt.getInt("giftPoints").orElse(0);
        this.strengthGifts  = nbt.getInt("strengthGifts").orElse(0);
        this.agilityGifts   = nbt.getInt("agilityGifts").orElse(0);
        this.defenceGifts   = nbt.getInt("defenceGifts").orElse(0);
        this.magicGifts     = nbt.getInt("magicGifts").orElse(0);

        // Saves without gift data get one gift point per level.
        if (!nbt.contains("giftPoints")) {
            // The default applies only when the key is absent. For example, a level-4 save gains 4
            // unspent points while all per-stat gift counts stay 0.
            this.giftPoints = this.level;
        }

        // A missing key gives 50, the same as the field's initial value.
        this.mana       = nbt.getInt("mana").orElse(50);
        this.spellCooldownMaxTicks = nbt.getInt("spellCooldownMaxTicks").orElse(0);
        this.secondSpellCooldownMaxTicks = nbt.getInt("secondSpellCooldownMaxTicks").orElse(0);

        // Skill tiers — backwards compatible:
        // - Per-tier fields ("skillTier1" .. "skillTier5") are read directly.
        // - An older single "skill" field (prefixed "<tier>:<NAME>") is
        //   migrated into tier 1 or 2 if neither of those slots is set.
        this.skillTier1 = nbt.getString("skillTier1").orElse(null);
        // A stored empty string is treated the same as a missing key, so the slot reads as
        // unpicked.
        if (this.skillTier1 != null && this.skillTier1.isEmpty()) this.skillTier1 = null;
        this.skillTier2 = nbt.getString("skillTier2").orElse(null);
        if (this.skillTier2 != null && this.skillTier2.isEmpty()) this.skillTier2 = null;
        this.skillTier3 = nbt.getString("skillTier3").orElse(null);
        if (this.skillTier3 != null && this.skillTier3.isEmpty()) this.skillTier3 = null;
        this.skillTier4 = nbt.getString("skillTier4").orElse(null);
        if (this.skillTier4 != null && this.skillTier4.isEmpty()) this.skillTier4 = null;
        this.skillTier5 = nbt.getString("skillTier5").orElse(null);
        if (this.skillTier5 != null && this.skillTier5.isEmpty()) this.skillTier5 = null;
        // A legacy "skill" key is consulted only when both tier-1 and tier-2 slots came back
        // empty. A prefix that is missing or not a number counts as tier 1.
        if (this.skillTier1 == null && this.skillTier2 == null) {
            String legacy = nbt.getString("skill").orElse(null);
            if (legacy != null && !legacy.isEmpty()) {
                int colon = legacy.indexOf(':');
                int legacyTier = 1;
                if (colon >= 0) {
                    try { legacyTier = Integer.parseInt(legacy.substring(0, colon)); }
                    catch (NumberFormatException ignored) {}
                }
                // Only a prefix of exactly 2 goes to slot 2; any other number lands in slot 1. The
                // string is stored unchanged, prefix included, and parseSkill strips the prefix on
                // read.
                if (legacyTier == 2) this.skillTier2 = legacy;
                else this.skillTier1 = legacy;
            }
        }

        // Seen skills — defaults to empty
        this.seenSkills = EnumSet.noneOf(Skill.class);
        ListTag seenList = nbt.getList("seenSkills").orElse(null);
        if (seenList != null) {
            for (int i = 0; i < seenList.size(); i++) {
                try {
                    this.seenSkills.add(Skill.valueOf(seenList.getString(i).orElse("")));
                } catch (IllegalArgumentException ignored) {}
            }
        }

        // Per-tier unlock sets
        this.unlockedTier1 = readUnlockedSet(nbt, "unlockedTier1");
        this.unlockedTier2 = readUnlockedSet(nbt, "unlockedTier2");
        this.unlockedTier3 = readUnlockedSet(nbt, "unlockedTier3");
        this.unlockedTier4 = readUnlockedSet(nbt, "unlockedTier4");
        this.unlockedTier5 = readUnlockedSet(nbt, "unlockedTier5");

        // Backwards compat: ensure each picked skill is also in its unlocked set
        unlockSkill(getSkillTier1());
        unlockSkill(getSkillTier2());
        unlockSkill(getSkillTier3());
        unlockSkill(getSkillTier4());
        unlockSkill(getSkillTier5());

        // Spell cooldown
        this.spellCooldownTicks = nbt.getInt("spellCooldownTicks").orElse(0);
        this.secondSpellCooldownTicks = nbt.getInt("secondSpellCooldownTicks").orElse(0);

        // ── Extra slots container ─────────────────────────────────────────────
        this.extraSlots.clearContent();
        ListTag extraList = nbt.getList("extraSlots").orElse(null);
        if (extraList != null) {
            for (int i = 0; i < extraList.size(); i++) {
                // A non-compound entry becomes an empty tag, so its slot reads as -1 and is
                // skipped by the range check below.
                CompoundTag slotTag = extraList.getCompound(i).orElse(new CompoundTag());
                int slot = slotTag.getInt("Slot").orElse(-1);
                if (slot >= 0 && slot < this.extraSlots.getContainerSize()) {
                    ItemStack.CODEC
                            .parse(provider.createSerializationContext(NbtOps.INSTANCE),
                                    slotTag.getCompound("Item").orElse(new CompoundTag()))
                            .resultOrPartial(err -> ExampleMod.LOGGER.error("Failed to load extra slot item: " + err))
                            .ifPresent(stack -> this.extraSlots.setItem(slot, stack));
                }
            }
        }

        // ── Quest progress ────────────────────────────────────────────────────
        this.questProgress.readFromNbt(nbt);

        // ── Weapon Mastery ────────────────────────────────────────────────────
        this.weaponMasteryXp.clear();
        CompoundTag masteryTag = nbt.getCompound("weaponMasteryXp").orElse(new CompoundTag());
        for (WeaponMasteryType t : WeaponMasteryType.values()) {
            masteryTag.getInt(t.name()).ifPresent(v -> this.weaponMasteryXp.put(t, v));
        }
    }

    /**
     * An empty set still writes an empty list, so the key is always present after a save.
     */
    private static void writeUnlockedSet(CompoundTag nbt, String key, Set<Skill> set) {
        ListTag list = new ListTag();
        for (Skill s : set) list.add(StringTag.valueOf(s.name()));
        nbt.put(key, list);
    }

    /**
     * A missing key or unknown names give an empty or partial set rather than an error.
     */
    private static Set<Skill> readUnlockedSet(CompoundTag nbt, String key) {
        Set<Skill> set = EnumSet.noneOf(Skill.class);
        ListTag list = nbt.getList(key).orElse(null);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                try {
                    set.add(Skill.valueOf(list.getString(i).orElse("")));
                } catch (IllegalArgumentException ignored) {}
            }
        }
        return set;
    }

    // ── Level-Up Logic ─────────────────────────────────────────────────────────
    public boolean canLevelUp() {
        // This guard keeps the lookup below in bounds, since level 15 would otherwise read index
        // 16.
        if (level >= MAX_LEVEL) return false;
        // The thresholds are cumulative and levelXp is compared directly. For example, at level 2
        // the check passes once levelXp reaches 5,000. Only one level is tested per call.
        return levelXp >= LEVEL_XP_REQUIREMENTS[level + 1];
    }

}
