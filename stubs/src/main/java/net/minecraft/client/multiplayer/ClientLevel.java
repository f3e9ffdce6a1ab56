// Stand-in for Minecraft's ClientLevel: the level as the client sees it.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The level as the client sees it. In the in-JVM loopback it reads the integrated server's level (its time, blocks
 * and entities), with the client's own player in place of the server's.
 */
public class ClientLevel extends Level implements BlockAndTintGetter {
    /** The water colour of biomes that do not set their own. */
    public static final int DEFAULT_WATER_COLOR = 0x3F76E4;

    private final Level source;
    private final Minecraft minecraft;

    public ClientLevel(Level source, Minecraft minecraft) {
        super(source.dimension(), source.registryAccess());
        this.source = source;
        this.minecraft = minecraft;
    }

    /** The server's level this client level shows. */
    public Level source() {
        return source;
    }

    @Override
    public boolean isClientSide() {
        return true;
    }

    @Override
    public long getGameTime() {
        return source.getGameTime();
    }

    @Override
    public Entity getEntity(int id) {
        return asSeen(source.getEntity(id));
    }

    @Override
    public Entity getEntity(UUID uuid) {
        return asSeen(source.getEntity(uuid));
    }

    @Override
    public List<Entity> getAllEntities() {
        List<Entity> seen = new ArrayList<>();
        for (Entity e : source.getAllEntities()) seen.add(asSeen(e));
        return seen;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return source.getBlockState(pos);
    }

    @Override
    public List<BlockEntity> getAllBlockEntities() {
        return source.getAllBlockEntities();
    }

    /** Biomes carry no colours in the stand-in: every position has the default water colour. */
    @Override
    public int getWaterColor(BlockPos pos) {
        return DEFAULT_WATER_COLOR;
    }

    /** The client's own player stands for the server player it plays as. */
    private Entity asSeen(Entity entity) {
        if (entity != null && entity == minecraft.getConnectedPlayer() && minecraft.player != null) return minecraft.player;
        return entity;
    }
}
