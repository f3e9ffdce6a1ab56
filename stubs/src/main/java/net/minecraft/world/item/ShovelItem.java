// Stand-in for Minecraft's ShovelItem: a shovel of some material.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.component.Tool;

public class ShovelItem extends Item {
    public ShovelItem(ToolMaterial material, float attackDamage, float attackSpeed, Properties properties) {
        super(properties.tool(material, attackDamage, attackSpeed).component(DataComponents.TOOL, new Tool(material.speed(), 1)));
    }
}
