// Stand-in for Minecraft's DamageSource: what dealt a piece of damage.
package net.minecraft.world.damagesource;

public class DamageSource {
}
