// Stand-in for Minecraft's Blocks: the vanilla blocks the mod and the host use, registered in BuiltInRegistries.BLOCK.
package net.minecraft.world.level.block;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.Fluids;

public final class Blocks {
    private Blocks() {}

    public static final Block AIR = register("air", Block::new, BlockBehaviour.Properties.of().air());
    public static final Block STONE = register("stone", Block::new, BlockBehaviour.Properties.of().strength(1.5F, 6.0F));
    public static final Block DIRT = register("dirt", Block::new, BlockBehaviour.Properties.of().strength(0.5F));
    /**
     * WATER, LAVA, FIRE, SOUL_FIRE, CAKE, the anvils and GRINDSTONE are plain Block here, so
     * unlike Minecraft's own block classes they do not flow, spread, get eaten, fall or open a
     * screen.
     */
    public static final Block WATER = register("water", Block::new, BlockBehaviour.Properties.of().strength(100.0F).liquid(Fluids.WATER));
    public static final Block LAVA = register("lava", Block::new, BlockBehaviour.Properties.of().strength(100.0F).lightLevel(s -> 15).liquid(Fluids.LAVA));
    public static final Block DIAMOND_BLOCK = register("diamond_block", Block::new, BlockBehaviour.Properties.of().strength(5.0F, 6.0F));
    public static final Block EMERALD_BLOCK = register("emerald_block", Block::new, BlockBehaviour.Properties.of().strength(5.0F, 6.0F));
    public static final Block MAGMA_BLOCK = register("magma_block", Block::new, BlockBehaviour.Properties.of().strength(0.5F).lightLevel(s -> 3));
    public static final Block FIRE = register("fire", Block::new, BlockBehaviour.Properties.of().noCollision().instabreak().lightLevel(s -> 15));
    public static final Block SOUL_FIRE = register("soul_fire", Block::new, BlockBehaviour.Properties.of().noCollision().instabreak().lightLevel(s -> 10));
    public static final Block CAKE = register("cake", Block::new, BlockBehaviour.Properties.of().strength(0.5F));
    public static final Block CAULDRON = register("cauldron", CauldronBlock::new, BlockBehaviour.Properties.of().strength(2.0F).noOcclusion());
    public static final Block WATER_CAULDRON = register("water_cauldron", LayeredCauldronBlock::new, BlockBehaviour.Properties.of().strength(2.0F).noOcclusion());
    public static final Block ANVIL = register("anvil", Block::new, BlockBehaviour.Properties.of().strength(5.0F, 1200.0F));
    public static final Block CHIPPED_ANVIL = register("chipped_anvil", Block::new, BlockBehaviour.Properties.of().strength(5.0F, 1200.0F));
    public static final Block DAMAGED_ANVIL = register("damaged_anvil", Block::new, BlockBehaviour.Properties.of().strength(5.0F, 1200.0F));
    public static final Block FURNACE = register("furnace", FurnaceBlock::new, BlockBehaviour.Properties.of().strength(3.5F).lightLevel(s -> s.getValue(AbstractFurnaceBlock.LIT) ? 13 : 0));
    public static final Block GRINDSTONE = register("grindstone", Block::new, BlockBehaviour.Properties.of().strength(2.0F, 6.0F));
    public static final Block WHEAT = register("wheat", CropBlock::new, BlockBehaviour.Properties.of().noCollision().instabreak());

    static {
        // Carpets go into the registry only, as CarpetBlock, and are kept in no field; Minecraft
        // keeps each color in its own WoolCarpetBlock field.
        for (DyeColor color : DyeColor.values()) {
            register(color.getName() + "_carpet", CarpetBlock::new, BlockBehaviour.Properties.of().strength(0.1F));
        }
    }

    private static Block register(String name, Function<BlockBehaviour.Properties, Block> factory, BlockBehaviour.Properties properties) {
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.BLOCK, key, factory.apply(properties.setId(key)));
    }
}
