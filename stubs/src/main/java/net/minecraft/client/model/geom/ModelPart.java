// Stand-in for Minecraft's ModelPart: a baked part of a model, with its boxes, named children and current pose.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.function.Function;

import org.joml.Quaternionf;
import org.joml.Vector3fc;

public final class ModelPart {
    /** One baked box: its corners in pixels (grown by the deformation) and where its texture starts. */
    public record Cube(float minX, float minY, float minZ, float maxX, float maxY, float maxZ, int texU, int texV, boolean mirror) {
    }

    public float x;
    public float y;
    public float z;
    public float xRot;
    public float yRot;
    public float zRot;
    public float xScale = 1;
    public float yScale = 1;
    public float zScale = 1;
    public boolean visible = true;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;
    private PartPose initialPose = PartPose.ZERO;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = List.copyOf(cubes);
        this.children = children;
    }

    public ModelPart getChild(String name) {
        ModelPart child = children.get(name);
        if (child == null) throw new NoSuchElementException("Can't find part " + name);
        return child;
    }

    public List<Cube> cubes() {
        return cubes;
    }

    public void loadPose(PartPose pose) {
        x = pose.x();
        y = pose.y();
        z = pose.z();
        xRot = pose.xRot();
        yRot = pose.yRot();
        zRot = pose.zRot();
        xScale = pose.xScale();
        yScale = pose.yScale();
        zScale = pose.zScale();
    }

    public void setInitialPose(PartPose pose) {
        this.initialPose = pose;
    }

    /** This part and every part under it back to their initial poses. */
    public void resetPose() {
        loadPose(initialPose);
        for (ModelPart child : children.values()) child.resetPose();
    }

    public void offsetRotation(Vector3fc offset) {
        xRot += offset.x();
        yRot += offset.y();
        zRot += offset.z();
    }

    public void offsetScale(Vector3fc offset) {
        xScale += offset.x();
        yScale += offset.y();
        zScale += offset.z();
    }

    /** Moves the pose stack to this part: its offset (pixels to blocks), its rotation (z, y, x) and scale. */
    public void translateAndRotate(PoseStack poseStack) {
        poseStack.translate(x / 16.0F, y / 16.0F, z / 16.0F);
        if (xRot != 0 || yRot != 0 || zRot != 0) poseStack.mulPose(new Quaternionf().rotationZYX(zRot, yRot, xRot));
        if (xScale != 1 || yScale != 1 || zScale != 1) poseStack.scale(xScale, yScale, zScale);
    }

    /** This part and every part under it. */
    public List<ModelPart> getAllParts() {
        List<ModelPart> all = new ArrayList<>();
        all.add(this);
        for (ModelPart child : children.values()) all.addAll(child.getAllParts());
        return all;
    }

    /** Finds a part under this one (or this one, for "root") by name, or gives null. */
    public Function<String, ModelPart> createPartLookup() {
        Map<String, ModelPart> byName = new HashMap<>();
        byName.put("root", this);
        addNames(byName);
        return byName::get;
    }

    private void addNames(Map<String, ModelPart> byName) {
        for (Map.Entry<String, ModelPart> e : children.entrySet()) {
            byName.putIfAbsent(e.getKey(), e.getValue());
            e.getValue().addNames(byName);
        }
    }
}
