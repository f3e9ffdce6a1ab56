// Stand-in for Minecraft's SpawnEggItem: used on a block, it spawns its kind of entity there.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class SpawnEggItem extends Item {
    private final EntityType<?> type;

    public SpawnEggItem(Properties properties) {
        super(properties);
        this.type = properties.spawnEggType;
    }

    public EntityType<?> getType() { return type; }

    /** Spawns the entity on the clicked face and uses up one egg. */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        if (level.isClientSide() || type == null) return InteractionResult.SUCCESS;
        Direction face = context.getClickedFace();
        // The entity always goes one block out from the clicked face. Minecraft spawns inside the
        // clicked block when that block has no collision shape, and it also handles clicks on
        // spawners.
        BlockPos pos = context.getClickedPos().offset(face.getStepX(), face.getStepY(), face.getStepZ());
        Entity entity = type.create(level, EntitySpawnReason.SPAWN_ITEM_USE);
        if (entity == null) return InteractionResult.FAIL;
        entity.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        if (!level.addFreshEntity(entity)) return InteractionResult.FAIL;
        context.getItemInHand().consume(1, context.getPlayer());
        return InteractionResult.SUCCESS;
    }
}
