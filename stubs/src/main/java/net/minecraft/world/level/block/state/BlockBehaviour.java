// Stand-in for Minecraft's BlockBehaviour: what a block does, with the hooks blocks override and their Properties.
package net.minecraft.world.level.block.state;

import java.util.Optional;
import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.phys.BlockHitResult;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    public Properties properties() { return properties; }

    /** A player uses an item on this block; TRY_WITH_EMPTY_HAND lets {@link #useWithoutItem} run next (main hand). */
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
                                          InteractionHand hand, BlockHitResult hitResult) {
        return InteractionResult.TRY_WITH_EMPTY_HAND;
    }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        return InteractionResult.PASS;
    }

    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        return true;
    }

    /** A neighbour changed: the state this block takes now (the same when the change does not touch it). */
    protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess tickAccess, BlockPos pos,
                                     Direction direction, BlockPos neighborPos, BlockState neighborState, RandomSource random) {
        return state;
    }

    public static class Properties {
        private ResourceKey<Block> id;
        private float destroyTime;
        private float explosionResistance;
        private ToIntFunction<BlockState> lightEmission = s -> 0;
        private boolean hasCollision = true;
        private boolean canOcclude = true;
        private boolean air;
        private Fluid fluid = Fluids.EMPTY;
        private Optional<ResourceKey<LootTable>> lootTableOverride = Optional.empty();

        public static Properties of() {
            return new Properties();
        }

        public Properties setId(ResourceKey<Block> id) { this.id = id; return this; }
        public Properties strength(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            this.explosionResistance = explosionResistance;
            return this;
        }
        public Properties strength(float strength) { return strength(strength, strength); }
        public Properties instabreak() { return strength(0.0F); }
        public Properties lightLevel(ToIntFunction<BlockState> lightEmission) { this.lightEmission = lightEmission; return this; }
        public Properties noCollision() { this.hasCollision = false; this.canOcclude = false; return this; }
        public Properties noOcclusion() { this.canOcclude = false; return this; }
        /**
         * In this stub, air() also turns off collision and occlusion; Minecraft's air() only marks
         * the block as air, and vanilla air sets noCollission() itself.
         */
        public Properties air() { this.air = true; return noCollision(); }
        /** The fluid this block holds (water and lava blocks). */
        public Properties liquid(Fluid fluid) { this.fluid = fluid; return noCollision(); }
        public Properties overrideLootTable(Optional<ResourceKey<LootTable>> lootTable) { this.lootTableOverride = lootTable; return this; }

        public ResourceKey<Block> id() { return id; }
        public float destroyTime() { return destroyTime; }
        public float explosionResistance() { return explosionResistance; }
        public int lightEmission(BlockState state) { return lightEmission.applyAsInt(state); }
        public boolean hasCollision() { return hasCollision; }
        public boolean canOcclude() { return canOcclude; }
        public boolean isAir() { return air; }
        public Fluid fluid() { return fluid; }
        public Optional<ResourceKey<LootTable>> lootTableOverride() { return lootTableOverride; }
    }
}
