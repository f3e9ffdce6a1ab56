// Stand-in for Minecraft's MapDecorationType: a kind of mark on a map (player, target X...).
package net.minecraft.world.level.saveddata.maps;

import net.minecraft.resources.Identifier;

public record MapDecorationType(Identifier assetId, boolean showOnItemFrame, int mapColor) {
}
