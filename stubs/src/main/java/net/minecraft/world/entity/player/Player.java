// Stand-in for Minecraft's Player: a living entity played by a person.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final String playerName;

    protected Player(Level level, String name, UUID uuid) {
        super(EntityType.PLAYER, level);
        this.playerName = name;
        this.uuid = uuid;
    }

    @Override
    public Component getName() {
        return Component.literal(playerName);
    }

    /** Chat, or the action bar when {@code overlay}. */
    public void displayClientMessage(Component message, boolean overlay) {
    }
}
