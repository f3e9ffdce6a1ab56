/*
 * Creates and registers the block entity types for the mana well, the magic blaze torch and the
 * sandwich, each under the adventurermod namespace, as static fields built when the class first
 * loads. Calling initialize runs no code of its own; it only forces that load, so registration
 * happens at the point of the call.
 */
package com.example;

import net.fabricmc.fabric.api.object.builder.v1.block.entity.FabricBlockEntityTypeBuilder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * Registers all BlockEntityTypes for the mod.
 */
public class ModBlockEntities {

    public static final BlockEntityType<ManaWellBlockEntity> MANA_WELL =
        register("mana_well",
            FabricBlockEntityTypeBuilder.create(ManaWellBlockEntity::new, new Block[]{ModBlocks.MANA_WELL}).build()
        );

    /**
     * One type covers both the standing and the wall torch blocks, so either block gets a
     * MagicBlazeTorchBlockEntity.
     */
    public static final BlockEntityType<MagicBlazeTorchBlockEntity> MAGIC_BLAZE_TORCH =
        register("magic_blaze_torch",
            FabricBlockEntityTypeBuilder.create(
                MagicBlazeTorchBlockEntity::new,
                new Block[]{ModBlocks.MAGIC_BLAZE_TORCH, ModBlocks.MAGIC_BLAZE_TORCH_WALL}
            ).build()
        );

    public static final BlockEntityType<SandwichBlockEntity> SANDWICH =
        register("sandwich",
            FabricBlockEntityTypeBuilder.create(SandwichBlockEntity::new, new Block[]{ModBlocks.SANDWICH}).build()
        );

    /**
     * Builds the registry key from the id and registers the type in the built-in block entity
     * registry, returning the type so it can be stored in a field.
     */
    private static <T extends BlockEntity> BlockEntityType<T> register(String id, BlockEntityType<T> type) {
        ResourceKey<BlockEntityType<?>> key = ResourceKey.create(
            Registries.BLOCK_ENTITY_TYPE,
            Identifier.fromNamespaceAndPath("adventurermod", id)
        );
        return Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, key, type);
    }

    /**
     * Its body is empty; calling it makes the JVM initialize the class and so run every register
     * call above.
     */
    public static void initialize() {}
}
