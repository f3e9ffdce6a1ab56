/*
 * Defines the minotaur's part tree (a root "controller" holding two legs and a body, with chest,
 * belly, head and both arms under the body) and bakes six keyframe animations against that same
 * root. Each frame, setupAnim applies at most one animation, picked by a fixed priority, and then
 * adds the entity's look rotation to the head unless the roar is playing. translateToHand walks
 * the same controller, body and arm chain so held items follow the drawn arm. The root passed to
 * the constructor must come from the layer built by createBodyLayer, because every part is looked
 * up by name.
 */
package com.example.client.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.animation.KeyframeAnimation;
import net.minecraft.client.model.ArmedModel;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.world.entity.HumanoidArm;

public class MinotaurEntityModel extends EntityModel<MinotaurEntityRenderState> implements ArmedModel<MinotaurEntityRenderState> {
	/**
	 * Pivot of the whole model; every other part is placed relative to it.
	 */
	private final ModelPart controller;
	private final ModelPart leg_left;
	private final ModelPart leg_right;
	private final ModelPart body;
	private final ModelPart chest;
	private final ModelPart belly;
	private final ModelPart head;
	private final ModelPart arm_right;
	private final ModelPart arm_left;

	private final KeyframeAnimation idle;
	private final KeyframeAnimation walk;
	private final KeyframeAnimation run;
	private final KeyframeAnimation roar;
	private final KeyframeAnimation attack;
	private final KeyframeAnimation hurt;

	public MinotaurEntityModel(ModelPart root) {
		super(root);
		// These child names must match those added in createBodyLayer; if one is renamed there,
		// this lookup fails when the model is built.
		this.controller = root.getChild("controller");
		this.leg_left = this.controller.getChild("leg_left");
		this.leg_right = this.controller.getChild("leg_right");
		this.body = this.controller.getChild("body");
		this.chest = this.body.getChild("chest");
		this.belly = this.body.getChild("belly");
		this.head = this.body.getChild("head");
		this.arm_right = this.body.getChild("arm_right");
		this.arm_left = this.body.getChild("arm_left");
		
		// Each animation is baked once against the root, so its channels bind to parts of this
		// model instance by name.
		this.idle = MinotaurAnimation.IDLE.bake(root);
		this.walk = MinotaurAnimation.WALK.bake(root);
		this.run = MinotaurAnimation.RUN.bake(root);
		this.roar = MinotaurAnimation.ROAR.bake(root);
		this.attack = MinotaurAnimation.ATTACK.bake(root);
		this.hurt = MinotaurAnimation.HURT.bake(root);
	}

	public static LayerDefinition createBodyLayer() {
		MeshDefinition meshdefinition = new MeshDefinition();
		PartDefinition partdefinition = meshdefinition.getRoot();

		// Offsets below are relative to the parent, so they add up: leg_left at (11, 18.2, 5.8)
		// under the controller at (-3, -11.2, -5.8) sits at (8, 7, 0) from the root.
		PartDefinition controller = partdefinition.addOrReplaceChild("controller", CubeListBuilder.create(),
				PartPose.offset(-3.0F, -11.2F, -5.8F));

		// The second box covers the bottom 4 units of the 17-unit leg (13 to 17) and is inflated
		// by 0.3, so it draws just outside the leg surface.
		controller.addOrReplaceChild("leg_left", CubeListBuilder.create()
						.texOffs(104, 64)
						.addBox(-4.0F, 0.0F, -4.0F, 8.0F, 17.0F, 8.0F, new CubeDeformation(0.0F))
						.texOffs(104, 92)
						.addBox(-4.0F, 13.0F, -4.0F, 8.0F, 4.0F, 8.0F, new CubeDeformation(0.3F)),
				PartPose.offset(11.0F, 18.2F, 5.8F));

		// The boxes start 1 unit higher than on the left leg because this pivot is 1 unit lower
		// (19.2 against 18.2), so both legs span 18.2 to 35.2 in controller space.
		controller.addOrReplaceChild("leg_right", CubeListBuilder.create()
				.texOffs(104, 92).mirror()
				.addBox(-4.0F, 12.0F, -4.0F, 8.0F, 4.0F, 8.0F, new CubeDeformation(0.3F)).mirror(false)
				.texOffs(104, 64).mirror()
				.addBox(-4.0F, -1.0F, -4.0F, 8.0F, 17.0F, 8.0F, new CubeDeformation(0.0F)).mirror(false),
				PartPose.offset(-3.0F, 19.2F, 5.8F));

		PartDefinition body = controller.addOrReplaceChild("body", CubeListBuilder.create(),
				PartPose.offset(4.0F, 9.8F, 5.8F));

		body.addOrReplaceChild("chest", CubeListBuilder.create()
						.texOffs(0, 0)
						.addBox(-13.997F, -19.997F, -8.003F, 28.0F, 20.0F, 16.0F, new CubeDeformation(0.001F)),
				PartPose.offset(0.0F, 0.0F, 0.0F));

		body.addOrReplaceChild("belly", CubeListBuilder.create()
						.texOffs(0, 36)
						.addBox(-9.997F, -7.997F, -8.003F, 20.0F, 20.0F, 12.0F, new CubeDeformation(0.001F)),
					PartPose.offset(0.0F, 0.4F, 2.4F));

		// The last four boxes form a mirrored pair on each side: x from 8 to 20 and from -20 to
		// -8, with the taller boxes stacked above them.
		body.addOrReplaceChild("head", CubeListBuilder.create()
						.texOffs(64, 36)
						.addBox(-7.997F, -9.997F, -8.003F, 16.0F, 12.0F, 16.0F, new CubeDeformation(0.001F))
						.texOffs(101, 13)
						.addBox(-4.4F, -3.2F, -10.2F, 9.0F, 5.0F, 4.0F, new CubeDeformation(0.2F))
						.texOffs(40, 112)
						.addBox(8.003F, -11.597F, -4.003F, 12.0F, 8.0F, 8.0F, new CubeDeformation(0.001F))
						.texOffs(80, 120)
						.addBox(12.003F, -19.599F, -4.003F, 8.0F, 8.0F, 8.0F, new CubeDeformation(0.001F))
						.texOffs(0, 116).mirror()
						.addBox(-20.003F, -11.597F, -4.003F, 12.0F, 8.0F, 8.0F, new CubeDeformation(0.001F)).mirror(false)
						.texOffs(112, 120).mirror()
						.addBox(-20.003F, -19.599F, -4.003F, 8.0F, 8.0F, 8.0F, new CubeDeformation(0.001F)).mirror(false),
				PartPose.offset(0.0F, -19.0F, -4.2F));

		// The pivot and box offsets differ from arm_left, but they cancel: both arms start at y
		// -19.997 in body space, and this arm spans x -22.003 to -14.003, mirroring arm_left's
		// 14.003 to 22.003.
		body.addOrReplaceChild("arm_right", CubeListBuilder.create()
						.texOffs(0, 68).mirror()
						.addBox(-8.003F, -4.397F, -6.003F, 8.0F, 36.0F, 12.0F, new CubeDeformation(0.001F)).mirror(false),
				PartPose.offset(-14.0F, -15.6F, 0.0F));

		body.addOrReplaceChild("arm_left", CubeListBuilder.create()
						.texOffs(64, 64)
						.addBox(-1.997F, -3.397F, -6.003F, 8.0F, 36.0F, 12.0F, new CubeDeformation(0.001F)),
				PartPose.offset(16.0F, -16.6F, 0.0F));

		return LayerDefinition.create(meshdefinition, 144, 144);
	}

	@Override
	public void setupAnim(MinotaurEntityRenderState state) {
		// The base call comes first so the animation and the += on the head below start from the
		// default pose instead of piling up across frames.
		super.setupAnim(state);

		// The priority is roar, attack, hurt, run, walk, idle, and only the first started state is
		// applied; for example, an attack while running shows only the attack. If none has
		// started, the parts stay in the default pose.
		if (state.roarAnimationState.isStarted()) {
			this.roar.apply(state.roarAnimationState, state.ageInTicks);
		} else if (state.attackAnimationState.isStarted()) {
			this.attack.apply(state.attackAnimationState, state.ageInTicks);
		} else if (state.hurtAnimationState.isStarted()) {
			this.hurt.apply(state.hurtAnimationState, state.ageInTicks);
		} else if (state.runAnimationState.isStarted()) {
			this.run.apply(state.runAnimationState, state.ageInTicks);
		} else if (state.walkAnimationState.isStarted()) {
			this.walk.apply(state.walkAnimationState, state.ageInTicks);
		} else if (state.idleAnimationState.isStarted()) {
			this.idle.apply(state.idleAnimationState, state.ageInTicks);
		}

		// Apply entity look direction to head
		if (!state.roarAnimationState.isStarted()) {
			// Look angles arrive in degrees and are added on top of the animated rotation after
			// conversion to radians, so 90 becomes about 1.571. During a roar the animation keeps
			// full control of the head.
			this.head.xRot += state.xRot * ((float) Math.PI / 180F);
			this.head.yRot += state.yRot * ((float) Math.PI / 180F);
		}
	}

	@Override
	public void translateToHand(MinotaurEntityRenderState state, HumanoidArm arm, PoseStack poseStack) {
		// The transforms must be applied parent first, in the same order as the part tree, or the
		// item would not follow the animated arm.
		boolean leftHand = arm == HumanoidArm.LEFT;
		ModelPart armPart = leftHand ? this.arm_left : this.arm_right;
		this.controller.translateAndRotate(poseStack);
		this.body.translateAndRotate(poseStack);
		armPart.translateAndRotate(poseStack);
		// Push item further into the fist by shifting along the arm axis (Y in model space)
		if (leftHand) {
			// After translateAndRotate the stack is in block units, so 1.0 is 16 model units down
			// the arm; the x shift of plus or minus 0.12 mirrors between the hands.
			poseStack.translate(0.12D, 1.0D, 0.0D);
		} else {
			poseStack.translate(-0.12D, 1.0D, 0.0D);
		}
		// Make the weapon appear larger
		poseStack.scale(1.5F, 1.5F, 1.5F);
	}
}
