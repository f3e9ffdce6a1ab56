/*
 * Builds and animates the client-side mesh for the Starvy mob. createBodyLayer defines a part tree
 * rooted at "controller". The constructor looks those parts up by name in the baked root and bakes
 * six keyframe animations against it. setupAnim then poses the tree each frame from a
 * StarvyEntityRenderState, applying at most one animation chosen by a fixed priority. After that
 * it turns the head toward the look direction unless the on-back animation is started. Part names
 * must agree between createBodyLayer, the constructor and the animation definitions.
 */
package com.example.client.entity;

import net.minecraft.client.animation.KeyframeAnimation;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

public class StarvyEntityModel extends EntityModel<StarvyEntityRenderState> {
	/**
	 * Part references are resolved once in the constructor. getChild throws if a name is absent
	 * from the baked layer, so renaming a part in createBodyLayer needs the same change here.
	 */
	private final ModelPart controller;
	private final ModelPart body;
	private final ModelPart tail;
	private final ModelPart tailBase;
	private final ModelPart tailMiddle;
	private final ModelPart tailPoint;
	private final ModelPart head;
	private final ModelPart faceUp;
	private final ModelPart earLeft;
	private final ModelPart earRight;
	private final ModelPart faceDown;
	private final ModelPart legFrontLeft;
	private final ModelPart legBackLeft;
	private final ModelPart legFrontRight;
	private final ModelPart legBackRight;
	/**
	 * Each animation is baked once per model instance and bound to this root's parts.
	 */
	private final KeyframeAnimation idle;
	private final KeyframeAnimation idleQuirk;
	private final KeyframeAnimation run;
	private final KeyframeAnimation sitIdle;
	private final KeyframeAnimation sitMouthOpenIdle;
	private final KeyframeAnimation onBack;

	public StarvyEntityModel(ModelPart root) {
		super(root);
		this.controller = root.getChild("controller");
		this.body = this.controller.getChild("body");
		this.tail = this.body.getChild("tail");
		this.tailBase = this.tail.getChild("tail_base");
		this.tailMiddle = this.tailBase.getChild("tail_middle");
		this.tailPoint = this.tailMiddle.getChild("tail_point");
		this.head = this.controller.getChild("head");
		this.faceUp = this.head.getChild("face_up");
		this.earLeft = this.faceUp.getChild("ear_left");
		this.earRight = this.faceUp.getChild("ear_right");
		this.faceDown = this.head.getChild("face_down");
		this.legFrontLeft = this.controller.getChild("leg_front_left");
		this.legBackLeft = this.controller.getChild("leg_back_left");
		this.legFrontRight = this.controller.getChild("leg_front_right");
		this.legBackRight = this.controller.getChild("leg_back_right");
		// Baking binds each keyframe channel to a part of this root by name. That is why the shirt
		// model can bake the same definitions against its own root.
		this.idle = StarvyAnimation.IDLE.bake(root);
		this.idleQuirk = StarvyAnimation.IDLE_QUIRK.bake(root);
		this.run = StarvyAnimation.RUN.bake(root);
		this.sitIdle = StarvyAnimation.SIT_IDLE.bake(root);
		this.sitMouthOpenIdle = StarvyAnimation.SIT_MOUTH_OPEN_IDLE.bake(root);
		this.onBack = StarvyAnimation.ON_BACK.bake(root);
	}

	public static LayerDefinition createBodyLayer() {
		MeshDefinition meshdefinition = new MeshDefinition();
		PartDefinition partdefinition = meshdefinition.getRoot();

		// The controller is placed 14.7 units down with a yaw of -1.5708 rad (about -90°), so
		// every child is authored with the body's long axis along local X. This is why setupAnim
		// feeds pitch into the head's zRot.
		PartDefinition controller = partdefinition.addOrReplaceChild("controller", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, 14.7F, 1.0F, 0.0F, -1.5708F, 0.0F));

		PartDefinition body = controller.addOrReplaceChild("body", CubeListBuilder.create().texOffs(0, 14).addBox(-8.0F, -4.0F, -2.0F, 13.0F, 5.0F, 8.0F, new CubeDeformation(0.0F)), PartPose.offset(2.0F, 4.3F, -2.0F));

		PartDefinition tail = body.addOrReplaceChild("tail", CubeListBuilder.create(), PartPose.offset(19.0F, -0.5F, 0.0F));

		// The tail's offset of 19 plus tail_base's -14 puts the tail base pivot 5 units along X
		// from the body pivot. Each segment is offset from its parent, so moving one shifts the
		// rest of the chain.
		PartDefinition tail_base = tail.addOrReplaceChild("tail_base", CubeListBuilder.create().texOffs(-2, 39).addBox(-2.5F, -1.8F, -3.1F, 9.0F, 3.0F, 6.0F, new CubeDeformation(0.0F)), PartPose.offset(-14.0F, -0.7F, 2.1F));

		PartDefinition tail_middle = tail_base.addOrReplaceChild("tail_middle", CubeListBuilder.create().texOffs(24, 39).addBox(-2.6F, -1.4F, -2.1F, 8.0F, 2.0F, 4.0F, new CubeDeformation(0.0F)), PartPose.offset(6.6F, 0.1F, 0.0F));

		tail_middle.addOrReplaceChild("tail_point", CubeListBuilder.create().texOffs(41, 33).addBox(-3.5F, -0.8F, -0.7F, 6.0F, 1.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.offset(6.4F, -0.2F, -0.4F));

		PartDefinition head = controller.addOrReplaceChild("head", CubeListBuilder.create(), PartPose.offset(-7.0F, 1.3F, 0.0F));

		PartDefinition face_up = head.addOrReplaceChild("face_up", CubeListBuilder.create().texOffs(0, 0).addBox(-11.0F, -3.5F, -5.0F, 11.0F, 4.0F, 10.0F, new CubeDeformation(0.0F)), PartPose.offset(1.0F, 0.5F, 0.0F));

		PartDefinition ear_left = face_up.addOrReplaceChild("ear_left", CubeListBuilder.create(), PartPose.offset(-1.0F, -3.0F, -4.0F));

		// The tilt lives on this inner cube rather than the ear pivot. The left and right ears use
		// mirrored angles of +0.48 and -0.48 rad, so they lean apart.
		ear_left.addOrReplaceChild("ear_left_r1", CubeListBuilder.create().texOffs(38, 45).addBox(0.0F, -3.0F, -1.0F, 1.0F, 3.0F, 2.0F, new CubeDeformation(0.001F)), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.48F, 0.0F, 0.0F));

		PartDefinition ear_right = face_up.addOrReplaceChild("ear_right", CubeListBuilder.create(), PartPose.offset(-1.0F, -3.0F, 4.0F));

		ear_right.addOrReplaceChild("ear_right_r1", CubeListBuilder.create().texOffs(44, 45).addBox(0.0F, -3.0F, -1.0F, 1.0F, 3.0F, 2.0F, new CubeDeformation(0.001F)), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, -0.48F, 0.0F, 0.0F));

		head.addOrReplaceChild("face_down", CubeListBuilder.create().texOffs(0, 27).addBox(-11.1F, -0.4F, -5.0F, 11.0F, 2.0F, 10.0F, new CubeDeformation(0.0F)), PartPose.offset(1.1F, 1.4F, 0.0F));

		// Left legs sit at z = -4 with boxes spanning z -3..0, and right legs sit at z = +4
		// spanning 0..3, so each leg extends outward from its pivot. Front legs are at x = -3.6
		// and back legs at x = 4.5.
		controller.addOrReplaceChild("leg_front_left", CubeListBuilder.create().texOffs(42, 0).addBox(-1.4F, -0.8F, -3.0F, 3.0F, 8.0F, 3.0F, new CubeDeformation(0.0F)), PartPose.offset(-3.6F, 2.1F, -4.0F));

		controller.addOrReplaceChild("leg_back_left", CubeListBuilder.create().texOffs(42, 11).addBox(-1.5F, -0.8F, -3.0F, 3.0F, 8.0F, 3.0F, new CubeDeformation(0.0F)), PartPose.offset(4.5F, 2.1F, -4.0F));

		controller.addOrReplaceChild("leg_front_right", CubeListBuilder.create().texOffs(42, 22).addBox(-1.4F, -0.8F, 0.0F, 3.0F, 8.0F, 3.0F, new CubeDeformation(0.0F)), PartPose.offset(-3.6F, 2.1F, 4.0F));

		controller.addOrReplaceChild("leg_back_right", CubeListBuilder.create().texOffs(26, 45).addBox(-1.5F, -0.8F, 0.0F, 3.0F, 8.0F, 3.0F, new CubeDeformation(0.0F)), PartPose.offset(4.5F, 2.1F, 4.0F));
		// The texOffs UV coordinates above are laid out on a 64 by 64 texture.
		return LayerDefinition.create(meshdefinition, 64, 64);
	}

	@Override
	public void setupAnim(StarvyEntityRenderState state) {
		// The base call resets every part to its default pose, so offsets from the previous
		// frame's animation do not accumulate.
		super.setupAnim(state);
		// States are checked from the highest priority down: on-back, sitting with mouth open,
		// sitting, running, idle quirk, idle. Only the first started state is applied; for
		// example, if both run and idle are started, only run plays.
		if (state.onBackAnimationState.isStarted()) {
			this.onBack.apply(state.onBackAnimationState, state.ageInTicks);
		}
		else if (state.sitMouthOpenIdleAnimationState.isStarted()) {
			this.sitMouthOpenIdle.apply(state.sitMouthOpenIdleAnimationState, state.ageInTicks);
		}
		else if (state.sitIdleAnimationState.isStarted()) {
			this.sitIdle.apply(state.sitIdleAnimationState, state.ageInTicks);
		}
		else if (state.runAnimationState.isStarted()) {
			this.run.apply(state.runAnimationState, state.ageInTicks);
		}
		else if (state.idleQuirkAnimationState.isStarted()) {
			this.idleQuirk.apply(state.idleQuirkAnimationState, state.ageInTicks);
		}
		else if (state.idleAnimationState.isStarted()) {
			this.idle.apply(state.idleAnimationState, state.ageInTicks);
		}

		// Look angles arrive in degrees, and 0.017453292 is π/180; for example, an xRot of 30
		// subtracts about 0.5236 rad from zRot. Pitch goes to zRot because of the controller's
		// -90° yaw. While on its back, the head keeps only the animated rotation.
		if (!state.onBackAnimationState.isStarted()) {
			this.head.zRot -= state.xRot * 0.017453292F;
			this.head.yRot += state.yRot * 0.017453292F;
		}
	}
}
