// Stand-in for Minecraft's ItemAttributeModifiers: the attribute modifiers an item gives in some slots.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public record ItemAttributeModifiers(List<Entry> modifiers) {
    public static final ItemAttributeModifiers EMPTY = new ItemAttributeModifiers(List.of());
    public static final DecimalFormat ATTRIBUTE_MODIFIER_FORMAT = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ROOT));

    /**
     * Both codecs here throw IllegalArgumentException from valueOf on an unknown name, whereas
     * Minecraft's enum codecs give an error result.
     */
    private static final Codec<AttributeModifier.Operation> OPERATION_CODEC = Codec.STRING.xmap(
            s -> AttributeModifier.Operation.valueOf(s.toUpperCase(Locale.ROOT)), o -> o.name().toLowerCase(Locale.ROOT));
    private static final Codec<EquipmentSlotGroup> SLOT_CODEC = Codec.STRING.xmap(
            s -> EquipmentSlotGroup.valueOf(s.toUpperCase(Locale.ROOT)), EquipmentSlotGroup::getSerializedName);

    private static final Codec<Entry> ENTRY_CODEC = RecordCodecBuilder.create(i -> i.group(
            BuiltInRegistries.ATTRIBUTE.holderByNameCodec().fieldOf("type").forGetter(Entry::attribute),
            Identifier.CODEC.fieldOf("id").forGetter(e -> e.modifier().id()),
            Codec.DOUBLE.fieldOf("amount").forGetter(e -> e.modifier().amount()),
            OPERATION_CODEC.fieldOf("operation").forGetter(e -> e.modifier().operation()),
            SLOT_CODEC.optionalFieldOf("slot", EquipmentSlotGroup.ANY).forGetter(Entry::slot)
    ).apply(i, (attribute, id, amount, operation, slot) -> new Entry(attribute, new AttributeModifier(id, amount, operation), slot)));

    public static final Codec<ItemAttributeModifiers> CODEC = ENTRY_CODEC.listOf().xmap(ItemAttributeModifiers::new, ItemAttributeModifiers::modifiers);

    public ItemAttributeModifiers {
        modifiers = List.copyOf(modifiers);
    }

    public static Builder builder() {
        return new Builder();
    }

    /** A copy with this modifier added; one with the same attribute and id is replaced. */
    public ItemAttributeModifiers withModifierAdded(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlotGroup slot) {
        List<Entry> out = new ArrayList<>();
        for (Entry e : modifiers) {
            if (!(e.attribute().is(attribute) && e.modifier().is(modifier.id()))) out.add(e);
        }
        out.add(new Entry(attribute, modifier, slot));
        return new ItemAttributeModifiers(out);
    }

    public record Entry(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlotGroup slot) {}

    public static class Builder {
        private final List<Entry> entries = new ArrayList<>();

        public Builder add(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlotGroup slot) {
            entries.add(new Entry(attribute, modifier, slot));
            return this;
        }

        public ItemAttributeModifiers build() {
            return new ItemAttributeModifiers(entries);
        }
    }
}
