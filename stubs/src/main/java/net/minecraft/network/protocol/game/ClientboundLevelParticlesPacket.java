// Stand-in for Minecraft's ClientboundLevelParticlesPacket: particles the client shows around a point.
package net.minecraft.network.protocol.game;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.protocol.Packet;

/** The count particles are spread around (x, y, z) by up to (xDist, yDist, zDist), with speeds up to maxSpeed. */
public record ClientboundLevelParticlesPacket(ParticleOptions particle, boolean overrideLimiter, boolean alwaysShow,
        double x, double y, double z, float xDist, float yDist, float zDist, float maxSpeed, int count)
        implements Packet<ClientGamePacketListener> {
}
