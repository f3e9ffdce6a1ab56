/*
 * Builds a two-box drake mesh, with the saddle box as a child of the body, and poses it from a
 * render state each frame. The constructor looks up both parts and bakes every animation
 * definition against the root once per model instance. In setupAnim, the saddle's visibility is
 * copied from the state first, and then at most one baked animation is applied, chosen by a fixed
 * priority among the states that have started.
 */
package com.example.client.entity;

import net.minecraft.client.animation.AnimationDefinition;
import net.minecraft.client.animation.KeyframeAnimation;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Model of the Nightstalker Drake.
 *
 * <p>Its geometry and keyframes are placeholders: a body with a saddle on it,
 * shown while the drake wears one, and animations in which both hold their
 * rest pose. Lengths follow {@link com.example.entity.NightstalkerDrakeEntity}:
 * the attack lasts 15 ticks and the roar the roar goal's 80 ticks; idle, walk,
 * run and the sitting idle loop while their state lasts.
 */
public class NightstalkerDrakeEntityModel extends EntityModel<NightstalkerDrakeEntityRenderState> {
    /**
     * These must match the part names made in createBodyLayer, since the definitions below are
     * baked against those parts.
     */
    private static final String[] BONES = { "body", "saddle" };

    /**
     * Lengths are in seconds at 20 ticks a second: 2.0 s is 40 ticks, 0.5 s is 10.
     */
    private static final AnimationDefinition IDLE = MinotaurAnimation.blank(BONES, 2.0F, true);
    private static final AnimationDefinition WALK = MinotaurAnimation.blank(BONES, 1.0F, true);
    private static final AnimationDefinition RUN = MinotaurAnimation.blank(BONES, 0.5F, true);
    private static final AnimationDefinition SIT_IDLE = MinotaurAnimation.blank(BONES, 2.0F, true);
    /**
     * 0.75 s × 20 = the attack's 15 ticks; the false flag, like ROAR's, marks a one-shot, where
     * the looping states pass true.
     */
    private static final AnimationDefinition ATTACK = MinotaurAnimation.blank(BONES, 0.75F, false);
    private static final AnimationDefinition ROAR = MinotaurAnimation.blank(BONES, 4.0F, false);

    private final ModelPart body;
    private final ModelPart saddle;

    private final KeyframeAnimation idle;
    private final KeyframeAnimation walk;
    private final KeyframeAnimation run;
    private final KeyframeAnimation sitIdle;
    private final KeyframeAnimation attack;
    private final KeyframeAnimation roar;

    public NightstalkerDrakeEntityModel(ModelPart root) {
        super(root);
        // The saddle is a child of body, not of root, so it is fetched through body.
        this.body = root.getChild("body");
        this.saddle = this.body.getChild("saddle");

        // Baking needs the built part tree, so it happens here and not in the static definitions.
        this.idle = IDLE.bake(root);
        this.walk = WALK.bake(root);
        this.run = RUN.bake(root);
        this.sitIdle = SIT_IDLE.bake(root);
        this.attack = ATTACK.bake(root);
        this.roar = ROAR.bake(root);
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition meshdefinition = new MeshDefinition();
        PartDefinition partdefinition = meshdefinition.getRoot();

        // With the pivot at y 24 and the box spanning -24 to 0, the body fills model y 0 to 24,
        // with its underside at the pivot.
        PartDefinition body = partdefinition.addOrReplaceChild("body", CubeListBuilder.create()
                        .texOffs(0, 0)
                        .addBox(-12.0F, -24.0F, -20.0F, 24.0F, 24.0F, 40.0F, new CubeDeformation(0.0F)),
                PartPose.offset(0.0F, 24.0F, 0.0F));

        // The saddle spans y -26 to -24, a 2-unit slab resting on the body's top face at -24; the
        // zero offset keeps it on the body's pivot.
        body.addOrReplaceChild("saddle", CubeListBuilder.create()
                        .texOffs(0, 64)
                        .addBox(-8.0F, -26.0F, -6.0F, 16.0F, 2.0F, 12.0F, new CubeDeformation(0.0F)),
                PartPose.offset(0.0F, 0.0F, 0.0F));

        // The body's UV net is 2 × (24 + 40) = 128 wide and 40 + 24 = 64 tall, which is why the
        // saddle starts at v 64 on this 128-square texture.
        return LayerDefinition.create(meshdefinition, 128, 128);
    }

    @Override
    public void setupAnim(NightstalkerDrakeEntityRenderState state) {
        // Recent EntityModel.setupAnim resets every part to its rest pose, so no pose from the
        // last frame carries over.
        super.setupAnim(state);
        // Set every frame, before any animation runs, so it tracks the state even when no
        // animation has started.
        this.saddle.visible = state.hasSaddle;

        // Only the first started state in this chain plays: roar beats attack, then sitting, run,
        // walk and idle; if none has started, the parts keep their rest pose.
        if (state.roarAnimationState.isStarted()) {
            this.roar.apply(state.roarAnimationState, state.ageInTicks);
        } else if (state.attackAnimationState.isStarted()) {
            this.attack.apply(state.attackAnimationState, state.ageInTicks);
        } else if (state.sitIdleAnimationState.isStarted()) {
            this.sitIdle.apply(state.sitIdleAnimationState, state.ageInTicks);
        } else if (state.runAnimationState.isStarted()) {
            this.run.apply(state.runAnimationState, state.ageInTicks);
        } else if (state.walkAnimationState.isStarted()) {
            this.walk.apply(state.walkAnimationState, state.ageInTicks);
        } else if (state.idleAnimationState.isStarted()) {
            this.idle.apply(state.idleAnimationState, state.ageInTicks);
        }
    }
}
