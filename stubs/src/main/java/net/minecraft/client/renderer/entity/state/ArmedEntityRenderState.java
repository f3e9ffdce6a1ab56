// Stand-in for Minecraft's ArmedEntityRenderState: a living entity's frame state with the items in its hands.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;

public class ArmedEntityRenderState extends LivingEntityRenderState {
    public HumanoidArm mainArm = HumanoidArm.RIGHT;
    public final ItemStackRenderState rightHandItem = new ItemStackRenderState();
    public final ItemStackRenderState leftHandItem = new ItemStackRenderState();

    /** Resolves the models of the items the entity holds, in the hand of each arm. */
    public static void extractArmedEntityRenderState(LivingEntity entity, ArmedEntityRenderState state,
                                                     ItemModelResolver resolver, float partialTick) {
        state.mainArm = entity.getMainArm();
        resolver.updateForTopItem(state.rightHandItem, entity.getItemHeldByArm(HumanoidArm.RIGHT),
            ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, entity.level(), entity, entity.getId());
        resolver.updateForTopItem(state.leftHandItem, entity.getItemHeldByArm(HumanoidArm.LEFT),
            ItemDisplayContext.THIRD_PERSON_LEFT_HAND, entity.level(), entity, entity.getId());
    }

    public ItemStackRenderState getItemStateFor(HumanoidArm arm) {
        return arm == HumanoidArm.RIGHT ? rightHandItem : leftHandItem;
    }
}
