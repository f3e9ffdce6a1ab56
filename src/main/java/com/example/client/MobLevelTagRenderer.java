/*
 * While the player is sneaking, finds the nearest living Mob on the view ray within 30 blocks that
 * no block hides, and draws its name followed by "Lv." and a level at the top centre of the
 * screen. render calls findTargetMob, which checks block collision first and then entities. The
 * level comes from MobLevelClientCache and is 0 for any mob that has no entry there.
 */
package com.example.client;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Mostra "Nome Mob Lv. X" in alto al centro dello schermo (stessa posizione
 * del bundle reward tooltip) quando, da accovacciati, si guarda un mob a
 * distanza massima 30 blocchi.
 */
public final class MobLevelTagRenderer {

    private static final int TEXT_COLOR = 0xFFFFFFFF;
    private static final int Y_POS = 40;
    private static final double MAX_DISTANCE = 30.0;

    private MobLevelTagRenderer() {}

    public static void register() {
        HudElementRegistry.attachElementBefore(
                VanillaHudElements.HOTBAR,
                Identifier.fromNamespaceAndPath("adventurermod", "mob_level_tag"),
                MobLevelTagRenderer::render
        );
    }

    private static void render(GuiGraphicsExtractor graphics, DeltaTracker tickCounter) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) return;
        // The tag appears only while the sneak key is held.
        if (!mc.player.isShiftKeyDown()) return;

        Mob target = findTargetMob(mc);
        if (target == null) return;

        int level = MobLevelClientCache.get(target.getId());
        String line = target.getName().getString() + " Lv. " + level;

        int screenWidth = mc.getWindow().getGuiScaledWidth();
        int lineWidth = mc.font.width(line);
        // Centres the line horizontally on the scaled screen width.
        int x = screenWidth / 2 - lineWidth / 2;
        graphics.text(mc.font, line, x, Y_POS, TEXT_COLOR, true);
    }

    private static Mob findTargetMob(Minecraft mc) {
        Vec3 eyePos = mc.player.getEyePosition();
        Vec3 look = mc.player.getViewVector(1.0f);
        Vec3 endPos = eyePos.add(look.scale(MAX_DISTANCE));
        // Blocks are checked first, and the clip result's location becomes the ray end, so a mob
        // behind a wall lies beyond the shortened ray.
        BlockHitResult blockHit = mc.level.clip(new ClipContext(
                eyePos, endPos, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, mc.player));
        endPos = blockHit.getLocation();

        // The player's box is stretched along the full 30-block view vector and grown by one block
        // on every side. This gathers candidate entities near the ray.
        AABB searchBox = mc.player.getBoundingBox()
                .expandTowards(look.scale(MAX_DISTANCE))
                .inflate(1.0);

        // The squared length of the shortened ray is the distance limit, so only mobs closer than
        // the blocking surface qualify. The predicate accepts only living Mob instances.
        EntityHitResult hit = ProjectileUtil.getEntityHitResult(
                mc.player, eyePos, endPos, searchBox,
                (e) -> e instanceof Mob && e.isAlive(),
                eyePos.distanceToSqr(endPos)
        );

        // The predicate admits only Mob instances, so the cast matches any hit returned.
        return hit != null ? (Mob) hit.getEntity() : null;
    }
}
