// Stand-in for Minecraft's BlockState: a block with its property values.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final Block block;
    private final StateDefinition<?, ?> definition;
    private final Map<Property<?>, Comparable<?>> values;

    BlockState(Block block, StateDefinition<?, ?> definition, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.definition = definition;
        this.values = values;
    }

    public Block getBlock() { return block; }
    public boolean is(Block other) { return block == other; }

    public boolean is(TagKey<Block> tag) {
        Holder<Block> holder = BuiltInRegistries.BLOCK.wrapAsHolder(block);
        return holder.is(tag);
    }

    public boolean isAir() { return block.properties().isAir(); }

    /** A block that entities stand on and cannot walk through. */
    public boolean isSolid() { return block.properties().hasCollision(); }

    /**
     * Any block with collision gets a full cube here, and isSolid above reads the same flag. In
     * Minecraft the block supplies its own shape, and isSolid is judged by that shape's size.
     */
    public VoxelShape getCollisionShape(Level level, BlockPos pos) {
        return block.properties().hasCollision() ? VoxelShape.BLOCK : VoxelShape.EMPTY;
    }

    /**
     * The fluid comes from the Properties here. Minecraft asks the block's getFluidState instead,
     * and its Properties.liquid() takes no fluid.
     */
    public FluidState getFluidState() { return block.properties().fluid().defaultFluidState(); }

    public int getLightEmission() { return block.properties().lightEmission(this); }

    public boolean canSurvive(LevelReader level, BlockPos pos) { return block.canSurvive(this, level, pos); }

    public BlockState updateShape(LevelReader level, ScheduledTickAccess tickAccess, BlockPos pos, Direction direction,
                                  BlockPos neighborPos, BlockState neighborState, RandomSource random) {
        return block.updateShape(this, level, tickAccess, pos, direction, neighborPos, neighborState, random);
    }

    /** A block with collision is a full cube here: every face of it can hold a torch. */
    public boolean isFaceSturdy(LevelReader level, BlockPos pos, Direction face) { return isSolid(); }

    /** The host's entry point when a player uses an item on this block (after UseBlockCallback passed). */
    public InteractionResult useItemOn(ItemStack stack, Level level, Player player, InteractionHand hand, BlockHitResult hitResult) {
        return block.useItemOn(stack, this, level, hitResult.getBlockPos(), player, hand, hitResult);
    }

    /** The host's entry point when the item use gave TRY_WITH_EMPTY_HAND for the main hand. */
    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hitResult) {
        return block.useWithoutItem(this, level, hitResult.getBlockPos(), player, hitResult);
    }

    public boolean hasProperty(Property<?> property) { return values.containsKey(property); }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> v = values.get(property);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        return (T) v;
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + block);
        if (!property.getPossibleValues().contains(value)) throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + block);
        Map<Property<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        return definition.state(changed);
    }

    @Override
    public String toString() {
        // Properties print as a braced map here, not as Minecraft's bracketed name=value list.
        return "Block{" + BuiltInRegistries.BLOCK.getKey(block) + "}" + (values.isEmpty() ? "" : values.toString());
    }
}
