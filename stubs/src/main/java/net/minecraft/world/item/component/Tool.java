// Stand-in for Minecraft's Tool: an item's mining speed and the damage it takes per block.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public record Tool(float defaultMiningSpeed, int damagePerBlock) {
    public static final Codec<Tool> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.FLOAT.optionalFieldOf("default_mining_speed", 1f).forGetter(Tool::defaultMiningSpeed),
            Codec.INT.optionalFieldOf("damage_per_block", 1).forGetter(Tool::damagePerBlock)
    ).apply(i, Tool::new));
}
