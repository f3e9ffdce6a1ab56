// Stand-in for Minecraft's DamageSources: makes the common damage sources from a server's damage types.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    private final Registry<DamageType> types;

    public DamageSources(RegistryAccess registryAccess) {
        Registry<DamageType> found;
        try {
            found = registryAccess.lookupOrThrow(Registries.DAMAGE_TYPE);
        } catch (IllegalStateException missing) {
            found = new MappedRegistry<>(Registries.DAMAGE_TYPE);
            DamageTypes.bootstrap(found);
        }
        this.types = found;
    }

    public DamageSource source(ResourceKey<DamageType> key) { return new DamageSource(holder(key)); }
    public DamageSource source(ResourceKey<DamageType> key, Entity entity) { return new DamageSource(holder(key), entity); }
    public DamageSource source(ResourceKey<DamageType> key, Entity direct, Entity causing) { return new DamageSource(holder(key), direct, causing); }

    /**
     * Makes a new source on each call, where Minecraft's DamageSources builds entity-free sources
     * like onFire once and reuses them.
     */
    public DamageSource onFire() { return source(DamageTypes.ON_FIRE); }
    public DamageSource fall() { return source(DamageTypes.FALL); }
    public DamageSource generic() { return source(DamageTypes.GENERIC); }
    public DamageSource magic() { return source(DamageTypes.MAGIC); }
    public DamageSource wither() { return source(DamageTypes.WITHER); }
    public DamageSource mobAttack(LivingEntity mob) { return source(DamageTypes.MOB_ATTACK, mob); }
    public DamageSource playerAttack(Player player) { return source(DamageTypes.PLAYER_ATTACK, player); }
    public DamageSource arrow(Entity arrow, Entity owner) { return source(DamageTypes.ARROW, arrow, owner); }
    public DamageSource thorns(Entity entity) { return source(DamageTypes.THORNS, entity); }

    private Holder<DamageType> holder(ResourceKey<DamageType> key) { return types.getOrThrow(key); }
}
