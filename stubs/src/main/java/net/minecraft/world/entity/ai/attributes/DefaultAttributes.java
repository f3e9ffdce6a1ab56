// Stand-in for Minecraft's DefaultAttributes: the attribute supplier of each kind of living entity.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

public final class DefaultAttributes {
    private DefaultAttributes() {}

    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    /** Called by FabricDefaultAttributeRegistry.register and by the vanilla types. */
    public static void put(EntityType<? extends LivingEntity> type, AttributeSupplier supplier) {
        SUPPLIERS.put(type, supplier);
    }

    /** The type's supplier; a kind never registered gets the plain living-entity defaults. */
    public static AttributeSupplier getSupplier(EntityType<? extends LivingEntity> type) {
        AttributeSupplier supplier = SUPPLIERS.get(type);
        return supplier != null ? supplier : net.minecraft.world.entity.LivingEntity.createLivingAttributes().build();
    }
}
