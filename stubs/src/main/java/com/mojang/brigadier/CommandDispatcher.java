// Stand-in for Brigadier's CommandDispatcher: parses a typed line through the registered tree, checks requirements, runs it, suggests.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    /** Parses and runs one command line (without the leading slash). */
    public int execute(String input, S source) throws CommandSyntaxException {
        // Only the first usable child, in order, that reads the whole line is taken, and no
        // redirects are followed; Brigadier weighs every candidate parse.
        Parsed<S> parsed = parse(root, new StringReader(input), new HashMap<>(), source);
        if (parsed.error != null) throw parsed.error;
        if (parsed.node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command", new StringReader(input));
        }
        return parsed.node.getCommand().run(new CommandContext<>(source, input, parsed.arguments));
    }

    /** The completions for the last word of a partly typed line. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) throws CommandSyntaxException {
        int start = input.lastIndexOf(' ') + 1;
        Parsed<S> parsed = start == 0 ? new Parsed<>(root, new HashMap<>(), null)
                : parse(root, new StringReader(input.substring(0, start - 1)), new HashMap<>(), source);
        List<Suggestion> all = new ArrayList<>();
        if (parsed.error == null) {
            CommandContext<S> context = new CommandContext<>(source, input, parsed.arguments);
            for (CommandNode<S> child : parsed.node.getChildren()) {
                if (!child.canUse(source)) continue;
                all.addAll(child.listSuggestions(context, new SuggestionsBuilder(input, start)).join().getList());
            }
        }
        // Suggestions from each child are concatenated unsorted, with duplicates kept, while
        // Brigadier's Suggestions.merge sorts them and drops duplicates.
        return CompletableFuture.completedFuture(new Suggestions(all));
    }

    private record Parsed<S>(CommandNode<S> node, Map<String, Object> arguments, CommandSyntaxException error) {
    }

    /**
     * Tries each usable child in order; the first that reads the rest of the line wins. Without one, the
     * error of the argument that got furthest is reported ("Unknown or incomplete command" when no argument was read).
     */
    private Parsed<S> parse(CommandNode<S> node, StringReader reader, Map<String, Object> arguments, S source) {
        if (!reader.canRead()) return new Parsed<>(node, arguments, null);
        CommandSyntaxException best = null;
        int start = reader.getCursor();
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) continue;
            Map<String, Object> childArguments = new HashMap<>(arguments);
            try {
                child.parse(reader, childArguments);
                if (reader.canRead()) {
                    if (reader.peek() != ' ') {
                        throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data", reader);
                    }
                    reader.skip();
                }
                Parsed<S> result = parse(child, reader, childArguments, source);
                if (result.error == null) return result;
                best = further(best, result.error);
            } catch (CommandSyntaxException e) {
                if (!(child instanceof LiteralCommandNode)) best = further(best, e);
            }
            reader.setCursor(start);
        }
        return new Parsed<>(node, arguments, best != null ? best : new CommandSyntaxException("Unknown or incomplete command", reader));
    }

    private static CommandSyntaxException further(CommandSyntaxException a, CommandSyntaxException b) {
        return a == null || b.getCursor() > a.getCursor() ? b : a;
    }
}
