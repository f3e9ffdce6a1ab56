// Stand-in for Minecraft's ItemModelResolver: finds a stack's item model and fills a render state with it.
package net.minecraft.client.renderer.item;

import com.google.gson.Gson;
import com.mojang.serialization.MapCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.color.item.ItemTintSource;
import net.minecraft.client.color.item.ItemTintSources;
import net.minecraft.client.resources.model.ModelBaker;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Finds a stack's item model and fills a render state with it: the model set for the item here, else the one its
 * item model file (assets/<namespace>/items/<name>.json) defines, read and baked the first time, else a plain
 * one-layer model named after the item. Files give "minecraft:model" (one layer, with its tint sources) or a model
 * type registered in ItemModels.
 */
public class ItemModelResolver {
    private final Map<Item, ItemModel> models = new HashMap<>();
    private final Map<Item, ItemModel> fromFiles = new HashMap<>();

    /** The host's part: the item is drawn with this model. */
    public void setModel(Item item, ItemModel model) {
        models.put(item, model);
    }

    public void updateForTopItem(ItemStackRenderState output, ItemStack stack, ItemDisplayContext displayContext,
                                 Level level, ItemOwner owner, int seed) {
        output.clear();
        if (stack.isEmpty()) return;
        output.displayContext = displayContext;
        ItemModel model = models.get(stack.getItem());
        if (model == null) model = fromFiles.computeIfAbsent(stack.getItem(), ItemModelResolver::load);
        model.update(output, stack, this, displayContext, level instanceof ClientLevel client ? client : null, owner, seed);
    }

    /** One layer showing the item's own model (item/<name>), untinted. */
    private static final ItemModel PLAIN = (output, stack, resolver, context, level, owner, seed) -> {
        var id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        output.appendModelIdentityElement(id);
        ItemStackRenderState.LayerRenderState layer = output.newLayer();
        layer.setModel(id.withPrefix("item/"));
        layer.setTransformContext(context);
    };

    private static ItemModel load(Item item) {
        Identifier id = BuiltInRegistries.ITEM.getKey(item);
        String path = "assets/" + id.getNamespace() + "/items/" + id.getPath() + ".json";
        try (InputStream in = ItemModelResolver.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) return PLAIN;
            Map<?, ?> file = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Map.class);
            return bake((Map<?, ?>) file.get("model"));
        } catch (IOException e) {
            throw new IllegalStateException("Could not read " + path, e);
        }
    }

    private static ItemModel bake(Map<?, ?> json) {
        Identifier type = Identifier.parse((String) json.get("type"));
        if (type.equals(Identifier.withDefaultNamespace("model"))) {
            Identifier modelId = Identifier.parse((String) json.get("model"));
            List<ItemTintSource> tints = new ArrayList<>();
            if (json.get("tints") instanceof List<?> list) {
                for (Object t : list) {
                    Map<?, ?> tint = (Map<?, ?>) t;
                    MapCodec<? extends ItemTintSource> codec = ItemTintSources.ID_MAPPER.get(Identifier.parse((String) tint.get("type")));
                    if (codec == null) throw new IllegalStateException("Unknown tint source type " + tint.get("type"));
                    tints.add(codec.decode(tint).getOrThrow());
                }
            }
            return (output, stack, resolver, context, level, owner, seed) -> {
                output.appendModelIdentityElement(modelId);
                ItemStackRenderState.LayerRenderState layer = output.newLayer();
                layer.setModel(modelId);
                layer.setTints(tints.stream().mapToInt(t -> t.calculate(stack, level, owner instanceof LivingEntity e ? e : null)).toArray());
                layer.setTransformContext(context);
            };
        }
        MapCodec<? extends ItemModel.Unbaked> codec = ItemModels.ID_MAPPER.get(type);
        if (codec == null) throw new IllegalStateException("Unknown item model type " + type);
        return codec.decode(json).getOrThrow().bake(new ItemModel.BakingContext(new ModelBaker()), new org.joml.Matrix4f());
    }
}
