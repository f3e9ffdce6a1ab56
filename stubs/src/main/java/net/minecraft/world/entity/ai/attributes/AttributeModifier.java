// Stand-in for Minecraft's AttributeModifier: a change to an attribute's value, known by its id.
package net.minecraft.world.entity.ai.attributes;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.Identifier;

public record AttributeModifier(Identifier id, double amount, Operation operation) {
    public static final Codec<AttributeModifier> CODEC = RecordCodecBuilder.create(i -> i.group(
            Identifier.CODEC.fieldOf("id").forGetter(AttributeModifier::id),
            Codec.DOUBLE.fieldOf("amount").forGetter(AttributeModifier::amount),
            Operation.CODEC.fieldOf("operation").forGetter(AttributeModifier::operation)
    ).apply(i, AttributeModifier::new));

    public boolean is(Identifier other) { return id.equals(other); }

    public enum Operation {
        ADD_VALUE, ADD_MULTIPLIED_BASE, ADD_MULTIPLIED_TOTAL;

        /**
         * An unknown name makes valueOf throw here, whereas Minecraft's codec returns a decode
         * error.
         */
        public static final Codec<Operation> CODEC = Codec.STRING.xmap(s -> Operation.valueOf(s.toUpperCase(java.util.Locale.ROOT)), o -> o.name().toLowerCase(java.util.Locale.ROOT));
    }
}
