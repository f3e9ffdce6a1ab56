// Stand-in for Minecraft's Display: an entity that only shows something (an item, text, a block).
package net.minecraft.world.entity;

import com.mojang.math.Transformation;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public abstract class Display extends Entity {
    private Transformation transformation = new Transformation(new org.joml.Vector3f(), new org.joml.Quaternionf(), new org.joml.Vector3f(1, 1, 1), new org.joml.Quaternionf());
    private BillboardConstraints billboard = BillboardConstraints.FIXED;
    private int posRotInterpolationDuration;
    private int transformationInterpolationDelay;
    private int transformationInterpolationDuration;

    protected Display(EntityType<?> type, Level level) {
        super(type, level);
        noPhysics = true;
    }

    /**
     * Registers nothing, so the display settings live only in the plain fields of this class and
     * are not sent to clients, unlike Minecraft's Display, which keeps them in synched entity
     * data.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public void setTransformation(Transformation transformation) { this.transformation = transformation; }
    public void setBillboardConstraints(BillboardConstraints billboard) { this.billboard = billboard; }
    public void setPosRotInterpolationDuration(int ticks) { posRotInterpolationDuration = ticks; }
    public void setTransformationInterpolationDelay(int ticks) { transformationInterpolationDelay = ticks; }
    public void setTransformationInterpolationDuration(int ticks) { transformationInterpolationDuration = ticks; }

    /**
     * The transformation is never saved or read, and fields such as shadow_radius, view_range and
     * brightness that Minecraft's Display saves are absent; a reloaded display gets the identity
     * transformation.
     */
    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        output.putString("billboard", billboard.name().toLowerCase(java.util.Locale.ROOT));
        output.putInt("teleport_duration", posRotInterpolationDuration);
        output.putInt("interpolation_duration", transformationInterpolationDuration);
        output.putInt("start_interpolation", transformationInterpolationDelay);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        billboard = BillboardConstraints.valueOf(input.getStringOr("billboard", "fixed").toUpperCase(java.util.Locale.ROOT));
        posRotInterpolationDuration = input.getIntOr("teleport_duration", 0);
        transformationInterpolationDuration = input.getIntOr("interpolation_duration", 0);
        transformationInterpolationDelay = input.getIntOr("start_interpolation", 0);
    }

    public enum BillboardConstraints {
        FIXED, VERTICAL, HORIZONTAL, CENTER
    }

    public static class ItemDisplay extends Display {
        private ItemStack itemStack = ItemStack.EMPTY;
        private ItemDisplayContext itemTransform = ItemDisplayContext.NONE;

        public ItemDisplay(EntityType<?> type, Level level) {
            super(type, level);
        }

        public ItemStack getItemStack() { return itemStack; }
        public void setItemStack(ItemStack stack) { itemStack = stack.copy(); }
        public void setItemTransform(ItemDisplayContext context) { itemTransform = context; }

        @Override
        protected void addAdditionalSaveData(ValueOutput output) {
            super.addAdditionalSaveData(output);
            if (!itemStack.isEmpty()) output.store("item", ItemStack.CODEC, itemStack);
            output.putString("item_display", itemTransform.name().toLowerCase(java.util.Locale.ROOT));
        }

        @Override
        protected void readAdditionalSaveData(ValueInput input) {
            super.readAdditionalSaveData(input);
            itemStack = input.read("item", ItemStack.CODEC).orElse(ItemStack.EMPTY);
            itemTransform = ItemDisplayContext.valueOf(input.getStringOr("item_display", "none").toUpperCase(java.util.Locale.ROOT));
        }
    }
}
