// Stand-in for Minecraft's Screen: a GUI shown over the game, with its size, font and mouse and key handlers.
package net.minecraft.client.gui.screens;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;

import org.lwjgl.glfw.GLFW;

public abstract class Screen {
    protected final Component title;
    public int width;
    public int height;
    protected Minecraft minecraft;
    protected Font font;

    protected Screen(Component title) {
        this.title = title;
    }

    /** The host's part: the screen is shown at this GUI-scaled size; fires the Fabric screen init events. */
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        ScreenEvents.beforeInit(this);
        init();
        ScreenEvents.AFTER_INIT.invoker().afterInit(minecraft, this, width, height);
    }

    protected void init() {
    }

    public void tick() {
    }

    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
    }

    public boolean isPauseScreen() {
        return true;
    }

    /** Escape closes the screen. */
    public boolean keyPressed(KeyEvent event) {
        // Only Escape is handled here; the game's Screen also moves focus with Tab and the arrow
        // keys, and closes on Escape only when shouldCloseOnEsc allows it.
        if (event.key() == GLFW.GLFW_KEY_ESCAPE) {
            onClose();
            return true;
        }
        return false;
    }

    /**
     * These handlers return false here; the game's Screen passes clicks, releases and scrolls on
     * to its child widgets.
     */
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        return false;
    }

    public boolean mouseReleased(MouseButtonEvent event) {
        return false;
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        return false;
    }

    public void onClose() {
        minecraft.gui.setScreen(null);
    }

    /**
     * The host's part: the tooltip of a stack as the client shows it: its name, lore, enchantments and attribute
     * modifiers by slot (the parts its TooltipDisplay hides left out), its durability with advanced tooltips; then
     * every ItemTooltipCallback changes the lines, as Fabric's hook on the game's tooltip does.
     */
    public static List<Component> getTooltipFromItem(Minecraft minecraft, ItemStack stack) {
        // The lines are built here from a few components; the game asks the stack for its tooltip,
        // which also adds the item's own lines, other components' lines and, with advanced
        // tooltips, the item id and component count.
        List<Component> lines = new ArrayList<>();
        TooltipDisplay display = stack.getOrDefault(DataComponents.TOOLTIP_DISPLAY, TooltipDisplay.DEFAULT);
        if (display.hideTooltip()) return lines;
        lines.add(stack.getHoverName());
        if (!display.hiddenComponents().contains(DataComponents.LORE)) {
            lines.addAll(stack.getOrDefault(DataComponents.LORE, ItemLore.EMPTY).lines());
        }
        if (!display.hiddenComponents().contains(DataComponents.ENCHANTMENTS)) {
            for (Object2IntMap.Entry<Holder<Enchantment>> e : stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).entrySet()) {
                Enchantment enchantment = e.getKey().value();
                // Every enchantment is grey here; the game shows curses in red.
                Component name = enchantment.description().copy().withStyle(ChatFormatting.GRAY);
                lines.add(enchantment.maxLevel() == 1 ? name
                    : Component.empty().append(name).append(" ").append(Component.translatable("enchantment.level." + e.getIntValue())));
            }
        }
        if (!display.hiddenComponents().contains(DataComponents.ATTRIBUTE_MODIFIERS)) {
            addModifierLines(minecraft, stack.getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY), lines);
        }
        boolean advanced = minecraft.options.advancedItemTooltips;
        if (advanced && stack.isDamaged()) {
            lines.add(Component.translatable("item.durability", stack.getMaxDamage() - stack.getDamageValue(), stack.getMaxDamage()));
        }
        ItemTooltipCallback.EVENT.invoker().getTooltip(stack, minecraft.level, advanced, lines);
        return lines;
    }

    /** Per slot group: a blank line, "When in ...:", then one line per modifier (base ones as totals). */
    private static void addModifierLines(Minecraft minecraft, ItemAttributeModifiers modifiers, List<Component> lines) {
        for (EquipmentSlotGroup group : EquipmentSlotGroup.values()) {
            List<Component> groupLines = new ArrayList<>();
            for (ItemAttributeModifiers.Entry entry : modifiers.modifiers()) {
                if (entry.slot() != group) continue;
                AttributeModifier modifier = entry.modifier();
                Attribute attribute = entry.attribute().value();
                Component name = Component.translatable(attribute.getDescriptionId());
                double amount = modifier.amount();
                if (modifier.is(Item.BASE_ATTACK_DAMAGE_ID) || modifier.is(Item.BASE_ATTACK_SPEED_ID)) {
                    amount += minecraft.player != null ? minecraft.player.getAttributeBaseValue(entry.attribute()) : attribute.getDefaultValue();
                    groupLines.add(Component.literal(" ").append(Component.translatable("attribute.modifier.equals.0",
                        ItemAttributeModifiers.ATTRIBUTE_MODIFIER_FORMAT.format(amount), name)).withStyle(ChatFormatting.DARK_GREEN));
                    continue;
                }
                int op = modifier.operation().ordinal();
                double shown = modifier.operation() == AttributeModifier.Operation.ADD_VALUE ? amount : amount * 100;
                if (amount > 0) {
                    groupLines.add(Component.translatable("attribute.modifier.plus." + op,
                        ItemAttributeModifiers.ATTRIBUTE_MODIFIER_FORMAT.format(shown), name).withStyle(ChatFormatting.BLUE));
                } else if (amount < 0) {
                    groupLines.add(Component.translatable("attribute.modifier.take." + op,
                        ItemAttributeModifiers.ATTRIBUTE_MODIFIER_FORMAT.format(-shown), name).withStyle(ChatFormatting.RED));
                }
            }
            if (groupLines.isEmpty()) continue;
            lines.add(Component.empty());
            lines.add(Component.translatable("item.modifiers." + group.getSerializedName()).withStyle(ChatFormatting.GRAY));
            lines.addAll(groupLines);
        }
    }

    /** Called when another screen (or none) replaces this one. */
    public void removed() {
    }
}
