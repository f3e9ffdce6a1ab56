package com.example;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ColorParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Server-side ticker for soup cauldrons.
 *
 * Registered on {@link ServerTickEvents#END_LEVEL_TICK} so it runs for every
 * loaded level without needing per-dimension registration.
 *
 * For each tick: iterates all soup cauldron entries in {@link SoupCauldronSavedData}.
 * - If the block is no longer a water cauldron, or it is no longer full while
 *   the soup is not mixed, spills the ingredients and clears the tracking entry.
 * - Otherwise delegates heating logic to {@link SoupCauldronState} and
 *   spawns ambient particles and sounds as feedback.
 */
public class SoupCauldronTicker {

    public static void register() {
        ServerTickEvents.END_LEVEL_TICK.register(SoupCauldronTicker::tickWorld);
    }

    /**
     * Runs once per loaded level at the end of that level's tick, so each dimension's saved data
     * is ticked separately.
     */
    private static void tickWorld(ServerLevel level) {
        SoupCauldronSavedData data = SoupCauldronSavedData.get(level);
        // Skips copying the key set on every tick for levels with no tracked cauldrons.
        if (data.all().isEmpty()) return;

        // Copy keys — we may remove during iteration
        List<BlockPos> positions = new ArrayList<>(data.all().keySet());
        // Iterates the copy because tickOne may remove the current position from the saved data.
        for (BlockPos pos : positions) {
            tickOne(level, pos, data);
        }
    }

    private static void tickOne(ServerLevel level, BlockPos pos, SoupCauldronSavedData data) {
        // Guards against an entry that is no longer present by the time its position comes up.
        SoupCauldronState cauldron = data.get(pos).orElse(null);
        if (cauldron == null) return;

        BlockState state = level.getBlockState(pos);

        // Block is no longer a water cauldron: spill the contents and stop tracking.
        if (!SoupCauldronInteractions.isWaterCauldron(state)) {
            SoupCauldronInteractions.spillAndDiscard(level, pos, cauldron);
            data.remove(pos);
            return;
        }

        boolean full = SoupCauldronInteractions.isFull(state);

        // Partially drained before the soup was mixed: spill the contents and stop tracking.
        if (!full && !cauldron.isMixed()) {
            SoupCauldronInteractions.spillAndDiscard(level, pos, cauldron);
            data.remove(pos);
            return;
        }

        // Heating only advances while the cauldron is full. A mixed soup that has been partly
        // drained skips this block but keeps its other effects.
        if (full && !cauldron.isBubbling()) {
            // Still heating — check magma + particle feedback
            boolean magma = hasMagmaBelow(level, pos);
            if (magma) heatingParticles(level, pos);
            cauldron.tickHeating(magma);
            // Checked right after tickHeating, so the pop and smoke play only on the tick where
            // bubbling first turns on.
            if (cauldron.isBubbling()) {
                // Just started bubbling — pop sound + smoke
                level.playSound(null, pos, SoundEvents.FIRE_EXTINGUISH,
                        SoundSource.BLOCKS, 0.3f, 1.5f);
                level.sendParticles(ParticleTypes.LARGE_SMOKE,
                        pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5,
                        6, 0.2, 0.05, 0.2, 0.01);
            }
        }

        // Ambient bubbling feedback while bubbling and not yet mixed.
        if (cauldron.isBubbling() && !cauldron.isMixed()) {
            boilingFeedback(level, pos);
        }

        if (cauldron.isMixed()) {
            mixedSoupParticles(level, pos, cauldron.getSoupColor());
        }

        // Spin the ingredient item display entities
        if (!cauldron.isMixed()) {
            cauldron.spinIngredientDisplays(level, pos);
        }
    }

    // ---- Particle/sound helpers --------------------------------------------

    private static void heatingParticles(ServerLevel level, BlockPos pos) {
        // Thin wisps of cosy smoke every 1.5 seconds while heating
        long t = level.getGameTime();
        // Keyed to absolute game time rather than a per-cauldron counter, so all heating cauldrons
        // puff on the same ticks.
        if (t % 30 != 0) return;
        level.sendParticles(ParticleTypes.CAMPFIRE_COSY_SMOKE,
                pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5,
                1, 0.03, 0.02, 0.03, 0.0);
    }

    private static void boilingFeedback(ServerLevel level, BlockPos pos) {
        long t = level.getGameTime();
        // Bubbles every 8 ticks (0.4 s at 20 ticks per second). The lava pop below plays every 40
        // ticks (2 s).
        if (t % 8 == 0) {
            level.sendParticles(ParticleTypes.BUBBLE_POP,
                    pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5,
                    3, 0.18, 0.05, 0.18, 0.01);
        }
        if (t % 40 == 0) {
            level.playSound(null, pos, SoundEvents.LAVA_POP,
                    SoundSource.BLOCKS, 0.10f, 1.7f);
        }
    }

    private static void mixedSoupParticles(ServerLevel level, BlockPos pos, int color) {
        // Effect particles tinted to the soup color every 0.75 seconds
        long t = level.getGameTime();
        if (t % 15 != 0) return;
        // Reads the color as packed 0xRRGGBB and ignores any higher byte. For example, 0xFF8000
        // gives r = 1.0, g ≈ 0.502, b = 0.0.
        float r = ((color >> 16) & 0xFF) / 255f;
        float g = ((color >>  8) & 0xFF) / 255f;
        float b = ( color        & 0xFF) / 255f;
        level.sendParticles(
                ColorParticleOption.create(ParticleTypes.ENTITY_EFFECT, r, g, b),
                pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5,
                3, 0.3, 0.2, 0.3, 0.0);
    }

    // ---- Magma check --------------------------------------------------------

    private static boolean hasMagmaBelow(ServerLevel level, BlockPos pos) {
        // Only the block directly below counts as a heat source.
        return level.getBlockState(pos.below()).is(Blocks.MAGMA_BLOCK);
    }
}
