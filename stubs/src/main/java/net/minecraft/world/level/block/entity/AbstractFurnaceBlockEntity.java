// Stand-in for Minecraft's AbstractFurnaceBlockEntity: a furnace's fuel time; it burns down each tick and unlights the block.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AbstractFurnaceBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public abstract class AbstractFurnaceBlockEntity extends BlockEntity {
    public int litTimeRemaining;
    public int litTotalTime;

    protected AbstractFurnaceBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /**
     * Only burns down the lit time: unlike Minecraft's furnace, it holds no items, so nothing
     * smelts and no fuel is used to keep it lit.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, AbstractFurnaceBlockEntity furnace) {
        if (furnace.litTimeRemaining > 0) {
            furnace.litTimeRemaining--;
            if (furnace.litTimeRemaining == 0 && state.hasProperty(AbstractFurnaceBlock.LIT)) {
                level.setBlock(pos, state.setValue(AbstractFurnaceBlock.LIT, false), 3);
            }
            furnace.setChanged();
        }
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        output.putShort("lit_time_remaining", (short) litTimeRemaining);
        output.putShort("lit_total_time", (short) litTotalTime);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        litTimeRemaining = input.getShortOr("lit_time_remaining", (short) 0);
        litTotalTime = input.getShortOr("lit_total_time", (short) 0);
    }
}
