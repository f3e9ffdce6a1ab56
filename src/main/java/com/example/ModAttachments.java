package com.example;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentSyncPredicate;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.Identifier;

/**
 * Registers entity attachment types for the mod.
 * <p>
 * Attachment types are registered at class-load time (before the registry freezes),
 * following the same pattern as {@link ModDataComponents}.
 * </p>
 */
public class ModAttachments {

    /**
     * Stores NBT data of the Starvy currently being carried by a player.
     */
    public static final AttachmentType<CompoundTag> CARRIED_STARVY =
            AttachmentRegistry.builder()
                    .persistent(CompoundTag.CODEC)
                    .syncWith(ByteBufCodecs.COMPOUND_TAG, AttachmentSyncPredicate.all())
                    .buildAndRegister(Identifier.fromNamespaceAndPath("adventurermod", "carried_starvy"));

    /**
     * No instances. The attachment registers when this class first loads, so register() must run
     * before the registries freeze.
     */
    private ModAttachments() {}

    /** Dummy method to force class loading and trigger registration. */
    public static void register() {
    }
}
