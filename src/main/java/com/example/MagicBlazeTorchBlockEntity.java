package com.example;

import com.example.entity.StarvyEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Block entity tick logic for the Magic Blaze Torch.
 *
 * Every tick:
 *   - Sends distance-rate-limited amaranth dust particles to nearby players
 *   - Occasionally emits an electric spark near the flame
 *
 * Every 20 ticks (1 second):
 *   - Damages and ignites undead entities within 4 blocks (2 damage, 5 s of fire)
 *   - Heals animals, villagers and Starvies within 4 blocks (0.5 HP, heart particle)
 */
public class MagicBlazeTorchBlockEntity extends BlockEntity {

    /**
     * inflate() grows the 1-block box by this much on every side, giving a 9×9×9 cube; corners
     * reach farther than 4 blocks.
     */
    private static final double DAMAGE_RADIUS = 4.0;
    private static final float  DAMAGE_AMOUNT = 2.0f;
    private static final int    DAMAGE_INTERVAL = 20;   // ticks
    private static final int    BURN_SECONDS = 5;
    private static final float  PASSIVE_HEAL_AMOUNT = 0.5f;

    // Amaranth particle parameters
    private static final int AMARANTH_COLOR = 0xFFAD1555;
    /**
     * The colour is a packed ARGB int with full alpha.
     */
    private static final DustParticleOptions AMARANTH_DUST =
        new DustParticleOptions(AMARANTH_COLOR, 1.0f);

    // Particle density tuning constants
    private static final double FULL_PARTICLE_RANGE    = 20.0;   // blocks — particles emit at full rate within this distance
    /**
     * The player search is a cube, so corners beyond this distance are dropped by an explicit
     * distance check.
     */
    private static final double MAX_PARTICLE_RANGE     = 40.0;   // blocks — no particles at all beyond this distance (at or within is emitted)
    private static final int    NEAR_INTERVAL_TICKS    = 4;      // full-rate emit interval
    private static final int    FAR_INTERVAL_TICKS     = 100;    // sparsest emit interval (one particle every 5 seconds)

    // Electric spark parameters
    private static final int ELECTRIC_CHECK_INTERVAL_TICKS = 200;   // 10 seconds
    /**
     * Rolled once per check, so a spark appears on average about every 200 / 0.3 ≈ 667 ticks.
     */
    private static final float ELECTRIC_CHANCE = 0.30f;

    public MagicBlazeTorchBlockEntity(BlockPos pos, BlockState blockState) {
        super(ModBlockEntities.MAGIC_BLAZE_TORCH, pos, blockState);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, MagicBlazeTorchBlockEntity be) {
        // Client ticks do nothing; sendParticles and the damage and heal logic need a ServerLevel.
        if (!(level instanceof ServerLevel serverLevel)) return;

        // ── Ambient amaranth particles + electric sparks ──────────────────────
        tickAmbientDust(serverLevel, pos, state);
        // Ambient effects run every tick, before the 20-tick gameplay gate below returns.
        tickElectricSparks(serverLevel, pos, state);

        // ── Gameplay (every 20 ticks) ─────────────────────────────────────────
        if (level.getGameTime() % DAMAGE_INTERVAL != 0) return;

        AABB searchBox = new AABB(pos).inflate(DAMAGE_RADIUS);

        // Damage + ignite undead
        serverLevel.getEntitiesOfClass(LivingEntity.class, searchBox,
                target -> target.isAlive() && target.getType().builtInRegistryHolder()
                        .is(EntityTypeTags.UNDEAD))
            .forEach(target -> {
                // Ignition happens even if the magic damage does nothing to the target.
                target.hurt(serverLevel.damageSources().magic(), DAMAGE_AMOUNT);
                target.igniteForSeconds(BURN_SECONDS);
            });

        // Heal non-undead passives
        serverLevel.getEntitiesOfClass(LivingEntity.class, searchBox,
                target -> target.isAlive()
                        && target.getHealth() < target.getMaxHealth()
                        && (target instanceof Animal
                            || target instanceof Villager
                            || target instanceof StarvyEntity))
            .forEach(target -> {
                // The full-health filter above keeps heart particles from showing on mobs that
                // gain nothing.
                target.heal(PASSIVE_HEAL_AMOUNT);
                // Spawns the heart 0.2 above the top of the target's bounding box.
                serverLevel.sendParticles(ParticleTypes.HEART,
                    target.getX(), target.getY() + target.getBbHeight() + 0.2, target.getZ(),
                    1, 0.2, 0.1, 0.2, 0.0);
            });
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    /**
     * Returns the world-space position of the visual flame tip for a given block position and state.
     *
     * For the floor variant the flame tip sits at {@code pos.y + 0.7}, centred on the block.
     * For the wall variant the tip is offset horizontally toward the opposite of the
     * {@link MagicBlazeTorchWallBlock#FACING} direction and sits 0.85 blocks above the block base.
     */
    private static Vec3 flameOrigin(BlockPos pos, BlockState state) {
        // Only the wall block has FACING, so its presence selects the wall variant.
        if (state.hasProperty(MagicBlazeTorchWallBlock.FACING)) {
            // Wall variant: flame tip is offset toward the opposite of FACING (away from the wall).
            // FACING points toward the attached wall; the flame extends outward (opposite).
            Direction facing = state.getValue(MagicBlazeTorchWallBlock.FACING).getOpposite();
            // E.g. FACING north: the opposite is south, stepZ = +1, so the tip sits at z + 0.85, x
            // + 0.5.
            return new Vec3(
                pos.getX() + 0.5 + facing.getStepX() * 0.35,
                pos.getY() + 0.85,
                pos.getZ() + 0.5 + facing.getStepZ() * 0.35
            );
        }
        // Floor variant: flame tip is ~0.7 blocks above the block base
        return new Vec3(pos.getX() + 0.5, pos.getY() + 0.7, pos.getZ() + 0.5);
    }

    /**
     * Sends rate-limited amaranth DUST particles to each player based on their distance
     * from the flame origin.
     */
    private static void tickAmbientDust(ServerLevel level, BlockPos pos, BlockState state) {
        // A cube query; players in its corners are removed by the distance check below.
        List<ServerPlayer> nearby =
            level.getEntitiesOfClass(ServerPlayer.class,
                new AABB(pos).inflate(MAX_PARTICLE_RANGE));

        if (nearby.isEmpty()) return;

        long time = level.getGameTime();
        // Per-position phase offset so neighbouring torches don't emit on the same tick
        int offset = Math.floorMod(pos.hashCode(), 104);
        Vec3 origin = flameOrigin(pos, state);
        double px = origin.x;
        double py = origin.y;
        double pz = origin.z;

        for (ServerPlayer sp : nearby) {
            // The real distance, not its square, because the interval scales linearly with it.
            double dist = Math.sqrt(sp.distanceToSqr(px, py, pz));
            if (dist > MAX_PARTICLE_RANGE) continue;

            int interval = intervalForDistance(dist);
            // Each player gets their own interval, so near and far players see different densities
            // from the same torch.
            if ((time + offset) % interval == 0) {
                level.sendParticles(sp, AMARANTH_DUST, false, false,
                    px, py, pz,
                    1, 0.06, 0.08, 0.06, 0.01);
            }
        }
    }

    /**
     * Returns the emission interval (in ticks) for a flame at the given {@code dist} from a player.
     *
     * <p>At or below {@link #FULL_PARTICLE_RANGE} the interval is {@link #NEAR_INTERVAL_TICKS}
     * (full density).  Between {@link #FULL_PARTICLE_RANGE} and {@link #MAX_PARTICLE_RANGE} the
     * interval scales linearly up to {@link #FAR_INTERVAL_TICKS} (sparsest meaningful density).
     * Above {@link #MAX_PARTICLE_RANGE} this method is not called — the caller skips emission.</p>
     *
     * @param dist distance from flame origin to the player, in blocks
     * @return emission interval in ticks; always ≥ 1
     */
    private static int intervalForDistance(double dist) {
        if (dist <= FULL_PARTICLE_RANGE) {
            return NEAR_INTERVAL_TICKS;
        }
        // Linear scale: NEAR_INTERVAL_TICKS at FULL_PARTICLE_RANGE → FAR_INTERVAL_TICKS at MAX_PARTICLE_RANGE
        double t = (dist - FULL_PARTICLE_RANGE) / (MAX_PARTICLE_RANGE - FULL_PARTICLE_RANGE);
        // The floor of 1 keeps the modulo in the caller from ever dividing by zero.
        return Math.max(1, (int) Math.round(NEAR_INTERVAL_TICKS + t * (FAR_INTERVAL_TICKS - NEAR_INTERVAL_TICKS)));
    }

    private static void tickElectricSparks(ServerLevel level, BlockPos pos, BlockState state) {
        // Two gates: only every 200 ticks, then only when the random roll is under the chance.
        if (level.getGameTime() % ELECTRIC_CHECK_INTERVAL_TICKS != 0) return;
        if (level.getRandom().nextFloat() >= ELECTRIC_CHANCE) return;

        Vec3 origin = flameOrigin(pos, state);
        double angle = level.getRandom().nextDouble() * Math.PI * 2.0;
        // A uniform radius puts sparks closer to the flame more often than a uniform area spread
        // would.
        double radius = level.getRandom().nextDouble() * 4.0;
        double x = origin.x + Math.cos(angle) * radius;
        double z = origin.z + Math.sin(angle) * radius;
        // Vertical spread runs from 0.65 below the flame origin to 1.15 above it.
        double y = origin.y - 0.65 + level.getRandom().nextDouble() * 1.8;
        level.sendParticles(ParticleTypes.ELECTRIC_SPARK, x, y, z, 1, 0.0, 0.0, 0.0, 0.0);
    }
}
