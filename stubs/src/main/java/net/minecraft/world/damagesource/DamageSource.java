// Stand-in for Minecraft's DamageSource: what dealt a piece of damage.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final Holder<DamageType> type;
    private final Entity directEntity;
    private final Entity causingEntity;

    public DamageSource(Holder<DamageType> type) { this(type, null, null); }
    public DamageSource(Holder<DamageType> type, Entity entity) { this(type, entity, entity); }

    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public DamageType type() { return type.value(); }
    public String getMsgId() { return type.value().msgId(); }

    /** The entity that is responsible (the shooter of an arrow); may be null. */
    public Entity getEntity() { return causingEntity; }

    /** The entity that touched the victim (the arrow itself); may be null. */
    public Entity getDirectEntity() { return directEntity; }

    public boolean is(ResourceKey<DamageType> key) { return type.is(key); }
    public boolean is(TagKey<DamageType> tag) { return type.is(tag); }

    @Override
    public String toString() { return "DamageSource (" + getMsgId() + ")"; }
}
