// Stand-in for Fabric API's ItemTooltipCallback: lets mods change an item's tooltip lines once the game built them.
package net.fabricmc.fabric.api.client.item.v1;

import java.util.List;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

@FunctionalInterface
public interface ItemTooltipCallback {
    Event<ItemTooltipCallback> EVENT = Event.create(listeners -> (stack, context, type, lines) -> {
        for (ItemTooltipCallback listener : listeners) listener.getTooltip(stack, context, type, lines);
    });

    /**
     * {@code lines} is the tooltip being built, changed in place. The stand-in has no Item.TooltipContext or
     * TooltipFlag: the context is the client level, the type whether advanced tooltips are on (a Boolean).
     */
    void getTooltip(ItemStack stack, Object tooltipContext, Object tooltipType, List<Component> lines);
}
