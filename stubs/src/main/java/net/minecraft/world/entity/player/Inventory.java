// Stand-in for Minecraft's Inventory: a player's 36 slots (hotbar first), then armour and offhand.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public static final int INVENTORY_SIZE = 36;
    public static final int SELECTION_SIZE = 9;
    /** Container slots 36..39 are feet, legs, chest, head; 40 is the offhand. */
    private static final EquipmentSlot[] EXTRA = {EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD, EquipmentSlot.OFFHAND};

    public final Player player;
    private final List<ItemStack> items = new ArrayList<>(Collections.nCopies(INVENTORY_SIZE, ItemStack.EMPTY));
    private int selected;

    public Inventory(Player player) {
        this.player = player;
    }

    public List<ItemStack> getNonEquipmentItems() { return items; }
    public int getContainerSize() { return INVENTORY_SIZE + EXTRA.length; }
    public int getSelectedSlot() { return selected; }
    public void setSelectedSlot(int slot) { if (slot >= 0 && slot < SELECTION_SIZE) selected = slot; }
    public ItemStack getSelectedItem() { return items.get(selected); }
    public ItemStack setSelectedItem(ItemStack stack) { return items.set(selected, stack); }

    public ItemStack getItem(int slot) {
        if (slot < 0) return ItemStack.EMPTY;
        if (slot < INVENTORY_SIZE) return items.get(slot);
        if (slot < getContainerSize()) return player.getItemBySlot(EXTRA[slot - INVENTORY_SIZE]);
        return ItemStack.EMPTY;
    }

    public void setItem(int slot, ItemStack stack) {
        if (slot >= 0 && slot < INVENTORY_SIZE) items.set(slot, stack);
        else if (slot >= INVENTORY_SIZE && slot < getContainerSize()) player.setItemSlot(EXTRA[slot - INVENTORY_SIZE], stack);
    }

    public ItemStack removeItem(int slot, int count) {
        ItemStack stack = getItem(slot);
        if (stack.isEmpty() || count <= 0) return ItemStack.EMPTY;
        ItemStack taken = stack.copyWithCount(Math.min(count, stack.getCount()));
        stack.shrink(taken.getCount());
        if (stack.isEmpty()) setItem(slot, ItemStack.EMPTY);
        return taken;
    }

    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack stack = getItem(slot);
        setItem(slot, ItemStack.EMPTY);
        return stack;
    }

    public void removeItem(ItemStack stack) {
        for (int i = 0; i < getContainerSize(); i++) if (getItem(i) == stack) { setItem(i, ItemStack.EMPTY); return; }
    }

    public boolean isEmpty() {
        for (int i = 0; i < getContainerSize(); i++) if (!getItem(i).isEmpty()) return false;
        return true;
    }

    public void clearContent() {
        for (int i = 0; i < getContainerSize(); i++) setItem(i, ItemStack.EMPTY);
    }

    public int findSlotMatchingItem(ItemStack stack) {
        for (int i = 0; i < INVENTORY_SIZE; i++) if (!items.get(i).isEmpty() && ItemStack.isSameItemSameComponents(stack, items.get(i))) return i;
        return -1;
    }

    public boolean contains(ItemStack stack) {
        for (int i = 0; i < getContainerSize(); i++) {
            ItemStack s = getItem(i);
            if (!s.isEmpty() && ItemStack.isSameItemSameComponents(s, stack)) return true;
        }
        return false;
    }

    public int countItem(net.minecraft.world.item.Item item) {
        int n = 0;
        for (int i = 0; i < getContainerSize(); i++) if (getItem(i).is(item)) n += getItem(i).getCount();
        return n;
    }

    /**
     * Puts as much of the stack as fits: first onto matching stacks (selected slot, offhand, then in order),
     * then into free slots. The stack shrinks by what went in; true when any of it did.
     */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        int before = stack.getCount();
        // Only the selected slot is tried before the main slots; Minecraft next tries the offhand
        // (slot 40), but this stub never merges into it.
        mergeInto(selected, stack);
        for (int i = 0; i < INVENTORY_SIZE && !stack.isEmpty(); i++) mergeInto(i, stack);
        for (int i = 0; i < INVENTORY_SIZE && !stack.isEmpty(); i++) {
            if (items.get(i).isEmpty()) {
                int n = Math.min(stack.getCount(), stack.getMaxStackSize());
                items.set(i, stack.copyWithCount(n));
                stack.shrink(n);
            }
        }
        return stack.getCount() < before;
    }

    /** Adds the stack as {@link #add} does; what does not fit drops at the player's feet. */
    public void placeItemBackInInventory(ItemStack stack) {
        add(stack);
        if (!stack.isEmpty()) player.drop(stack, false);
    }

    private void mergeInto(int slot, ItemStack stack) {
        ItemStack there = items.get(slot);
        if (there.isEmpty() || !ItemStack.isSameItemSameComponents(there, stack)) return;
        int n = Math.min(stack.getCount(), there.getMaxStackSize() - there.getCount());
        if (n <= 0) return;
        there.grow(n);
        stack.shrink(n);
    }

    /** Drops every item (on death). */
    public void dropAll() {
        for (int i = 0; i < getContainerSize(); i++) {
            ItemStack s = getItem(i);
            if (!s.isEmpty()) {
                player.drop(s, true, false);
                setItem(i, ItemStack.EMPTY);
            }
        }
    }

    /** Copies every slot from another inventory (a respawned player keeps the old one's items). */
    public void replaceWith(Inventory other) {
        for (int i = 0; i < getContainerSize(); i++) setItem(i, other.getItem(i));
        selected = other.selected;
    }
}
