// Stand-in for Minecraft's ItemEnchantments: the enchantments on an item stack, with their levels.
package net.minecraft.world.item.enchantment;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import it.unimi.dsi.fastutil.objects.Object2IntLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2IntMap;
import it.unimi.dsi.fastutil.objects.Object2IntMaps;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;

public final class ItemEnchantments {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(new Object2IntLinkedOpenHashMap<>());

    /** A map of enchantment id to level; ids are read through the server's enchantment registry. */
    public static final Codec<ItemEnchantments> CODEC = Codec.unboundedMap(Codec.STRING, Codec.INT).xmap(map -> {
        Object2IntLinkedOpenHashMap<Holder<Enchantment>> out = new Object2IntLinkedOpenHashMap<>();
        // Minecraft resolves ids through the registries of the codec's context and accepts only
        // levels 1 to 255; this stub reads every id through the registry Enchantments.bootstrap
        // last filled, fails when there is none, and accepts any level.
        Registry<Enchantment> registry = Enchantments.registry();
        map.forEach((id, level) -> {
            if (registry == null) throw new IllegalStateException("No enchantment registry to read " + id);
            out.put(registry.get(Identifier.parse(id)).orElseThrow(() -> new IllegalStateException("Unknown enchantment " + id)), (int) level);
        });
        return new ItemEnchantments(out);
    }, e -> {
        Map<String, Integer> out = new LinkedHashMap<>();
        for (Object2IntMap.Entry<Holder<Enchantment>> entry : e.entrySet()) out.put(entry.getKey().getRegisteredName(), entry.getIntValue());
        return out;
    });

    private final Object2IntLinkedOpenHashMap<Holder<Enchantment>> enchantments;

    private ItemEnchantments(Object2IntLinkedOpenHashMap<Holder<Enchantment>> enchantments) {
        this.enchantments = enchantments;
    }

    /** The level of this enchantment, 0 when absent (holders match by key, or by value when unregistered). */
    public int getLevel(Holder<Enchantment> enchantment) {
        for (Object2IntMap.Entry<Holder<Enchantment>> e : enchantments.object2IntEntrySet()) {
            if (same(e.getKey(), enchantment)) return e.getIntValue();
        }
        return 0;
    }

    public Set<Object2IntMap.Entry<Holder<Enchantment>>> entrySet() {
        return Object2IntMaps.unmodifiable(enchantments).object2IntEntrySet();
    }


    static boolean same(Holder<Enchantment> a, Holder<Enchantment> b) {
        if (a == b) return true;
        if (a.unwrapKey().isPresent() && b.unwrapKey().isPresent()) return a.unwrapKey().get().equals(b.unwrapKey().get());
        return a.value() == b.value();
    }

    @Override public boolean equals(Object o) { return o instanceof ItemEnchantments e && enchantments.equals(e.enchantments); }
    @Override public int hashCode() { return enchantments.hashCode(); }
    @Override public String toString() { return "ItemEnchantments" + enchantments; }

    public static class Mutable {
        private final Object2IntLinkedOpenHashMap<Holder<Enchantment>> enchantments;

        public Mutable(ItemEnchantments from) {
            this.enchantments = new Object2IntLinkedOpenHashMap<>(from.enchantments);
        }

        /** Sets a level; 0 or less removes the enchantment. */
        public void set(Holder<Enchantment> enchantment, int level) {
            remove(enchantment);
            if (level > 0) enchantments.put(enchantment, Math.min(level, 255));
        }

        /** Keeps the higher of the current and the given level. */
        public void upgrade(Holder<Enchantment> enchantment, int level) {
            int current = getLevel(enchantment);
            if (level > current) set(enchantment, level);
        }

        public int getLevel(Holder<Enchantment> enchantment) {
            for (Object2IntMap.Entry<Holder<Enchantment>> e : enchantments.object2IntEntrySet()) {
                if (same(e.getKey(), enchantment)) return e.getIntValue();
            }
            return 0;
        }

        private void remove(Holder<Enchantment> enchantment) {
            enchantments.keySet().removeIf(h -> same(h, enchantment));
        }

        public ItemEnchantments toImmutable() {
            return enchantments.isEmpty() ? EMPTY : new ItemEnchantments(new Object2IntLinkedOpenHashMap<>(enchantments));
        }
    }
}
