// Stand-in for Minecraft's DamageTypes: the keys of the vanilla damage types, and their bootstrap.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class DamageTypes {
    private DamageTypes() {}

    public static final ResourceKey<DamageType> IN_FIRE = key("in_fire");
    public static final ResourceKey<DamageType> ON_FIRE = key("on_fire");
    public static final ResourceKey<DamageType> FALL = key("fall");
    public static final ResourceKey<DamageType> GENERIC = key("generic");
    public static final ResourceKey<DamageType> GENERIC_KILL = key("generic_kill");
    public static final ResourceKey<DamageType> MAGIC = key("magic");
    public static final ResourceKey<DamageType> WITHER = key("wither");
    public static final ResourceKey<DamageType> MOB_ATTACK = key("mob_attack");
    public static final ResourceKey<DamageType> PLAYER_ATTACK = key("player_attack");
    public static final ResourceKey<DamageType> ARROW = key("arrow");
    public static final ResourceKey<DamageType> THORNS = key("thorns");
    public static final ResourceKey<DamageType> LIGHTNING_BOLT = key("lightning_bolt");

    private static ResourceKey<DamageType> key(String name) {
        return ResourceKey.create(Registries.DAMAGE_TYPE, Identifier.withDefaultNamespace(name));
    }

    /** Fills a server's damage type registry (MinecraftServer calls this when it builds its registries). */
    public static void bootstrap(Registry<DamageType> registry) {
        // Only twelve vanilla damage types are registered; Minecraft's bootstrap registers all of
        // them, such as drown and explosion, and gives some their own effects or death messages,
        // which the two-argument DamageType here leaves at defaults.
        registry.register(IN_FIRE, new DamageType("inFire", 0.1f));
        registry.register(ON_FIRE, new DamageType("onFire", 0f));
        registry.register(FALL, new DamageType("fall", 0f));
        registry.register(GENERIC, new DamageType("generic", 0f));
        registry.register(GENERIC_KILL, new DamageType("genericKill", 0f));
        registry.register(MAGIC, new DamageType("magic", 0f));
        registry.register(WITHER, new DamageType("wither", 0f));
        registry.register(MOB_ATTACK, new DamageType("mob", 0.1f));
        registry.register(PLAYER_ATTACK, new DamageType("player", 0.1f));
        registry.register(ARROW, new DamageType("arrow", 0.1f));
        registry.register(THORNS, new DamageType("thorns", 0.1f));
        registry.register(LIGHTNING_BOLT, new DamageType("lightningBolt", 0.1f));
    }
}
