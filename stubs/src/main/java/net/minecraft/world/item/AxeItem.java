// Stand-in for Minecraft's AxeItem: an axe of some material.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.component.Tool;

public class AxeItem extends Item {
    public AxeItem(ToolMaterial material, float attackDamage, float attackSpeed, Properties properties) {
        super(properties.tool(material, attackDamage, attackSpeed).component(DataComponents.TOOL, new Tool(material.speed(), 1)));
    }
}
