/*
 * Holds one reward item id and count, both fixed once built, and converts to and from an NBT
 * compound with the keys item and count.
 */
package com.example.quest;

import net.minecraft.nbt.CompoundTag;

/**
 * A single item reward entry for an {@link ActiveQuest}.
 */
public final class RewardItemEntry
{
    public final String itemId;
    public final int count;

    public RewardItemEntry(String itemId, int count)
    {
        this.itemId = itemId;
        this.count = count;
    }

    public CompoundTag toNbt()
    {
        CompoundTag tag = new CompoundTag();
        tag.putString("item", itemId);
        tag.putInt("count", count);
        return tag;
    }

    public static RewardItemEntry fromNbt(CompoundTag tag)
    {
        // Missing keys fall back to minecraft:air and a count of 1, so a malformed tag still
        // yields an entry.
        String item = tag.getString("item").orElse("minecraft:air");
        int count = tag.getInt("count").orElse(1);
        return new RewardItemEntry(item, count);
    }
}
