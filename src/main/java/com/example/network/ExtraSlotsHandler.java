/*
 * Applies clicks on a player's extra slots on the server and pushes the result back to the client.
 * A received ExtraSlotsClickPacket is queued onto the server. handleClick then changes the slot
 * container held in the player's PlayerData and the cursor stack of the open menu. Finally it
 * sends the cursor stack, followed by a full copy of every extra slot. sendSync can also be called
 * on its own to refresh the client.
 */
package com.example.network;

import com.example.PlayerData;
import com.example.PlayerDataManager;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public class ExtraSlotsHandler {

    public static void register() {
        ServerPlayNetworking.registerGlobalReceiver(ExtraSlotsClickPacket.TYPE, (payload, context) -> {
            ServerPlayer player = context.player();
            // The click is handed to the server's executor, so the inventory changes run as a
            // server task rather than inside the receiver callback.
            context.server().execute(() -> handleClick(player, payload.slot(), payload.button()));
        });
    }

    public static void sendSync(ServerPlayer player) {
        PlayerData data = PlayerDataManager.get(player);
        List<ItemStack> items = new ArrayList<>();
        // Each stack is copied, so the packet holds a snapshot that later changes to the slots
        // cannot alter.
        for (int i = 0; i < data.extraSlots.getContainerSize(); i++) {
            items.add(data.extraSlots.getItem(i).copy());
        }
        ServerPlayNetworking.send(player, new ExtraSlotsSyncPacket(items));
    }

    private static void handleClick(ServerPlayer player, int slot, int button) {
        PlayerData data = PlayerDataManager.get(player);
        // A slot index outside the container is dropped with no change and no sync.
        if (slot < 0 || slot >= data.extraSlots.getContainerSize()) return;

        ItemStack slotStack = data.extraSlots.getItem(slot);
        ItemStack carried = player.containerMenu.getCarried();

        // Button 2 sends the whole stack to the main inventory; whatever add leaves in toAdd goes
        // back into the slot, or the slot is emptied on success.
        if (button == 2) {
            // Move slot stack into player inventory
            if (!slotStack.isEmpty()) {
                ItemStack toAdd = slotStack.copy();
                boolean success = player.getInventory().add(toAdd);
                data.extraSlots.setItem(slot, success ? ItemStack.EMPTY : toAdd);
            }
        } else if (button == 1) {
            // Take half / place one
            if (carried.isEmpty()) {
                if (!slotStack.isEmpty()) {
                    // Rounds up: a stack of 5 gives 3 to the cursor and leaves 2, and a stack of 1
                    // gives 1 and leaves the slot empty.
                    int take = (slotStack.getCount() + 1) / 2;
                    carried = slotStack.copyWithCount(take);
                    slotStack.shrink(take);
                    data.extraSlots.setItem(slot, slotStack.isEmpty() ? ItemStack.EMPTY : slotStack);
                }
            } else if (slotStack.isEmpty()) {
                // An empty slot receives a one-item copy of the carried stack; a cursor holding 1
                // item is left empty after the shrink.
                data.extraSlots.setItem(slot, carried.copyWithCount(1));
                carried.shrink(1);
            } else if (ItemStack.isSameItemSameComponents(carried, slotStack)
                    && slotStack.getCount() < slotStack.getMaxStackSize()) {
                slotStack.grow(1);
                carried.shrink(1);
            }
        } else {
            // Pick up / place all / swap
            if (carried.isEmpty()) {
                if (!slotStack.isEmpty()) {
                    carried = slotStack.copy();
                    data.extraSlots.setItem(slot, ItemStack.EMPTY);
                }
            } else if (slotStack.isEmpty()) {
                data.extraSlots.setItem(slot, carried.copy());
                carried = ItemStack.EMPTY;
            } else if (ItemStack.isSameItemSameComponents(carried, slotStack)) {
                // Merges as much as fits: with 60 of a 64-max item in the slot and 10 carried,
                // space is 4, so 4 move and 6 stay on the cursor.
                int space = slotStack.getMaxStackSize() - slotStack.getCount();
                int transfer = Math.min(space, carried.getCount());
                if (transfer > 0) {
                    slotStack.grow(transfer);
                    carried.shrink(transfer);
                }
            } else {
                // Different items trade places: the slot gets a copy of the cursor stack, and the
                // cursor takes the former slot stack.
                ItemStack swap = slotStack.copy();
                data.extraSlots.setItem(slot, carried.copy());
                carried = swap;
            }
        }

        // Written back after every branch, because some branches replace the carried reference
        // instead of changing the stack in place.
        player.containerMenu.setCarried(carried);
        // Send the carried stack to the client, then the slot contents
        ServerPlayNetworking.send(player, new CarriedItemSyncPacket(carried.copy()));
        sendSync(player);
    }
}
