// Stand-in for Minecraft's Enchantments: the keys of the vanilla enchantments, and their bootstrap.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Enchantments {
    private Enchantments() {}

    public static final ResourceKey<Enchantment> PROTECTION = key("protection");
    public static final ResourceKey<Enchantment> SHARPNESS = key("sharpness");
    public static final ResourceKey<Enchantment> UNBREAKING = key("unbreaking");
    public static final ResourceKey<Enchantment> POWER = key("power");
    public static final ResourceKey<Enchantment> FLAME = key("flame");
    public static final ResourceKey<Enchantment> BINDING_CURSE = key("binding_curse");
    public static final ResourceKey<Enchantment> VANISHING_CURSE = key("vanishing_curse");

    private static Registry<Enchantment> lastBootstrapped;

    /** Fills a server's enchantment registry with the vanilla enchantments (called when the server builds its registries). */
    public static void bootstrap(Registry<Enchantment> registry) {
        register(registry, PROTECTION, 4);
        register(registry, SHARPNESS, 5);
        register(registry, UNBREAKING, 3);
        register(registry, POWER, 5);
        register(registry, FLAME, 1);
        register(registry, BINDING_CURSE, 1);
        register(registry, VANISHING_CURSE, 1);
        lastBootstrapped = registry;
    }

    /** The enchantment registry last filled by {@link #bootstrap}; item codecs read enchantment ids through it. */
    static Registry<Enchantment> registry() {
        return lastBootstrapped;
    }

    private static void register(Registry<Enchantment> registry, ResourceKey<Enchantment> key, int maxLevel) {
        Identifier id = key.identifier();
        registry.register(key, new Enchantment(Component.translatable("enchantment." + id.getNamespace() + "." + id.getPath()), maxLevel));
    }

    private static ResourceKey<Enchantment> key(String name) {
        return ResourceKey.create(Registries.ENCHANTMENT, Identifier.withDefaultNamespace(name));
    }
}
