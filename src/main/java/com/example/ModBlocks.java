package com.example;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Registers the mod's blocks.
 *
 * Runs before {@link ModBlockEntities}: the blocks reach their block entity
 * types only when a block entity is created or ticked, never at class load.
 */
public class ModBlocks {

    public static final Block MANA_WELL = register("mana_well",
            ManaWellBlock::new,
            BlockBehaviour.Properties.of().strength(3.0f));

    /** Standing torch, no facing. */
    public static final Block MAGIC_BLAZE_TORCH = register("magic_blaze_torch",
            MagicBlazeTorchBlock::new,
            BlockBehaviour.Properties.of().noCollision().instabreak().lightLevel(state -> 14));

    /** Wall torch; drops the standing torch's loot (the torch item). */
    public static final Block MAGIC_BLAZE_TORCH_WALL = register("magic_blaze_torch_wall",
            MagicBlazeTorchWallBlock::new,
            BlockBehaviour.Properties.of().noCollision().instabreak().lightLevel(state -> 14)
                    .overrideLootTable(MAGIC_BLAZE_TORCH.getLootTable()));

    public static final Block SANDWICH = register("sandwich",
            SandwichBlock::new,
            BlockBehaviour.Properties.of().instabreak().noOcclusion());

    private static Block register(String name, Function<BlockBehaviour.Properties, Block> factory,
                                  BlockBehaviour.Properties properties) {
        ResourceKey<Block> key = ResourceKey.create(
                Registries.BLOCK,
                Identifier.fromNamespaceAndPath("adventurermod", name)
        );
        Block block = factory.apply(properties.setId(key));
        return Registry.register(BuiltInRegistries.BLOCK, key, block);
    }

    public static void initialize() {
        // Calling this loads the class, which runs the static registrations
    }
}
