// Stand-in for Minecraft's Criterion: one condition of an advancement, by the trigger that checks it.
package net.minecraft.advancements;

import net.minecraft.resources.Identifier;

/** The trigger instance type is not modelled: the stand-in's criteria are only awarded by code. */
public record Criterion<T>(Identifier trigger) {
}
