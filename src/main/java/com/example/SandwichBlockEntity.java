package com.example;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Block entity for the sandwich block.
 *
 * <p>Each placed block holds up to {@link #MAX_INGREDIENTS} ingredients. Ingredients can only
 * be added or removed while the block is uncapped.
 */
public class SandwichBlockEntity extends BlockEntity {

    public static final int MAX_INGREDIENTS = 3;

    private final List<Holder<Item>> ingredients = new ArrayList<>();
    private boolean capped = false;

    public SandwichBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SANDWICH, pos, state);
    }

    public List<Holder<Item>> ingredients() {
        // Returns an immutable copy, so callers cannot change the stored list. List.copyOf throws
        // if the list holds a null.
        return List.copyOf(ingredients);
    }

    public boolean isCapped() {
        return capped;
    }

    public boolean canAddIngredient() {
        return !capped && ingredients.size() < MAX_INGREDIENTS;
    }

    public void addIngredient(Holder<Item> item) {
        // Adds after capping or beyond MAX_INGREDIENTS (3) are silently ignored.
        if (!canAddIngredient()) return;
        ingredients.add(item);
        setChanged();
        syncToClient();
    }

    public void cap() {
        // Repeated calls do nothing, so no extra save or sync happens.
        if (capped) return;
        capped = true;
        setChanged();
        syncToClient();
    }

    public boolean hasIngredients() {
        return !ingredients.isEmpty();
    }

    /**
     * Pops the most recently added ingredient (i.e. rolls back the last placement action).
     * Empty when the block has no ingredients, or once it has been capped.
     */
    public Optional<Holder<Item>> removeLastIngredient() {
        if (capped || ingredients.isEmpty()) return Optional.empty();
        Holder<Item> removed = ingredients.remove(ingredients.size() - 1);
        setChanged();
        syncToClient();
        return Optional.of(removed);
    }

    /** Snapshots this block's contents as a {@link SandwichContents} for transfer to an item. */
    public SandwichContents toContents() {
        // Effects are rolled afresh on each call, so two calls can differ. Without a level, a new
        // RandomSource is used.
        RandomSource random = level != null ? level.getRandom() : RandomSource.create();
        return new SandwichContents(List.copyOf(ingredients),
                SandwichInteractions.computeEffects(ingredients, random));
    }

    private void syncToClient() {
        if (level != null && !level.isClientSide()) {
            // Old and new state are the same; the call only makes the server push getUpdatePacket
            // to clients. It does nothing on the client.
            level.sendBlockUpdated(getBlockPos(), getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The update tag is the full saved data, so clients receive both capped and the
        // ingredients.
        return saveWithoutMetadata(registries);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putBoolean("capped", capped);
        // Only the ingredients are stored; effects are rolled when the contents are taken.
        output.store("ingredients", SandwichContents.CODEC,
                new SandwichContents(List.copyOf(ingredients), List.of()));
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        capped = input.getBooleanOr("capped", false);
        // Clearing first makes a reload replace the list rather than append. A missing key leaves
        // it empty and capped false.
        ingredients.clear();
        input.read("ingredients", SandwichContents.CODEC).ifPresent(contents ->
                ingredients.addAll(contents.ingredients()));
    }
}
