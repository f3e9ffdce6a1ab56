// Stand-in for Minecraft's CarpetBlock: a thin carpet layer.
package net.minecraft.world.level.block;

public class CarpetBlock extends Block {
    public CarpetBlock(Properties properties) {
        super(properties);
    }
}
