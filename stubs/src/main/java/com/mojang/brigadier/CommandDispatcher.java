/* Stand-in for brigadier's CommandDispatcher: only what the mods and the host call. */
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.LinkedHashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, null);

    public CommandDispatcher() {
    }

    public void register(LiteralArgumentBuilder<S> command) {
        root.addChild(command.build()); // merges into an existing root literal of the same name
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        String trimmed = input.strip();
        // Each argument takes exactly one whitespace-separated word here. A brigadier argument
        // type reads from the input itself and may take several words, as a greedy string does.
        String[] words = trimmed.isEmpty() ? new String[0] : trimmed.split("\\s+");
        if (words.length == 0) {
            throw new CommandSyntaxException("Unknown command: (empty input)");
        }
        Map<String, Object> arguments = new LinkedHashMap<>();
        CommandNode<S> node = root;
        for (String word : words) {
            CommandNode<S> next = null;
            CommandSyntaxException parseError = null;
            // Literals first, by exact name.
            for (CommandNode<S> child : node.getChildren()) {
                if (child.isLiteral() && child.getName().equals(word) && child.canUse(source)) {
                    next = child;
                    break;
                }
            }
            // Then arguments, in order; the first one that parses wins.
            if (next == null && node != root) {
                for (CommandNode<S> child : node.getChildren()) {
                    if (child.isLiteral() || !child.canUse(source)) continue;
                    try {
                        arguments.put(child.getName(), child.getType().parse(word));
                        next = child;
                        break;
                    } catch (CommandSyntaxException e) {
                        if (parseError == null) parseError = e;
                    }
                }
            }
            if (next == null) {
                if (node == root) throw new CommandSyntaxException("Unknown command: " + word);
                if (parseError != null) throw parseError;
                throw new CommandSyntaxException("Incorrect argument: " + word);
            }
            node = next;
        }
        Command<S> command = node.getCommand();
        if (command == null) {
            throw new CommandSyntaxException("Incomplete command: " + trimmed);
        }
        return command.run(new CommandContext<>(source, arguments));
    }
}
