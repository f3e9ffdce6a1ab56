// Stand-in for Minecraft's LivingEntityRenderState: a living entity's frame state: body and head turns, baby, sleeping.
package net.minecraft.client.renderer.entity.state;

public class LivingEntityRenderState extends EntityRenderState {
    public float bodyRot;
    /** The head's turn relative to the body, in degrees. */
    public float yRot;
    /** The head's pitch, in degrees. */
    public float xRot;
    public boolean isBaby;
    public float scale = 1.0F;
    public boolean hasRedOverlay;
}
