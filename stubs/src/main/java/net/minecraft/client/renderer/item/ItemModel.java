// Stand-in for Minecraft's ItemModel: fills an item's render state for a stack; its Unbaked form is read from JSON.
package net.minecraft.client.renderer.item;

import com.mojang.serialization.MapCodec;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.model.ModelBaker;
import net.minecraft.client.resources.model.ResolvableModel;
import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4fc;

public interface ItemModel {
    void update(ItemStackRenderState output, ItemStack item, ItemModelResolver resolver, ItemDisplayContext displayContext,
                ClientLevel level, ItemOwner owner, int seed);

    interface Unbaked extends ResolvableModel {
        MapCodec<? extends Unbaked> type();

        ItemModel bake(BakingContext context, Matrix4fc transformation);
    }

    /** What baking an item model may use: the baker of the block-style models it refers to. */
    record BakingContext(ModelBaker blockModelBaker) {
    }
}
