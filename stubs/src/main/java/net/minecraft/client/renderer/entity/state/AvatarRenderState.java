// Stand-in for Minecraft's AvatarRenderState: a player-like entity's frame state.
package net.minecraft.client.renderer.entity.state;

public class AvatarRenderState extends ArmedEntityRenderState {
    public String name = "";
    public boolean isCrouching;
}
