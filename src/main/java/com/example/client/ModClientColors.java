/*
 * Registers a tint for water cauldrons. Inside the world, the tint is the soup colour kept in
 * SoupCauldronClientState when the cauldron at that position is active, and the biome's average
 * water colour otherwise.
 */
package com.example.client;

import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.BlockColorRegistry;
import net.minecraft.client.color.block.BlockTintSource;
import net.minecraft.client.renderer.BiomeColors;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Registra la tinta client-side del calderone d'acqua (colore della zuppa
 * quando attiva, altrimenti colore dell'acqua del bioma).
 */
public class ModClientColors {

    public static void initialize() {
        BlockColorRegistry.register(
            List.of(new BlockTintSource() {
                @Override
                public int color(BlockState state) {
                    // With no world position available, an all-ones value multiplies the texture
                    // by one and leaves it untinted.
                    return 0xFFFFFFFF;
                }

                @Override
                public int colorInWorld(BlockState state, BlockAndTintGetter level, BlockPos pos) {
                    if (SoupCauldronClientState.isActive(pos)) {
                        // ORing 0xFF000000 fills the top byte, making alpha opaque even when the
                        // stored colour carries none.
                        return SoupCauldronClientState.getColor(pos) | 0xFF000000;
                    }
                    return BiomeColors.getAverageWaterColor(level, pos) | 0xFF000000;
                }
            }),
            Blocks.WATER_CAULDRON
        );
    }
}
