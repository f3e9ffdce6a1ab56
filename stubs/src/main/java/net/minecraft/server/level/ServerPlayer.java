// Stand-in for Minecraft's ServerPlayer: a player on the server, with its connection, game mode, advancements and respawn.
package net.minecraft.server.level;

import java.util.UUID;

import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    private PlayerAdvancements advancements;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name, UUID uuid) {
        super(level, name, uuid);
        this.server = server;
    }

    public MinecraftServer getServer() { return server; }

    /** The player's advancement progress, read from the world's advancements folder on first use. */
    public PlayerAdvancements getAdvancements() {
        if (advancements == null) {
            advancements = new PlayerAdvancements(server.getAdvancements(),
                    server.getWorldPath(LevelResource.ROOT).resolve("advancements").resolve(getStringUUID() + ".json"));
        }
        return advancements;
    }

    @Override
    public void sendSystemMessage(Component message) {
        sendSystemMessage(message, false);
    }

    public void sendSystemMessage(Component message, boolean overlay) {
        connection.systemMessage(message, overlay);
    }

    @Override
    public void displayClientMessage(Component message, boolean overlay) {
        sendSystemMessage(message, overlay);
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, server);
    }

    // ---- the player's clicks on entities (as the packet handler does them)

    /** Left-click on an entity: AttackEntityCallback may take it over; otherwise a melee attack. */
    @Override
    public void attack(Entity target) {
        if (isSpectator() || target == this || isDeadOrDying()) return;
        InteractionResult result = AttackEntityCallback.EVENT.invoker().interact(this, level(), InteractionHand.MAIN_HAND, target, new EntityHitResult(target));
        if (result != InteractionResult.PASS) return;
        super.attack(target);
        swing(InteractionHand.MAIN_HAND);
    }

    /** Right-click on an entity: UseEntityCallback may take it over; otherwise the entity's, then the item's, interaction. */
    @Override
    public InteractionResult interactOn(Entity target, InteractionHand hand) {
        if (isSpectator() || isDeadOrDying()) return InteractionResult.PASS;
        InteractionResult result = UseEntityCallback.EVENT.invoker().interact(this, level(), hand, target, new EntityHitResult(target));
        if (result != InteractionResult.PASS) return result;
        return super.interactOn(target, hand);
    }

    /** Drops the selected stack (all of it, or one). */
    public boolean drop(boolean fullStack) {
        ItemStack selected = getInventory().getSelectedItem();
        if (selected.isEmpty()) return false;
        ItemStack dropped = getInventory().removeItem(getInventory().getSelectedSlot(), fullStack ? selected.getCount() : 1);
        return drop(dropped, false, true) != null;
    }

    // ---- ticking, death and respawn

    /** A player tick also picks up the items and experience it touches. */
    @Override
    public void tick() {
        super.tick();
        if (isDeadOrDying() || isSpectator()) return;
        AABB reach = getBoundingBox().inflate(1.0, 0.5, 1.0);
        for (Entity e : level().getAllEntities()) {
            if (e.isRemoved() || !reach.intersects(e.getBoundingBox())) continue;
            if (e instanceof ItemEntity item) item.playerTouch(this);
            else if (e instanceof ExperienceOrb orb) orb.playerTouch(this);
        }
    }

    @Override
    public void die(DamageSource source) {
        super.die(source);
        sendSystemMessage(Component.translatable("death.attack." + source.getMsgId(), getDisplayName()));
    }

    /**
     * Copies what carries over from the player this one replaces on respawn: everything when
     * {@code keepEverything} (coming back from the End), else only the advancements and tags (Fabric attachments
     * registered without copy-on-death are lost, as in the game).
     */
    public void restoreFrom(ServerPlayer that, boolean keepEverything) {
        if (keepEverything) {
            getInventory().replaceWith(that.getInventory());
            setHealth(that.getHealth());
            foodData = that.getFoodData();
            for (var effect : that.getActiveEffects()) addEffect(new net.minecraft.world.effect.MobEffectInstance(effect));
            experienceLevel = that.experienceLevel;
            totalExperience = that.totalExperience;
            experienceProgress = that.experienceProgress;
            net.minecraft.nbt.CompoundTag attachments = new net.minecraft.nbt.CompoundTag();
            that.writeAttachments(attachments, registryAccess());
            readAttachments(attachments, registryAccess());
        }
        advancements = that.advancements;
        getTags().addAll(that.getTags());
    }
}
