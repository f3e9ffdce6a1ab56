// Stand-in for Minecraft's ItemFrame: a frame on a wall that shows one item.
package net.minecraft.world.entity.decoration;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public class ItemFrame extends Entity {
    private ItemStack item = ItemStack.EMPTY;
    private int rotation;

    public ItemFrame(EntityType<? extends ItemFrame> type, Level level) {
        super(type, level);
    }

    /**
     * No synched data here, so the item and rotation never reach clients; Minecraft's frame syncs
     * both.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public ItemStack getItem() { return item; }
    public void setItem(ItemStack stack) { item = stack.isEmpty() ? ItemStack.EMPTY : stack.copyWithCount(1); }
    public void setRotation(int rotation) { this.rotation = rotation % 8; }

    /** An empty frame takes one of the held item; a full one turns it. */
    @Override
    public InteractionResult interact(Player player, InteractionHand hand, Vec3 location) {
        ItemStack held = player.getItemInHand(hand);
        if (item.isEmpty()) {
            if (held.isEmpty()) return InteractionResult.PASS;
            setItem(held);
            if (!player.getAbilities().instabuild) held.shrink(1);
            return InteractionResult.SUCCESS;
        }
        setRotation(rotation + 1);
        return InteractionResult.SUCCESS;
    }

    /**
     * Saves only the item and rotation; Minecraft also stores facing, drop chance and the fixed
     * and invisible flags.
     */
    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        if (!item.isEmpty()) output.store("Item", ItemStack.CODEC, item);
        output.putByte("ItemRotation", (byte) rotation);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        item = input.read("Item", ItemStack.CODEC).orElse(ItemStack.EMPTY);
        rotation = input.getByteOr("ItemRotation", (byte) 0);
    }
}
