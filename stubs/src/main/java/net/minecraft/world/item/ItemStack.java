// Stand-in for Minecraft's ItemStack: a count of one item, with its data components.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

/**
 * Keeps an item, a count and its own copy of the item's default components, which set and remove
 * change; copies duplicate that map, and the codecs write only what differs from the defaults.
 * Most hooks forward to the Item.
 */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);

    /**
     * {"id", "count", "components"}: the components are those that differ from the item's defaults,
     * by component id; a removed default is written as "!id" with an empty map.
     */
    public static final Codec<ItemStack> CODEC = Codec.of(ItemStack::write, ItemStack::read);

    /** Empty stacks are written as a count of zero; others as their {@link #CODEC} form in NBT. */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = StreamCodec.of((buf, stack) -> {
        // Unlike Minecraft, which sends the count, the item id and a binary component patch, this
        // stub sends the whole CODEC form as one NBT compound after the count.
        ByteBufCodecs.VAR_INT.encode(buf, stack.getCount());
        if (!stack.isEmpty()) ByteBufCodecs.COMPOUND_TAG.encode(buf, (CompoundTag) CODEC.encodeStart(NbtOps.INSTANCE, stack).getOrThrow());
    }, buf -> {
        int count = ByteBufCodecs.VAR_INT.decode(buf);
        if (count <= 0) return EMPTY;
        return CODEC.parse(NbtOps.INSTANCE, ByteBufCodecs.COMPOUND_TAG.decode(buf)).getOrThrow();
    });

    public static final StreamCodec<RegistryFriendlyByteBuf, List<ItemStack>> OPTIONAL_LIST_STREAM_CODEC =
            OPTIONAL_STREAM_CODEC.apply(ByteBufCodecs.list());

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(Holder<Item> item) {
        this(item.value(), 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? Items.AIR : item.asItem();
        this.count = count;
        this.components = new LinkedHashMap<>();
        for (DataComponentType<?> type : this.item.components().keySet()) components.put(type, this.item.components().get(type));
    }

    private ItemStack(ItemStack from, int count) {
        this.item = from.item;
        this.count = count;
        this.components = new LinkedHashMap<>(from.components);
    }

    // ── item and count ───────────────────────────────────────────────────────

    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public Holder<Item> getItemHolder() { return BuiltInRegistries.ITEM.wrapAsHolder(getItem()); }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int count) { this.count = count; }
    public void grow(int n) { setCount(count + n); }
    public void shrink(int n) { grow(-n); }
    public boolean isEmpty() { return this == EMPTY || item == Items.AIR || count <= 0; }
    public boolean is(Item other) { return getItem() == other; }
    public boolean is(TagKey<Item> tag) { return getItemHolder().is(tag); }
    public int getMaxStackSize() { return getOrDefault(DataComponents.MAX_STACK_SIZE, 1); }

    /** Uses up {@code n} items, unless the entity is a player in creative mode. */
    public void consume(int n, LivingEntity entity) {
        if (entity instanceof Player player && player.getAbilities().instabuild) return;
        shrink(n);
    }

    public ItemStack split(int n) {
        int taken = Math.min(n, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    public ItemStack copy() {
        return isEmpty() ? EMPTY : new ItemStack(this, count);
    }

    public ItemStack copyWithCount(int n) {
        return isEmpty() ? EMPTY : new ItemStack(this, n);
    }

    // ── components ───────────────────────────────────────────────────────────

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }

    public boolean has(DataComponentType<?> type) { return components.containsKey(type); }

    /** Sets a component (null removes it); returns the previous value. Ignored on the empty stack. */
    public <T> T set(DataComponentType<T> type, T value) {
        if (this == EMPTY) return null;
        T previous = get(type);
        if (value == null) components.remove(type);
        else components.put(type, value);
        return previous;
    }

    public <T> T remove(DataComponentType<? extends T> type) {
        if (this == EMPTY) return null;
        @SuppressWarnings("unchecked") T previous = (T) components.remove(type);
        return previous;
    }

    public DataComponentMap getComponents() { return DataComponentMap.of(components); }

    /**
     * Minecraft returns a custom name component first when one is set; this stub always asks the
     * item.
     */
    public Component getHoverName() { return getItem().getName(this); }

    // ── damage ───────────────────────────────────────────────────────────────

    public int getMaxDamage() {
        return getOrDefault(DataComponents.MAX_DAMAGE, 0);
    }

    public boolean isDamageableItem() {
        // Minecraft also treats a stack with the unbreakable component as not damageable; this
        // stub does not check for it.
        return has(DataComponents.MAX_DAMAGE) && has(DataComponents.DAMAGE) && getMaxDamage() > 0;
    }

    public boolean isDamaged() { return isDamageableItem() && getDamageValue() > 0; }

    public int getDamageValue() {
        return Math.max(0, Math.min(getOrDefault(DataComponents.DAMAGE, 0), getMaxDamage()));
    }

    public void setDamageValue(int damage) {
        set(DataComponents.DAMAGE, Math.max(0, Math.min(damage, getMaxDamage())));
    }

    /** Adds damage; when it reaches the maximum the stack loses one item and {@code onBreak} is told. */
    public void hurtAndBreak(int amount, ServerLevel level, ServerPlayer owner, Consumer<Item> onBreak) {
        if (!isDamageableItem() || amount <= 0) return;
        if (owner != null && owner.getAbilities().instabuild) return;
        // Minecraft first passes the amount through enchantments such as Unbreaking and reports
        // the durability change to player advancements; this stub adds the raw amount.
        int damage = getDamageValue() + amount;
        setDamageValue(damage);
        if (damage >= getMaxDamage()) {
            Item broken = getItem();
            shrink(1);
            setDamageValue(0);
            onBreak.accept(broken);
        }
    }

    /** Damage from use by an entity; on break the entity is told which slot's item broke. */
    public void hurtAndBreak(int amount, LivingEntity entity, EquipmentSlot slot) {
        if (entity.level() instanceof ServerLevel level) {
            hurtAndBreak(amount, level, entity instanceof ServerPlayer player ? player : null,
                    item -> entity.onEquippedItemBroken(item, slot));
        }
    }

    // ── enchantments ─────────────────────────────────────────────────────────

    /** Adds the enchantment, keeping the higher level if it is there already. */
    public void enchant(Holder<Enchantment> enchantment, int level) {
        ItemEnchantments.Mutable m = new ItemEnchantments.Mutable(getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY));
        m.upgrade(enchantment, level);
        set(DataComponents.ENCHANTMENTS, m.toImmutable());
    }

    // ── the item's hooks, as the host calls them ─────────────────────────────

    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        return getItem().use(level, player, hand);
    }

    public InteractionResult useOn(UseOnContext context) {
        return getItem().useOn(context);
    }

    public InteractionResult interactLivingEntity(Player player, LivingEntity target, InteractionHand hand) {
        return getItem().interactLivingEntity(this, player, target, hand);
    }

    public ItemStack finishUsingItem(Level level, LivingEntity entity) {
        return getItem().finishUsingItem(this, level, entity);
    }

    public int getUseDuration(LivingEntity entity) {
        return getItem().getUseDuration(this, entity);
    }

    public ItemUseAnimation getUseAnimation() {
        return getItem().getUseAnimation(this);
    }

    /** Each tick for a stack an entity carries; {@code slot} is where it is worn or held, else null. */
    public void inventoryTick(Level level, Entity entity, EquipmentSlot slot) {
        if (level instanceof ServerLevel serverLevel) getItem().inventoryTick(this, serverLevel, entity, slot);
    }

    public void hurtEnemy(LivingEntity target, LivingEntity attacker) {
        getItem().hurtEnemy(this, target, attacker);
    }

    // ── comparison ───────────────────────────────────────────────────────────

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem();
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (a.getItem() != b.getItem()) return false;
        if (a.isEmpty() && b.isEmpty()) return true;
        return a.components.equals(b.components);
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        return a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }

    // ── codec ────────────────────────────────────────────────────────────────

    private static DataResult<Object> write(ItemStack stack) {
        if (stack.isEmpty()) return DataResult.error(() -> "Empty ItemStack not allowed");
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("id", BuiltInRegistries.ITEM.getKey(stack.item).toString());
        map.put("count", stack.count);
        Map<String, Object> patch = new LinkedHashMap<>();
        DataComponentMap prototype = stack.item.components();
        for (Map.Entry<DataComponentType<?>, Object> e : stack.components.entrySet()) {
            if (Objects.equals(prototype.get(e.getKey()), e.getValue())) continue;
            DataResult<Object> r = encodeComponent(e.getKey(), e.getValue());
            if (r == null) continue;
            if (r.isError()) return r;
            patch.put(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(e.getKey()).toString(), r.getOrThrow());
        }
        for (DataComponentType<?> type : prototype.keySet()) {
            if (!stack.components.containsKey(type) && !type.isTransient()) {
                patch.put("!" + BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type), new LinkedHashMap<>());
            }
        }
        if (!patch.isEmpty()) map.put("components", patch);
        return DataResult.success(map);
    }

    @SuppressWarnings("unchecked")
    private static <T> DataResult<Object> encodeComponent(DataComponentType<T> type, Object value) {
        if (type.isTransient()) return null;
        return type.codec().write((T) value);
    }

    private static DataResult<ItemStack> read(Object o) {
        if (!(o instanceof Map<?, ?> map)) return DataResult.error(() -> "Not an item stack: " + o);
        if (!(map.get("id") instanceof String id)) return DataResult.error(() -> "No item id in " + o);
        Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(id));
        if (item == null || item == Items.AIR) return DataResult.error(() -> "Unknown item " + id);
        // Minecraft's codec requires a count from 1 to 99; here any number is taken, zero or
        // negative included, and a missing count gives 1.
        int count = map.get("count") instanceof Number n ? n.intValue() : 1;
        ItemStack stack = new ItemStack(item, count);
        if (map.get("components") instanceof Map<?, ?> patch) {
            List<String> errors = new ArrayList<>();
            patch.forEach((k, v) -> {
                String key = String.valueOf(k);
                boolean removed = key.startsWith("!");
                DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(Identifier.parse(removed ? key.substring(1) : key));
                if (type == null) {
                    errors.add("Unknown component " + key);
                } else if (removed) {
                    stack.components.remove(type);
                } else if (!type.isTransient()) {
                    DataResult<?> r = type.codec().read(v);
                    if (r.isError()) errors.add(key + ": " + r.error().get());
                    else stack.components.put(type, r.getOrThrow());
                }
            });
            if (!errors.isEmpty()) return DataResult.error(() -> String.join("; ", errors));
        }
        return DataResult.success(stack);
    }
}
