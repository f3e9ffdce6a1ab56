// Stand-in for Minecraft's DamageType: a kind of damage (data-driven: one registry per server).
package net.minecraft.world.damagesource;

public record DamageType(String msgId, float exhaustion) {
}
