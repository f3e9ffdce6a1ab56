// Stand-in for Minecraft's AbstractContainerMenu: an open inventory screen's server side, with the stack on the cursor.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final int containerId;
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(int containerId) {
        this.containerId = containerId;
    }

    /** The stack held on the mouse cursor. */
    public ItemStack getCarried() { return carried; }
    public void setCarried(ItemStack stack) { carried = stack; }

    /** Sends changed slots to the client; in the one-JVM stand-in both sides share the stacks, so nothing is to send. */
    public void broadcastChanges() {}

    /** The menu closes: a container it shows is told. */
    public void removed(Player player) {}

    public boolean stillValid(Player player) { return true; }
}
