/*
 * Defines three data component types, for the old bundle variant, the soup contents and the
 * sandwich contents, and registers each in the built-in data component registry under the
 * adventurermod namespace when the class loads. Each is made persistent through its value type's
 * codec, so the value is saved with the item stack. initialize runs no code of its own and only
 * forces that class load.
 */
package com.example;

import java.util.function.UnaryOperator;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * Registers custom data components for the mod.
 *
 * Uses Registry.register with BuiltInRegistries.DATA_COMPONENT_TYPE at class-load time.
 */
public class ModDataComponents {

    // Old bundle variant
    public static final DataComponentType<OldBundleItem.BundleType> BUNDLE_TYPE =
            register("bundle_type", builder -> builder.persistent(OldBundleItem.BundleType.CODEC));

    // Soup contents
    public static final DataComponentType<SoupContents> SOUP_CONTENTS =
            register("soup_contents", builder -> builder.persistent(SoupContents.CODEC));

    // Sandwich contents
    public static final DataComponentType<SandwichContents> SANDWICH_CONTENTS =
            register("sandwich_contents", builder -> builder.persistent(SandwichContents.CODEC));

    /**
     * The caller's operator only configures the builder, e.g. adding a persistent codec; this
     * method builds the type and registers it.
     */
    private static <T> DataComponentType<T> register(String name, UnaryOperator<DataComponentType.Builder<T>> buildOperator) {
        ResourceKey<DataComponentType<?>> key = ResourceKey.create(
                Registries.DATA_COMPONENT_TYPE,
                Identifier.fromNamespaceAndPath("adventurermod", name)
        );
        // A fresh builder is passed in for each type, so settings never carry over between
        // components.
        DataComponentType<T> type = buildOperator.apply(DataComponentType.builder()).build();
        return Registry.register(
                BuiltInRegistries.DATA_COMPONENT_TYPE,
                key,
                type
        );
    }

    // Forces class loading to trigger registration.
    public static void initialize() {
    }
}
