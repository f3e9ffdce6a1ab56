// Stand-in for Minecraft's InteractionResult: the outcome of using an item, block or entity.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public sealed interface InteractionResult {
    Success SUCCESS = new Success(SwingSource.CLIENT, null);
    Success SUCCESS_SERVER = new Success(SwingSource.SERVER, null);
    Success CONSUME = new Success(SwingSource.NONE, null);
    Fail FAIL = new Fail();
    Pass PASS = new Pass();
    /** From a block used with an item: try again as if the hand were empty. */
    TryEmptyHandInteraction TRY_WITH_EMPTY_HAND = new TryEmptyHandInteraction();

    /** True for the successes: the use happened and nothing else should be tried. */
    default boolean consumesAction() { return false; }

    enum SwingSource { NONE, CLIENT, SERVER }

    /** A success; {@code heldItemTransformedTo} is the stack that replaces the used one, or null to keep it. */
    record Success(SwingSource swingSource, ItemStack heldItemTransformedTo) implements InteractionResult {
        @Override public boolean consumesAction() { return true; }

        public Success heldItemTransformedTo(ItemStack stack) {
            return new Success(swingSource, stack);
        }
    }

    record Fail() implements InteractionResult {}

    record Pass() implements InteractionResult {}

    record TryEmptyHandInteraction() implements InteractionResult {}
}
