// Stand-in for Minecraft's EntityArgument: a player name or a selector (@s, @p, @r, @a, @e), resolved when the command runs.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public final class EntityArgument implements ArgumentType<EntityArgument.Selector> {
    private final boolean playersOnly;

    private EntityArgument(boolean playersOnly) {
        this.playersOnly = playersOnly;
    }

    public static EntityArgument player() { return new EntityArgument(true); }
    public static EntityArgument entity() { return new EntityArgument(false); }

    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        if (context.getArgument(name, Selector.class).find(context.getSource()) instanceof ServerPlayer p) return p;
        throw new CommandSyntaxException("No player was found");
    }

    public static Entity getEntity(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        return context.getArgument(name, Selector.class).find(context.getSource());
    }

    @Override
    public Selector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        String token = reader.readUnquotedString();
        // Minecraft's single-target arguments reject @a and @e while parsing. This stub accepts
        // both (except @e where only players are allowed) and resolves each to one entity.
        if (token.isEmpty() || token.startsWith("@") && !List.of("@s", "@p", "@r", "@a", "@e").contains(token)
                || playersOnly && token.equals("@e")) {
            reader.setCursor(start);
            throw new CommandSyntaxException("Invalid name or UUID", reader);
        }
        return new Selector(token, playersOnly);
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        if (context.getSource() instanceof CommandSourceStack source) {
            source.getServer().getPlayerList().getPlayers().forEach(p -> builder.suggest(p.getName().getString()));
        }
        // Only @s and @p are offered here besides player names; Minecraft also suggests other
        // selectors such as @a and @r.
        builder.suggest("@s");
        builder.suggest("@p");
        return builder.buildFuture();
    }

    /** What was typed; found among the online players (and entities, when allowed) as the command runs. */
    public record Selector(String token, boolean playersOnly) {
        Entity find(CommandSourceStack source) throws CommandSyntaxException {
            List<ServerPlayer> players = source.getServer().getPlayerList().getPlayers();
            Entity found = switch (token) {
                case "@s" -> source.getEntity();
                case "@p" -> players.stream().min(Comparator.comparingDouble(p -> p.position().distanceToSqr(source.getPosition()))).orElse(null);
                case "@r" -> players.isEmpty() ? null : players.get(source.getLevel().getRandom().nextInt(players.size()));
                case "@a" -> players.isEmpty() ? null : players.get(0);
                case "@e" -> source.getLevel().getAllEntities().stream().findFirst().orElse(null);
                default -> {
                    ServerPlayer byName = source.getServer().getPlayerList().getPlayerByName(token);
                    // When only players are allowed, a UUID is never looked up here, though
                    // Minecraft's player argument accepts one.
                    if (byName != null || playersOnly) yield byName;
                    try {
                        yield source.getLevel().getEntity(java.util.UUID.fromString(token));
                    } catch (IllegalArgumentException e) {
                        yield null;
                    }
                }
            };
            if (found == null || playersOnly && !(found instanceof ServerPlayer)) {
                throw new CommandSyntaxException(playersOnly ? "No player was found" : "No entity was found");
            }
            return found;
        }
    }
}
