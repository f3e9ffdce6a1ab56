// Stand-in for Minecraft's Advancement: an advancement's parent and criteria, read from data/<ns>/advancement/*.json.
package net.minecraft.advancements;

import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;

public record Advancement(Optional<Identifier> parent, Map<String, Criterion<?>> criteria) {
}
