// Stand-in for Minecraft's InventoryMenu: the player's own inventory screen, always open underneath the others.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class InventoryMenu extends AbstractContainerMenu {
    private final Inventory inventory;

    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(0);
        this.inventory = inventory;
    }

    public Inventory getInventory() { return inventory; }
}
