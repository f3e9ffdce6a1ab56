// Stand-in for Minecraft's Block: a kind of block, with its states.
package net.minecraft.world.level.block;

import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.storage.loot.LootTable;

public class Block extends BlockBehaviour implements ItemLike {
    /** setBlock flags: neighbours are updated and clients told. */
    public static final int UPDATE_ALL = 3;

    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultBlockState;

    public Block(Properties properties) {
        super(properties);
        if (properties.id() == null) throw new IllegalStateException("Block id not set");
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        this.stateDefinition = builder.create();
        registerDefaultState(stateDefinition.any());
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
    }

    protected final void registerDefaultState(BlockState state) {
        this.defaultBlockState = state;
    }

    /** The state placed when a player places this block; null when it cannot be placed there. */
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState();
    }

    public final BlockState defaultBlockState() { return defaultBlockState; }

    /** The table the block drops from when broken: its own blocks/&lt;id&gt; table unless overridden. */
    public Optional<ResourceKey<LootTable>> getLootTable() {
        return properties.lootTableOverride().or(() -> Optional.of(ResourceKey.create(Registries.LOOT_TABLE,
                properties.id().identifier().withPrefix("blocks/"))));
    }

    /** The item of the same id (the block's item), or air. */
    @Override
    public Item asItem() {
        return BuiltInRegistries.ITEM.getOptional(properties.id().identifier()).orElse(Items.AIR);
    }

    @Override
    public String toString() {
        return "Block{" + properties.id().identifier() + "}";
    }
}
