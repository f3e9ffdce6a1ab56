// Stand-in for Minecraft's MinecraftServer: the integrated server with its levels, players, commands and ticks.
package net.minecraft.server;

import net.minecraft.world.item.alchemy.PotionBrewing;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientLoginNetworking;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.fabricmc.fabric.api.loot.v3.LootTableSource;
import net.fabricmc.fabric.api.networking.v1.ServerLoginConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerLoginNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerLoginPacketListenerImpl;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer {
    private final Path serverDirectory;
    private final Path worldDirectory;
    private final RegistryAccess registryAccess = new RegistryAccess();
    private final ReloadableServerRegistries.Holder reloadableRegistries = new ReloadableServerRegistries.Holder(registryAccess);
    private final ServerAdvancementManager advancements;
    private final ServerScoreboard scoreboard = new ServerScoreboard();
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private PotionBrewing potionBrewing;
    private int tickCount;

    /**
     * Builds the data-driven registries (damage types, enchantments, structures, biomes, loot tables, firing
     * LootTableEvents.MODIFY for each table) and loads the advancements, creates the levels and builds the commands
     * (the mod's entrypoint has run by then).
     */
    public MinecraftServer(Path serverDirectory) {
        this.serverDirectory = serverDirectory.toAbsolutePath();
        this.worldDirectory = this.serverDirectory.resolve("world");
        buildRegistries();
        this.advancements = new ServerAdvancementManager();
        for (ResourceKey<Level> key : List.of(Level.OVERWORLD, Level.NETHER, Level.END)) {
            levels.put(key, new ServerLevel(this, key));
        }
        CommandRegistrationCallback.EVENT.invoker().register(commands.getDispatcher(), new CommandBuildContext(registryAccess),
                Commands.CommandSelection.INTEGRATED);
    }

    private static final List<String> VANILLA_STRUCTURES = List.of("mineshaft", "mineshaft_mesa", "shipwreck", "shipwreck_beached",
            "desert_pyramid", "jungle_pyramid", "igloo", "swamp_hut", "pillager_outpost", "mansion", "stronghold", "monument",
            "ocean_ruin_cold", "ocean_ruin_warm", "buried_treasure", "ruined_portal", "ruined_portal_desert", "ruined_portal_jungle",
            "ruined_portal_swamp", "ruined_portal_mountain", "ruined_portal_ocean", "ruined_portal_nether", "ancient_city",
            "trail_ruins", "trial_chambers", "village_plains", "village_desert", "village_savanna", "village_snowy", "village_taiga",
            "fortress", "bastion_remnant", "nether_fossil", "end_city");
    /**
     * Only a subset of Minecraft's biomes, e.g. no cherry_grove or dark_forest, and no biome files
     * are read as structure files are.
     */
    private static final List<String> VANILLA_BIOMES = List.of("plains", "sunflower_plains", "snowy_plains", "desert", "savanna",
            "savanna_plateau", "windswept_savanna", "forest", "taiga", "snowy_taiga", "old_growth_pine_taiga", "old_growth_spruce_taiga",
            "jungle", "swamp", "ocean", "river", "beach", "nether_wastes", "crimson_forest", "warped_forest", "soul_sand_valley",
            "basalt_deltas", "the_end");

    private void buildRegistries() {
        DamageTypes.bootstrap(registryAccess.add(new MappedRegistry<>(Registries.DAMAGE_TYPE)));
        Enchantments.bootstrap(registryAccess.add(new MappedRegistry<>(Registries.ENCHANTMENT)));
        potionBrewing = PotionBrewing.bootstrap();
        Registry<Structure> structures = registryAccess.add(new MappedRegistry<>(Registries.STRUCTURE));
        VANILLA_STRUCTURES.forEach(name -> Registry.register(structures, Identifier.withDefaultNamespace(name), new Structure()));
        DataFiles.forEach("worldgen/structure", (id, file) -> {
            if (!structures.containsKey(id)) Registry.register(structures, id, new Structure());
        });
        Registry<Biome> biomes = registryAccess.add(new MappedRegistry<>(Registries.BIOME));
        VANILLA_BIOMES.forEach(name -> Registry.register(biomes, Identifier.withDefaultNamespace(name), new Biome()));
        loadLootTables(registryAccess.add(new MappedRegistry<>(Registries.LOOT_TABLE)));
    }

    /**
     * Every block and entity type has its table (blocks/&lt;id&gt;, entities/&lt;id&gt;), empty unless a file gives one;
     * the files add the rest. Each table goes through LootTableEvents.MODIFY before it is registered.
     */
    private void loadLootTables(Registry<LootTable> tables) {
        Map<Identifier, LootTable.Builder> builders = new LinkedHashMap<>();
        Map<Identifier, LootTableSource> sources = new LinkedHashMap<>();
        for (Identifier block : BuiltInRegistries.BLOCK.keySet()) builders.put(block.withPrefix("blocks/"), LootTable.lootTable());
        for (Identifier type : BuiltInRegistries.ENTITY_TYPE.keySet()) builders.put(type.withPrefix("entities/"), LootTable.lootTable());
        builders.keySet().forEach(id -> sources.put(id, id.getNamespace().equals("minecraft") ? LootTableSource.VANILLA : LootTableSource.MOD));
        DataFiles.forEach("loot_table", (id, file) -> {
            builders.put(id, LootTableFiles.read(file));
            // The source comes from the namespace alone here; Fabric goes by the pack a table came
            // from, so a mod's file for a minecraft table counts as MOD there.
            sources.put(id, id.getNamespace().equals("minecraft") ? LootTableSource.VANILLA : LootTableSource.MOD);
        });
        builders.forEach((id, builder) -> {
            ResourceKey<LootTable> key = ResourceKey.create(Registries.LOOT_TABLE, id);
            // Only MODIFY fires here; Fabric also fires REPLACE before it and ALL_LOADED once
            // every table is in.
            LootTableEvents.MODIFY.invoker().modifyLootTable(key, builder, sources.get(id), registryAccess);
            tables.register(key, builder.build());
        });
    }

    public RegistryAccess registryAccess() { return registryAccess; }
    public PotionBrewing potionBrewing() { return potionBrewing; }
    public ReloadableServerRegistries.Holder reloadableRegistries() { return reloadableRegistries; }
    public ServerAdvancementManager getAdvancements() { return advancements; }
    public ServerScoreboard getScoreboard() { return scoreboard; }
    public PlayerList getPlayerList() { return playerList; }
    public Commands getCommands() { return commands; }
    public int getTickCount() { return tickCount; }
    public Path getServerDirectory() { return serverDirectory; }
    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }
    public Iterable<ServerLevel> getAllLevels() { return levels.values(); }

    public Path getWorldPath(LevelResource resource) {
        return worldDirectory.resolve(resource.id()).normalize();
    }

    /** Where a level keeps its saved data. */
    public Path getLevelDataFolder(ResourceKey<Level> dimension) {
        return dimension == Level.OVERWORLD ? worldDirectory.resolve("data")
                : worldDirectory.resolve("dimensions").resolve(dimension.identifier().getNamespace())
                        .resolve(dimension.identifier().getPath()).resolve("data");
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(null, this);
    }

    /** Runs the task on the server thread, at the start of the next tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** One server tick: the tick events around every level's tick. */
    public void tickServer() {
        ServerTickEvents.START_SERVER_TICK.invoker().onStartTick(this);
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
        for (ServerLevel level : levels.values()) {
            // No start-of-level tick event fires here, though Fabric fires one before each level
            // ticks.
            level.tick();
            ServerTickEvents.END_LEVEL_TICK.invoker().onEndTick(level);
        }
        // The count rises after the levels tick here; Minecraft raises it before ticking them, so
        // a level tick reads it one lower than in the game.
        tickCount++;
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    /**
     * A client logs in: the login queries go out and their answers come back, then the player joins the overworld.
     * Returns the player, or throws with the reason the server refused the client.
     */
    public ServerPlayer connect(String name, UUID uuid) {
        ServerLoginPacketListenerImpl login = new ServerLoginPacketListenerImpl(name);
        List<Map.Entry<Identifier, FriendlyByteBuf>> queries = new ArrayList<>();
        ServerLoginConnectionEvents.QUERY_START.invoker().onLoginStart(login, this,
                (channel, buf) -> queries.add(Map.entry(channel, buf)), future -> { });
        for (Map.Entry<Identifier, FriendlyByteBuf> query : queries) {
            FriendlyByteBuf answer = ClientLoginNetworking.answer(query.getKey(), query.getValue());
            ServerLoginNetworking.receive(this, login, query.getKey(), answer);
        }
        if (login.getDisconnectReason() != null) {
            // Refusal throws here; Minecraft sends the reason to the client and closes the
            // connection.
            throw new LoginRefusedException(login.getDisconnectReason());
        }
        ServerLevel level = overworld();
        ServerPlayer player = new ServerPlayer(this, level, name, uuid);
        playerList.getPlayers().add(player);
        level.addFreshEntity(player);
        // Only JOIN fires here; Fabric fires INIT first, when the play handler is set up.
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.connection, payload -> ServerPlayNetworking.send(player, payload), this);
        return player;
    }

    public void disconnect(ServerPlayer player) {
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.connection, this);
        playerList.getPlayers().remove(player);
        player.remove(Entity.RemovalReason.UNLOADED_WITH_PLAYER);
    }

    /** Writes every level's changed saved data. */
    public void saveAll() {
        // Only each level's saved-data storage is written; Minecraft's saveAll also saves players,
        // chunks and level data.
        levels.values().forEach(l -> l.getDataStorage().saveAndJoin());
    }

    /** Every player leaves and the data is saved. */
    public void stop() {
        new ArrayList<>(playerList.getPlayers()).forEach(this::disconnect);
        saveAll();
    }

    public static class LoginRefusedException extends RuntimeException {
        private final Component reason;

        public LoginRefusedException(Component reason) {
            super(reason.getString());
            this.reason = reason;
        }
    }
}
