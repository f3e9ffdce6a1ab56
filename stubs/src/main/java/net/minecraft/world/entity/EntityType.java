// Stand-in for Minecraft's EntityType: a kind of entity, with its factory, size and registry holder.
package net.minecraft.world.entity;

import java.util.function.Function;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    /** The player kind; players are made by the server, never by this type's factory. */
    public static final EntityType<net.minecraft.world.entity.player.Player> PLAYER =
            EntityTypes.register("player", Builder.<net.minecraft.world.entity.player.Player>createNothing(MobCategory.MISC).sized(0.6f, 1.8f).noSummon());

    static {
        // Minecraft's player type also sets a 1.62 eye height and noSave; this stub sets neither,
        // so PLAYER's eye height works out to 1.8 × 0.85 = 1.53 and canSerialize() is true.
        net.minecraft.world.entity.ai.attributes.DefaultAttributes.put(PLAYER, net.minecraft.world.entity.player.Player.createAttributes().build());
    }

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;
    private final boolean canSummon;
    private final boolean canSerialize;
    private final boolean fireImmune;
    private final ResourceKey<EntityType<?>> key;

    public EntityType(EntityFactory<T> factory, MobCategory category, EntityDimensions dimensions,
                      boolean canSummon, boolean canSerialize, boolean fireImmune, ResourceKey<EntityType<?>> key) {
        this.factory = factory;
        this.category = category;
        this.dimensions = dimensions;
        this.canSummon = canSummon;
        this.canSerialize = canSerialize;
        this.fireImmune = fireImmune;
        this.key = key;
    }

    public MobCategory getCategory() { return category; }
    public EntityDimensions getDimensions() { return dimensions; }
    public float getWidth() { return dimensions.width(); }
    public float getHeight() { return dimensions.height(); }
    public boolean canSummon() { return canSummon; }
    public boolean canSerialize() { return canSerialize; }
    public boolean fireImmune() { return fireImmune; }

    /** The kind's own loot table, "entities/&lt;id&gt;"; none for kinds that aren't mobs. */
    public java.util.Optional<ResourceKey<net.minecraft.world.level.storage.loot.LootTable>> getDefaultLootTable() {
        if (category == MobCategory.MISC && !canSummon) return java.util.Optional.empty();
        return java.util.Optional.of(ResourceKey.create(net.minecraft.core.registries.Registries.LOOT_TABLE, key.identifier().withPrefix("entities/")));
    }

    public String getDescriptionId() {
        return "entity." + key.identifier().getNamespace() + "." + key.identifier().getPath();
    }

    public Component getDescription() {
        return Component.translatable(getDescriptionId());
    }

    public Holder.Reference<EntityType<?>> builtInRegistryHolder() {
        return BuiltInRegistries.ENTITY_TYPE.get(key.identifier()).orElseThrow(() -> new IllegalStateException("Unregistered entity type " + key));
    }

    /** A new entity of this type, not yet added to the level; null for types that can't be made this way. */
    public T create(Level level, EntitySpawnReason reason) {
        // Minecraft also returns null here when the type's feature flags are not enabled in the
        // level; this stub has no such check.
        return factory == null ? null : factory.create(this, level);
    }

    /** Makes an entity at the block's bottom centre, lets a mob finish its spawn, and adds it to the level. */
    public T spawn(net.minecraft.server.level.ServerLevel level, net.minecraft.core.BlockPos pos, EntitySpawnReason reason) {
        T entity = create(level, reason);
        if (entity == null) return null;
        entity.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, level.getRandom().nextFloat() * 360f, 0f);
        if (entity instanceof Mob mob) {
            mob.yHeadRot = mob.getYRot();
            mob.yBodyRot = mob.getYRot();
            // finalizeSpawn gets a fixed Normal difficulty with zero inhabited time and moon
            // brightness here, where Minecraft passes the level's local difficulty at pos.
            mob.finalizeSpawn(level, new net.minecraft.world.DifficultyInstance(net.minecraft.world.Difficulty.NORMAL, level.getGameTime(), 0, 0), reason, null);
        }
        return level.addFreshEntity(entity) ? entity : null;
    }

    /** The entity saved in {@code tag} (its "id" says the kind), loaded into {@code level} but not added; null if the kind is unknown. */
    public static Entity loadEntityRecursive(net.minecraft.nbt.CompoundTag tag, Level level, EntitySpawnRequest request,
                                             java.util.function.Function<Entity, Entity> postLoad) {
        Identifier id = Identifier.tryParse(tag.getStringOr("id", ""));
        if (id == null) return null;
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getValue(id);
        if (type == null) return null;
        // Unlike Minecraft, passengers saved with the entity are not loaded.
        Entity entity = type.create(level, request.reason());
        if (entity == null) return null;
        entity.load(net.minecraft.world.level.storage.TagValueInput.create(net.minecraft.util.ProblemReporter.DISCARDING, level.registryAccess(), tag));
        if (request.freshUuid()) entity.setUUID(java.util.UUID.randomUUID());
        return postLoad.apply(entity);
    }

    @Override
    public String toString() { return "entity." + key.identifier(); }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private EntityDimensions dimensions = EntityDimensions.scalable(0.6f, 1.8f);
        private boolean canSummon = true;
        private boolean canSerialize = true;
        private boolean fireImmune;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public static <T extends Entity> Builder<T> createNothing(MobCategory category) {
            return new Builder<>(null, category);
        }

        public Builder<T> sized(float width, float height) {
            dimensions = EntityDimensions.scalable(width, height);
            return this;
        }

        public Builder<T> eyeHeight(float eyeHeight) {
            dimensions = new EntityDimensions(dimensions.width(), dimensions.height(), eyeHeight, dimensions.fixed());
            return this;
        }

        public Builder<T> noSummon() { canSummon = false; return this; }
        public Builder<T> noSave() { canSerialize = false; return this; }
        public Builder<T> fireImmune() { fireImmune = true; return this; }

        public EntityType<T> build(ResourceKey<EntityType<?>> key) {
            return new EntityType<>(factory, category, dimensions, canSummon, canSerialize, fireImmune, key);
        }
    }
}
