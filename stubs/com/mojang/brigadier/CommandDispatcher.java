// Small working replacement for Brigadier's dispatcher: parses a typed line word by word against the registered trees.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final Map<String, LiteralArgumentBuilder<S>> roots = new HashMap<>();

    public void register(LiteralArgumentBuilder<S> command) {
        // In this stub, a second root with the same word replaces the first, whereas Brigadier
        // merges it into the node already registered.
        roots.put(command.getLiteral(), command);
    }

    /** Runs the command of the node the line ends on; literal children are tried before arguments. */
    public int execute(String input, S source) throws CommandSyntaxException {
        String[] words = input.trim().split(" +");
        ArgumentBuilder<S, ?> node = roots.get(words[0]);
        if (node == null) throw new CommandSyntaxException("Unknown command: " + words[0]);
        Map<String, Object> arguments = new HashMap<>();
        for (int i = 1; i < words.length; i++) node = child(node, words[i], arguments);
        if (node.getCommand() == null) throw new CommandSyntaxException("Incomplete command: " + input);
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    private ArgumentBuilder<S, ?> child(ArgumentBuilder<S, ?> node, String word, Map<String, Object> arguments)
            throws CommandSyntaxException {
        for (ArgumentBuilder<S, ?> c : node.getChildren()) {
            if (c instanceof LiteralArgumentBuilder<?> literal && literal.getLiteral().equals(word)) return c;
        }
        // In this stub, only the first argument child is tried; Brigadier tries every one.
        for (ArgumentBuilder<S, ?> c : node.getChildren()) {
            if (c instanceof RequiredArgumentBuilder<?, ?> argument) {
                arguments.put(argument.getName(), argument.getType().parse(word));
                return c;
            }
        }
        throw new CommandSyntaxException("Unknown argument: " + word);
    }
}
