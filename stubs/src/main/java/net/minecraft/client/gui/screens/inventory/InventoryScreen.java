// Stand-in for Minecraft's InventoryScreen: the survival inventory of the local player.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class InventoryScreen extends AbstractContainerScreen {
    private final Player player;

    public InventoryScreen(Player player) {
        super(Component.translatable("container.crafting"));
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }

    @Override
    protected void init() {
        super.init();
    }

    /** Draws the window's frame and its title; slots are not drawn. */
    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        graphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFFC6C6C6);
        graphics.text(font, title.getString(), leftPos + 97, topPos + 8, 0xFF404040, false);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // This always returns false, so releasing a button over a slot does nothing here, unlike
        // the game's screen.
        return false;
    }
}
