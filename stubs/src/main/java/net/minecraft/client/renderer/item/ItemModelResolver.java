// Stand-in for Minecraft's ItemModelResolver: finds a stack's item model and fills a render state with it.
package net.minecraft.client.renderer.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Finds a stack's item model and fills a render state with it. Without item model files, an item uses the model
 * set for it here, else a plain one-layer model named after the item.
 */
public class ItemModelResolver {
    private final Map<Item, ItemModel> models = new HashMap<>();

    /** The host's part: the item is drawn with this model. */
    public void setModel(Item item, ItemModel model) {
        models.put(item, model);
    }

    public void updateForTopItem(ItemStackRenderState output, ItemStack stack, ItemDisplayContext displayContext,
                                 Level level, ItemOwner owner, int seed) {
        output.clear();
        if (stack.isEmpty()) return;
        output.displayContext = displayContext;
        ItemModel model = models.getOrDefault(stack.getItem(), PLAIN);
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
}
