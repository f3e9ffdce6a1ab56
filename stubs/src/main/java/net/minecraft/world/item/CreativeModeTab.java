// Stand-in for Minecraft's CreativeModeTab: a tab of the creative inventory, with its icon, title and items.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

/**
 * Keeps a title and a generator whose output buildContents stores as an immutable list. Unlike
 * Minecraft, which shows the icon, this stub stores row, column and icon but never reads them.
 */
public class CreativeModeTab {
    private final Row row;
    private final int column;
    private final Supplier<ItemStack> iconGenerator;
    private final Component displayName;
    private final DisplayItemsGenerator displayItemsGenerator;
    private List<ItemStack> displayItems = List.of();

    private CreativeModeTab(Row row, int column, Supplier<ItemStack> icon, Component displayName, DisplayItemsGenerator generator) {
        this.row = row;
        this.column = column;
        this.iconGenerator = icon;
        this.displayName = displayName;
        this.displayItemsGenerator = generator;
    }

    public static Builder builder(Row row, int column) {
        return new Builder(row, column);
    }

    public Component getDisplayName() { return displayName; }

    /** Runs the tab's generator and keeps the items it gave. */
    public void buildContents(ItemDisplayParameters parameters) {
        List<ItemStack> items = new ArrayList<>();
        // Minecraft throws when a stack is added twice or has a count other than one; this
        // collector accepts any stack.
        displayItemsGenerator.accept(parameters, new Output() {
            @Override public void accept(ItemStack stack) { items.add(stack); }
        });
        displayItems = List.copyOf(items);
    }

    public List<ItemStack> getDisplayItems() { return displayItems; }

    public enum Row { TOP, BOTTOM }

    public record ItemDisplayParameters(boolean hasPermissions, HolderLookup.Provider holders) {}

    public interface Output {
        void accept(ItemStack stack);

        default void accept(ItemLike item) { accept(new ItemStack(item)); }
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters parameters, Output output);
    }

    public static class Builder {
        private final Row row;
        private final int column;
        private Supplier<ItemStack> icon = () -> ItemStack.EMPTY;
        private Component displayName = Component.empty();
        private DisplayItemsGenerator generator = (p, o) -> {};

        private Builder(Row row, int column) {
            this.row = row;
            this.column = column;
        }

        public Builder icon(Supplier<ItemStack> icon) { this.icon = icon; return this; }
        public Builder title(Component title) { this.displayName = title; return this; }
        public Builder displayItems(DisplayItemsGenerator generator) { this.generator = generator; return this; }

        public CreativeModeTab build() {
            return new CreativeModeTab(row, column, icon, displayName, generator);
        }
    }
}
