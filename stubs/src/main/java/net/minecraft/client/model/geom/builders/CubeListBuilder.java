// Stand-in for Minecraft's CubeListBuilder: the boxes of one model part, each with its texture offset and mirroring.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.geom.ModelPart;

public class CubeListBuilder {
    private record CubeDefinition(float originX, float originY, float originZ, float width, float height, float depth,
                                  CubeDeformation grow, int texU, int texV, boolean mirror) {
        /**
         * Keeps only the grown corners and texture start; the game's cubes also build each face's
         * UVs from the texture size.
         */
        ModelPart.Cube bake() {
            return new ModelPart.Cube(originX - grow.growX(), originY - grow.growY(), originZ - grow.growZ(),
                originX + width + grow.growX(), originY + height + grow.growY(), originZ + depth + grow.growZ(), texU, texV, mirror);
        }
    }

    private final List<CubeDefinition> cubes = new ArrayList<>();
    private int texU;
    private int texV;
    private boolean mirror;

    public static CubeListBuilder create() {
        return new CubeListBuilder();
    }

    public CubeListBuilder texOffs(int u, int v) {
        this.texU = u;
        this.texV = v;
        return this;
    }

    public CubeListBuilder mirror() {
        return mirror(true);
    }

    public CubeListBuilder mirror(boolean mirror) {
        this.mirror = mirror;
        return this;
    }

    public CubeListBuilder addBox(float originX, float originY, float originZ, float width, float height, float depth, CubeDeformation grow) {
        cubes.add(new CubeDefinition(originX, originY, originZ, width, height, depth, grow, texU, texV, mirror));
        return this;
    }

    List<ModelPart.Cube> bake() {
        return cubes.stream().map(CubeDefinition::bake).toList();
    }
}
