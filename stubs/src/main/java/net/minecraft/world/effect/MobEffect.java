// Stand-in for Minecraft's MobEffect: a status effect.
package net.minecraft.world.effect;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;
    private final List<AttributeTemplate> modifiers = new ArrayList<>();

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    public MobEffectCategory getCategory() { return category; }
    public int getColor() { return color; }

    public String getDescriptionId() {
        Identifier id = net.minecraft.core.registries.BuiltInRegistries.MOB_EFFECT.getKey(this);
        return id == null ? "effect.unregistered" : "effect." + id.getNamespace() + "." + id.getPath();
    }
    public boolean isInstantenous() { return false; }

    /** Each level of the effect adds {@code amount} (times level) to the attribute while active. */
    public MobEffect addAttributeModifier(Holder<Attribute> attribute, Identifier id, double amount, AttributeModifier.Operation operation) {
        modifiers.add(new AttributeTemplate(attribute, id, amount, operation));
        return this;
    }

    /** Whether the effect acts on this tick; by default never (effects that only change attributes). */
    public boolean shouldApplyEffectTickThisTick(int remainingDuration, int amplifier) {
        return false;
    }

    /** The periodic action; false removes the effect. */
    public boolean applyEffectTick(ServerLevel level, LivingEntity entity, int amplifier) {
        return true;
    }

    /** The one-off action of instant effects. */
    public void applyInstantenousEffect(ServerLevel level, net.minecraft.world.entity.Entity source, net.minecraft.world.entity.Entity indirect, LivingEntity entity, int amplifier, double scale) {
        applyEffectTick(level, entity, amplifier);
    }

    /** Called once when the effect is newly put on an entity. */
    public void onEffectStarted(LivingEntity entity, int amplifier) {
    }

    public void addAttributeModifiers(LivingEntity entity, int amplifier) {
        for (AttributeTemplate t : modifiers) {
            AttributeInstance instance = entity.getAttribute(t.attribute());
            if (instance != null) {
                instance.removeModifier(t.id());
                instance.addTransientModifier(new AttributeModifier(t.id(), t.amount() * (amplifier + 1), t.operation()));
            }
        }
    }

    public void removeAttributeModifiers(LivingEntity entity) {
        for (AttributeTemplate t : modifiers) {
            AttributeInstance instance = entity.getAttribute(t.attribute());
            if (instance != null) instance.removeModifier(t.id());
        }
    }

    private record AttributeTemplate(Holder<Attribute> attribute, Identifier id, double amount, AttributeModifier.Operation operation) {}
}
