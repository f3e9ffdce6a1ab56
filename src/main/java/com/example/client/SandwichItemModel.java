/*
 * Builds a custom item model that draws a sandwich as a vertical stack of item models: a bread
 * slice at the bottom, one slab per ingredient listed in the stack's SANDWICH_CONTENTS component,
 * and a bread slice on top. The Unbaked form is registered by id, loads the vanilla bread model
 * and bakes it into render properties shared by all layers. On each update, every layer's item is
 * resolved into its own child render state. That state is attached to the output as a
 * special-model layer carrying a Positioned argument. The shared RENDERER later applies the
 * display-context placement and the layer's offset, rotation and scale, then submits the child
 * state.
 */
package com.example.client;

import com.example.ModDataComponents;
import com.example.SandwichContents;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.item.ItemModel;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemModels;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.item.ModelRenderProperties;
import net.minecraft.client.renderer.special.SpecialModelRenderer;
import net.minecraft.client.resources.model.ModelBaker;
import net.minecraft.client.resources.model.ResolvableModel;
import net.minecraft.client.resources.model.ResolvedModel;
import net.minecraft.client.resources.model.sprite.TextureSlots;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.joml.Matrix4fc;
import org.joml.Vector3f;
import org.joml.Vector3fc;
import org.jspecify.annotations.Nullable;

/**
 * Custom ItemModel for the sandwich. Renders a stack of bread slabs
 * and ingredient item models, one per layer. The layer list is
 * driven by the {@link SandwichContents} component at update time.
 */
public class SandwichItemModel implements ItemModel {

    /**
     * Render properties baked from the vanilla bread model; addLayer applies them to every layer,
     * the ingredient layers included.
     */
    private final ModelRenderProperties properties;

    // Layer geometry. BASE_HEIGHT is the Y of the bottom bread slice; each
    // ingredient adds a fixed increment. The whole stack is recentered
    // vertically before the display-context offsets are applied.
    private static final float BASE_HEIGHT = 0.024f;
    private static final float INGREDIENT_HEIGHT_STEP = 0.036f;
    /**
     * Ingredient layer i, counted from zero, turns about Y by this angle times i + 1, so the first
     * three sit at 37, 74 and 111 degrees.
     */
    private static final float INGREDIENT_ROTATION_DEGREES = 37.0f;

    // Display-context offsets.
    private static final float GUI_OFFSET_X = 0.5f;
    private static final float GUI_OFFSET_Y = 0.5f;
    private static final float GUI_OFFSET_Z = 0.0f;
    private static final float GUI_TILT_Y_DEGREES = 0.0f;
    private static final float GUI_TILT_X_DEGREES = -120.0f;
    private static final float GUI_SCALE = 1.7f;

    private static final float HAND_OFFSET_X = 0.5625f;
    private static final float HAND_OFFSET_Y = 0.625f;
    private static final float HAND_OFFSET_Z = 0.5f;
    private static final float HAND_TILT_DEGREES = 110.0f;

    private static final float GROUND_OFFSET_X = 0.5f;
    private static final float GROUND_OFFSET_Y = 0.0f;
    private static final float GROUND_OFFSET_Z = 0.5f;

    private static final float FIXED_OFFSET_X = 0.5f;
    private static final float FIXED_OFFSET_Y = 0.5f;
    private static final float FIXED_OFFSET_Z = 0.5f;
    private static final float FIXED_TILT_X_DEGREES = -90.0f;
    private static final float FIXED_SCALE = 1.2f;

    // Bread and ingredient slab scale.
    private static final float BREAD_SCALE_XY = 0.60f;
    private static final float BREAD_SCALE_Z = 0.56f;
    private static final float INGREDIENT_SCALE_XY = 0.50f;
    private static final float INGREDIENT_SCALE_Z = 0.44f;

    /**
     * Instances come only from Unbaked.bake, once the bread model's properties are known.
     */
    private SandwichItemModel(ModelRenderProperties properties) {
        this.properties = properties;
    }

    /**
     * Binds the adventurermod:sandwich model type to the unit codec, so item model definitions
     * naming that type decode to Unbaked.
     */
    public static void register() {
        ItemModels.ID_MAPPER.put(
            Identifier.fromNamespaceAndPath("adventurermod", "sandwich"),
            Unbaked.MAP_CODEC
        );
    }

    @Override
    public void update(ItemStackRenderState output, ItemStack item, ItemModelResolver resolver,
                        ItemDisplayContext displayContext, @Nullable ClientLevel level,
                        @Nullable ItemOwner owner, int seed) {
        // Records this model instance as part of the render state's identity.
        output.appendModelIdentityElement(this);

        SandwichContents contents = item.get(ModDataComponents.SANDWICH_CONTENTS);
        // A stack without the component falls back to an empty list and renders as just the two
        // bread slices.
        List<Holder<Item>> ingredients = contents != null ? contents.ingredients() : List.of();

        // Stack center Y (in layered coordinates) used to recenter every layer.
        int totalLayers = ingredients.size() + 1;
        // This is the midpoint between the bottom slice at BASE_HEIGHT and the top slice at 0.06 +
        // n × step, so both buns land symmetrically about zero. With two ingredients, totalLayers
        // is 3 and centerY is 0.024 + 0.036 × 3 / 2 = 0.078, placing the four layers at −0.054,
        // −0.018, 0.018 and 0.054.
        float centerY = BASE_HEIGHT + INGREDIENT_HEIGHT_STEP * totalLayers / 2.0f;

        // Bottom bun
        addLayer(output, resolver, new ItemStack(Items.BREAD), level, owner, seed,
            properties, displayContext,
            0.0f, BASE_HEIGHT - centerY, 0.0f,
            0.0f,
            BREAD_SCALE_XY, BREAD_SCALE_XY, BREAD_SCALE_Z);

        // Ingredients, each rotated a bit further for visual variety
        float y = 0.06f;
        // Zero-based ingredient index, used both as the rotation multiple and as the child seed
        // offset.
        int i = 0;
        for (Holder<Item> ingredient : ingredients) {
            // Each ingredient gets its own seed (seed + 1, seed + 2 and so on), while the top
            // slice uses seed + 100.
            addLayer(output, resolver, new ItemStack(ingredient), level, owner, seed + i + 1,
                properties, displayContext,
                0.0f, y - centerY, 0.0f,
                INGREDIENT_ROTATION_DEGREES * (i + 1),
                INGREDIENT_SCALE_XY, INGREDIENT_SCALE_XY, INGREDIENT_SCALE_Z);
            // y is advanced after each layer is added, so after the loop it holds the top slice's
            // height.
            y += INGREDIENT_HEIGHT_STEP;
            i++;
        }

        // Top bun
        addLayer(output, resolver, new ItemStack(Items.BREAD), level, owner, seed + 100,
            properties, displayContext,
            0.0f, y - centerY, 0.0f,
            0.0f,
            BREAD_SCALE_XY, BREAD_SCALE_XY, BREAD_SCALE_Z);
    }

    /**
     * Resolves one item into a fresh child render state and attaches it to the output as a
     * special-model layer; the display-context placement is not applied here but deferred to
     * RENDERER through the Positioned argument.
     */
    private static void addLayer(ItemStackRenderState output, ItemModelResolver resolver,
                                  ItemStack childStack, @Nullable ClientLevel level,
                                  @Nullable ItemOwner owner, int seed,
                                  ModelRenderProperties properties, ItemDisplayContext displayContext,
                                  float layerX, float layerY, float layerZ, float layerRotationY,
                                  float scaleX, float scaleY, float scaleZ) {
        ItemStackRenderState childState = new ItemStackRenderState();
        // The child is resolved with ItemDisplayContext.NONE rather than the real context;
        // placement for the real context comes from applyContextOffset at submit time.
        resolver.updateForTopItem(childState, childStack, ItemDisplayContext.NONE, level, owner, seed);

        ItemStackRenderState.LayerRenderState layer = output.newLayer();
        // The extents form a box 0.7 wide in X and Z and 0.1 tall in Y around the layer's offset.
        layer.setExtents(() -> new Vector3fc[]{
            new Vector3f(layerX - 0.35f, layerY - 0.05f, layerZ - 0.35f),
            new Vector3f(layerX + 0.35f, layerY + 0.05f, layerZ + 0.35f)
        });
        // Every layer takes the bread model's render properties as set for the FIXED context,
        // whatever the actual display context is.
        properties.applyToLayer(layer, ItemDisplayContext.FIXED);
        layer.setupSpecialModel(
            RENDERER,
            new Positioned(childState, layerX, layerY, layerZ, layerRotationY, scaleX, scaleY, scaleZ, displayContext)
        );
    }

    /**
     * Carries one layer's resolved child state and its transform from update to RENDERER.submit.
     */
    private record Positioned(ItemStackRenderState state, float x, float y, float z,
                               float rotationYDegrees, float scaleX, float scaleY, float scaleZ,
                               ItemDisplayContext displayContext) {}

    /**
     * Shared by all sandwich layers; each submit call draws one layer from its Positioned
     * argument.
     */
    private static final SpecialModelRenderer<Positioned> RENDERER = new SpecialModelRenderer<>() {
        @Override
        public void submit(@Nullable Positioned argument, PoseStack poseStack,
                            SubmitNodeCollector submitNodeCollector, int lightCoords,
                            int overlayCoords, boolean hasFoil, int outlineColor) {
            // No argument means nothing to draw; extractArgument below returns null.
            if (argument == null) {
                return;
            }
            // Transforms compose onto the current pose in call order, so the context offset acts
            // outermost and the layer offset and rotation are taken inside the context's tilted,
            // scaled frame. The pop at the end keeps one layer's transforms from leaking into the
            // next.
            poseStack.pushPose();
            applyContextOffset(poseStack, argument.displayContext());
            poseStack.translate(argument.x, argument.y, argument.z);
            // Bread slices carry zero rotation and skip this step.
            if (argument.rotationYDegrees != 0.0f) {
                poseStack.mulPose(Axis.YP.rotationDegrees(argument.rotationYDegrees));
            }
            // Turns the flat item model a quarter turn about X so it lies as a slab in the stack's
            // frame.
            poseStack.mulPose(Axis.XP.rotationDegrees(90.0f));
            // Scaling comes after the X turn, so scaleZ acts on the item model's own depth axis,
            // which now stands vertical in the stack.
            poseStack.scale(argument.scaleX, argument.scaleY, argument.scaleZ);
            argument.state.submit(poseStack, submitNodeCollector, lightCoords, overlayCoords, outlineColor);
            poseStack.popPose();
        }

        // Places the whole stack for the display context; contexts without a case, such as HEAD or
        // NONE, get no extra transform.
        private static void applyContextOffset(PoseStack poseStack, ItemDisplayContext displayContext) {
            switch (displayContext) {
                case GUI -> {
                    poseStack.translate(GUI_OFFSET_X, GUI_OFFSET_Y, GUI_OFFSET_Z);
                    poseStack.mulPose(Axis.YP.rotationDegrees(GUI_TILT_Y_DEGREES));
                    poseStack.mulPose(Axis.XP.rotationDegrees(GUI_TILT_X_DEGREES));
                    poseStack.scale(GUI_SCALE, GUI_SCALE, GUI_SCALE);
                }
                // All four hand contexts share one offset and tilt, with no mirroring between left
                // and right.
                case FIRST_PERSON_LEFT_HAND, FIRST_PERSON_RIGHT_HAND,
                     THIRD_PERSON_LEFT_HAND, THIRD_PERSON_RIGHT_HAND -> {
                    poseStack.translate(HAND_OFFSET_X, HAND_OFFSET_Y, HAND_OFFSET_Z);
                    poseStack.mulPose(Axis.XP.rotationDegrees(HAND_TILT_DEGREES));
                }
                case GROUND -> poseStack.translate(GROUND_OFFSET_X, GROUND_OFFSET_Y, GROUND_OFFSET_Z);
                case FIXED -> {
                    poseStack.translate(FIXED_OFFSET_X, FIXED_OFFSET_Y, FIXED_OFFSET_Z);
                    poseStack.mulPose(Axis.XP.rotationDegrees(FIXED_TILT_X_DEGREES));
                    poseStack.scale(FIXED_SCALE, FIXED_SCALE, FIXED_SCALE);
                }
                default -> {}
            }
        }

        // Reports a constant box of ±0.4 in X and Z and ±0.3 in Y, whatever the number of layers.
        public void getExtents(java.util.function.Consumer<Vector3fc> output) {
            // Fixed bounds around the whole stack of slabs.
            output.accept(new Vector3f(-0.4f, -0.3f, -0.4f));
            output.accept(new Vector3f(0.4f, 0.3f, 0.4f));
        }

        @Override
        public @Nullable Positioned extractArgument(ItemStack stack) {
            return null; // Submission data is rebuilt in update() each frame.
        }
    };

    /**
     * Field-less unbaked form whose only dependency is the vanilla bread model.
     */
    public record Unbaked() implements ItemModel.Unbaked {
        public static final MapCodec<Unbaked> MAP_CODEC = MapCodec.unit(Unbaked::new);
        private static final Identifier BREAD_MODEL = Identifier.fromNamespaceAndPath("minecraft", "item/bread");

        @Override
        public MapCodec<Unbaked> type() {
            return MAP_CODEC;
        }

        @Override
        public void resolveDependencies(ResolvableModel.Resolver resolver) {
            // Marks the bread model so it is resolved before bake fetches it.
            resolver.markDependency(BREAD_MODEL);
        }

        @Override
        public ItemModel bake(ItemModel.BakingContext context, org.joml.Matrix4fc transformation) {
            ModelBaker baker = context.blockModelBaker();
            // Reads back the bread model marked in resolveDependencies; its top texture slots
            // become the render properties every layer shares.
            ResolvedModel resolvedModel = baker.getModel(BREAD_MODEL);
            TextureSlots slots = resolvedModel.getTopTextureSlots();
            ModelRenderProperties properties = ModelRenderProperties.fromResolvedModel(baker, resolvedModel, slots);
            return new SandwichItemModel(properties);
        }
    }
}
