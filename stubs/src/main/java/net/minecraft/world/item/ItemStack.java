// Stand-in for Minecraft's ItemStack: a count of one item.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);

    public static final Codec<ItemStack> CODEC = RecordCodecBuilder.create(i -> i.group(
            Identifier.CODEC.fieldOf("id").forGetter(s -> BuiltInRegistries.ITEM.getKey(s.getItem())),
            Codec.INT.optionalFieldOf("count", 1).forGetter(ItemStack::getCount)
    ).apply(i, (id, count) -> new ItemStack(BuiltInRegistries.ITEM.getValue(id), count)));

    /** Empty stacks are written as a count of zero. */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = StreamCodec.of((buf, stack) -> {
        ByteBufCodecs.VAR_INT.encode(buf, stack.getCount());
        if (!stack.isEmpty()) ByteBufCodecs.VAR_INT.encode(buf, BuiltInRegistries.ITEM.getId(stack.getItem()));
    }, buf -> {
        int count = ByteBufCodecs.VAR_INT.decode(buf);
        return count <= 0 ? EMPTY : new ItemStack(BuiltInRegistries.ITEM.byId(ByteBufCodecs.VAR_INT.decode(buf)), count);
    });

    private final Item item;
    private int count;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? Items.AIR : item.asItem();
        this.count = count;
    }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int count) { this.count = count; }
    public void grow(int n) { count += n; }
    public void shrink(int n) { count -= n; }
    public boolean isEmpty() { return item == Items.AIR || count <= 0; }
    public boolean is(Item other) { return getItem() == other; }
    public int getMaxStackSize() { return item.getDefaultMaxStackSize(); }
    public Component getHoverName() { return item.getName(this); }

    public ItemStack copy() {
        return isEmpty() ? EMPTY : new ItemStack(item, count);
    }

    public ItemStack copyWithCount(int n) {
        ItemStack copy = copy();
        if (!copy.isEmpty()) copy.setCount(n);
        return copy;
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem() && a.getCount() == b.getCount();
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
