// Stand-in for Minecraft's ChestMenu: a chest-like screen showing rows of nine slots of a container.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

/**
 * Unlike Minecraft, this stub adds no slots, so rows is ignored and nothing moves between
 * container and inventory.
 */
public class ChestMenu extends AbstractContainerMenu {
    private final Container container;

    public ChestMenu(int containerId, Inventory inventory, Container container, int rows) {
        super(containerId);
        this.container = container;
        container.startOpen(inventory.player);
    }

    public static ChestMenu threeRows(int containerId, Inventory inventory, Container container) {
        return new ChestMenu(containerId, inventory, container, 3);
    }

    public Container getContainer() { return container; }

    @Override
    public void removed(Player player) {
        container.stopOpen(player);
    }

    @Override
    public boolean stillValid(Player player) { return container.stillValid(player); }
}
