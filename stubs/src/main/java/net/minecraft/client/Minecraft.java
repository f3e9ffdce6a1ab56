// Stand-in for Minecraft's client: the game window's state, connected to the integrated server through the in-JVM loopback.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashSet;
import java.util.Set;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientEntityEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.fabricmc.fabric.api.event.player.UseItemCallback;

import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.lwjgl.glfw.GLFW;

/**
 * The game window's state, connected to the integrated server through the in-JVM loopback. The host drives it:
 * tick() once per game tick, renderFrame() for a frame, and the input methods.
 */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public final Options options = new Options();
    public final Font font = new Font();
    public final Gui gui = new Gui(this);
    public LocalPlayer player;
    public ClientLevel level;
    private final Window window = new Window();
    private ClientPacketListener connection;
    private ServerPlayer connectedPlayer;
    private double mouseX;
    private double mouseY;
    private GuiGraphicsExtractor lastFrame = new GuiGraphicsExtractor();
    private final Set<Entity> seenEntities = new HashSet<>();
    private float sentYRot = Float.NaN;
    private float sentXRot = Float.NaN;
    private final BlockColors blockColors = new BlockColors();
    private final ItemModelResolver itemModelResolver = new ItemModelResolver();
    private EntityRenderDispatcher entityRenderDispatcher;
    private BlockEntityRenderDispatcher blockEntityRenderDispatcher;
    private SubmitNodeCollector lastLevelSubmissions = new SubmitNodeCollector();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public Window getWindow() {
        return window;
    }

    public BlockColors getBlockColors() {
        return blockColors;
    }

    public ItemModelResolver getItemModelResolver() {
        return itemModelResolver;
    }

    /** The entity renderers, made (with their model layers baked) the first time they are asked for. */
    public EntityRenderDispatcher getEntityRenderDispatcher() {
        if (entityRenderDispatcher == null) entityRenderDispatcher = new EntityRenderDispatcher(itemModelResolver);
        return entityRenderDispatcher;
    }

    /** The block entity renderers, made the first time they are asked for. */
    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() {
        if (blockEntityRenderDispatcher == null) {
            blockEntityRenderDispatcher = new BlockEntityRenderDispatcher(itemModelResolver, getEntityRenderDispatcher().getModelSet());
        }
        return blockEntityRenderDispatcher;
    }

    /** Runs a task on the client thread: the loopback runs on one thread, so at once. */
    public void execute(Runnable task) {
        // This always runs the task at once on the caller's thread. The game's client queues a
        // task that comes from another thread for its own thread.
        task.run();
    }

    /** The server-side player this client plays as (the loopback's other end), or null. */
    public ServerPlayer getConnectedPlayer() {
        return connectedPlayer;
    }

    /**
     * The host's part: the client joins the server as this player. The client level and the local player are made,
     * ClientPlayConnectionEvents.JOIN fires, then the payloads the server sent while the client was joining arrive.
     * With null the client leaves: ClientPlayConnectionEvents.DISCONNECT fires.
     */
    public void setConnectedPlayer(ServerPlayer serverPlayer) {
        this.connectedPlayer = serverPlayer;
        if (serverPlayer == null) {
            if (connection != null) ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(connection, this);
            this.player = null;
            this.level = null;
            this.connection = null;
            gui.setScreen(null);
            return;
        }
        this.level = new ClientLevel(serverPlayer.level(), this);
        this.player = new LocalPlayer(level, serverPlayer.getName().getString(), serverPlayer.getUUID());
        sentYRot = Float.NaN;
        syncFromServer();
        this.connection = new ClientPacketListener(this, level);
        seenEntities.clear();
        seenEntities.addAll(level.getAllEntities());
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(connection, ClientPlayNetworking::send, this);
        ClientPlayNetworking.deliverPending();
    }

    // ---- one game tick ----

    /** The host's part: one client tick (input handled, entities tracked, then ClientTickEvents.END_CLIENT_TICK). */
    public void tick() {
        if (player != null) {
            syncFromServer();
            player.setShiftKeyDown(options.keyShift.isDown());
            handleKeybinds();
        }
        Screen screen = gui.screen();
        if (screen != null) screen.tick();
        if (level != null) trackEntities();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
        if (player != null) syncToServer();
    }

    private void handleKeybinds() {
        while (options.keyInventory.consumeClick()) {
            gui.setScreen(new InventoryScreen(player));
        }
        while (options.keyUse.consumeClick()) {
            startUseItem();
        }
    }

    /**
     * Use pressed in game: each hand in turn, UseItemCallback fires on the client first; a listener's answer other
     * than PASS decides (a success still sends the use to the server). On PASS the item is used on the server (the
     * packet the client sends). The hands are tried until one use takes the action.
     */
    private void startUseItem() {
        ServerPlayer server = connectedPlayer;
        for (InteractionHand hand : InteractionHand.values()) {
            InteractionResult result = UseItemCallback.EVENT.invoker().interact(player, level, hand);
            if (result != InteractionResult.PASS) {
                if (result instanceof InteractionResult.Success) server.gameMode.useItem(server, server.level(), server.getItemInHand(hand), hand);
                return;
            }
            result = server.gameMode.useItem(server, server.level(), server.getItemInHand(hand), hand);
            if (result.consumesAction()) return;
        }
    }

    /**
     * The client's view of its own player follows the server's, as the game's packets would carry it: the entity id,
     * position, health, abilities, inventory and equipment. Its look is the client's own, unless the server turned it.
     */
    private void syncFromServer() {
        ServerPlayer from = connectedPlayer;
        if (from.level() != level.source()) {
            level = new ClientLevel(from.level(), this);
            player.setLevel(level);
            connection = new ClientPacketListener(this, level);
        }
        player.setId(from.getId());
        player.setPos(from.position());
        player.setDeltaMovement(from.getDeltaMovement());
        player.setHealth(from.getHealth());
        player.tickCount = from.tickCount;
        if (from.getYRot() != sentYRot || from.getXRot() != sentXRot) {
            player.setYRot(from.getYRot());
            player.setXRot(from.getXRot());
            player.yHeadRot = from.yHeadRot;
            player.yBodyRot = from.yBodyRot;
        }
        player.getAbilities().instabuild = from.getAbilities().instabuild;
        player.getAbilities().invulnerable = from.getAbilities().invulnerable;
        player.getAbilities().mayfly = from.getAbilities().mayfly;
        player.getAbilities().flying = from.getAbilities().flying;
        for (int i = 0; i < from.getInventory().getContainerSize(); i++) {
            player.getInventory().setItem(i, from.getInventory().getItem(i).copy());
        }
        player.getInventory().setSelectedSlot(from.getInventory().getSelectedSlot());
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            player.setItemSlot(slot, from.getItemBySlot(slot).copy());
        }
    }

    /** What the client decides about its player goes to the server: where it looks, sneaking, and sprinting forward. */
    private void syncToServer() {
        player.setShiftKeyDown(options.keyShift.isDown());
        connectedPlayer.setShiftKeyDown(player.isShiftKeyDown());
        connectedPlayer.setSprinting(options.keySprint.isDown() && options.keyUp.isDown());
        connectedPlayer.setYRot(player.getYRot());
        connectedPlayer.setXRot(player.getXRot());
        connectedPlayer.yHeadRot = player.yHeadRot;
        connectedPlayer.yBodyRot = player.yBodyRot;
        sentYRot = player.getYRot();
        sentXRot = player.getXRot();
    }

    /** Entities gone from the level since the last tick fire ClientEntityEvents.ENTITY_UNLOAD. */
    private void trackEntities() {
        Set<Entity> now = new HashSet<>(level.getAllEntities());
        for (Entity gone : seenEntities) {
            if (!now.contains(gone)) ClientEntityEvents.ENTITY_UNLOAD.invoker().onUnload(gone, level);
        }
        seenEntities.clear();
        seenEntities.addAll(now);
    }

    // ---- one frame ----

    /**
     * The host's part: draws one frame. The entities of the level (but the client's own player, seen from its eyes)
     * and its block entities are submitted with their renderers; then into a fresh GuiGraphicsExtractor the HUD
     * (every HUD element in order) while in a world, then the screen shown, if any. Returns it; {@link #lastFrame()}
     * keeps it.
     */
    public GuiGraphicsExtractor renderFrame() {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        // The partial tick is always zero here. The game passes the frame's real delta.
        DeltaTracker delta = DeltaTracker.ZERO;
        if (level != null && player != null) lastLevelSubmissions = submitLevel();
        if (player != null) gui.extractRenderState(graphics, delta);
        Screen screen = gui.screen();
        if (screen != null) {
            screen.extractBackground(graphics, (int) mouseX, (int) mouseY, 0.0F);
            screen.extractRenderState(graphics, (int) mouseX, (int) mouseY, 0.0F);
        }
        lastFrame = graphics;
        return graphics;
    }

    private SubmitNodeCollector submitLevel() {
        SubmitNodeCollector collector = new SubmitNodeCollector();
        CameraRenderState camera = new CameraRenderState();
        camera.pos = player.getEyePosition();
        EntityRenderDispatcher dispatcher = getEntityRenderDispatcher();
        for (Entity entity : level.getAllEntities()) {
            if (entity == player) continue;
            dispatcher.submit(entity, 0.0F, new PoseStack(), collector, camera);
        }
        for (BlockEntity blockEntity : level.getAllBlockEntities()) {
            getBlockEntityRenderDispatcher().submit(blockEntity, 0.0F, new PoseStack(), collector, camera);
        }
        return collector;
    }

    /** What the last frame's level submitted (entity models and their layers, block entities' item layers). */
    public SubmitNodeCollector lastLevelSubmissions() {
        return lastLevelSubmissions;
    }

    /** The last frame drawn by {@link #renderFrame()}. */
    public GuiGraphicsExtractor lastFrame() {
        return lastFrame;
    }

    // ---- input ----

    /** The host's part: a key goes down. A screen gets it; in game the key mappings bound to it are pressed. */
    public void pressKey(int glfwKey) {
        Screen screen = gui.screen();
        InputConstants.Key key = InputConstants.Type.KEYSYM.getOrCreate(glfwKey);
        if (screen != null) {
            screen.keyPressed(new KeyEvent(glfwKey, 0, modifiers()));
        } else {
            KeyMapping.set(key, true);
            KeyMapping.click(key);
        }
    }

    /** The host's part: a key comes up. */
    public void releaseKey(int glfwKey) {
        KeyMapping.set(InputConstants.Type.KEYSYM.getOrCreate(glfwKey), false);
    }

    /** The host's part: press and release a key. */
    public void typeKey(int glfwKey) {
        pressKey(glfwKey);
        releaseKey(glfwKey);
    }

    /** The host's part: the mouse moves to a GUI-scaled position. */
    public void moveMouse(double x, double y) {
        this.mouseX = x;
        this.mouseY = y;
    }

    /**
     * The host's part: a mouse button goes down at the mouse's position. A screen gets the click (unless a
     * ScreenMouseEvents.allowMouseClick listener consumes it); in game the key mappings bound to the button are pressed.
     */
    public void pressMouse(int button) {
        Screen screen = gui.screen();
        if (screen != null) {
            MouseButtonEvent event = new MouseButtonEvent(mouseX, mouseY, button, modifiers());
            if (ScreenMouseEvents.allowMouseClick(screen).invoker().allowMouseClick(screen, event)) {
                screen.mouseClicked(event, false);
            }
        } else {
            InputConstants.Key key = InputConstants.Type.MOUSE.getOrCreate(button);
            KeyMapping.set(key, true);
            KeyMapping.click(key);
        }
    }

    /** The host's part: a mouse button comes up. */
    public void releaseMouse(int button) {
        KeyMapping.set(InputConstants.Type.MOUSE.getOrCreate(button), false);
        Screen screen = gui.screen();
        if (screen != null) screen.mouseReleased(new MouseButtonEvent(mouseX, mouseY, button, modifiers()));
    }

    /** The host's part: a click (press and release) at a GUI-scaled position. */
    public void clickMouse(double x, double y, int button) {
        moveMouse(x, y);
        pressMouse(button);
        releaseMouse(button);
    }

    /** The host's part: the mouse wheel turns over the screen shown. */
    public void scrollMouse(double scrollX, double scrollY) {
        Screen screen = gui.screen();
        if (screen != null) screen.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    /** The modifier bits of the keys held: shift is 1. */
    private int modifiers() {
        // Only shift is reported. GLFW modifier bits from the game also carry control, alt and
        // others.
        return options.keyShift.isDown() ? GLFW.GLFW_MOD_SHIFT : 0;
    }
}
