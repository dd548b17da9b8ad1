/* Our own node of the command tree: a literal (type == null) or a typed argument. */
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

public class CommandNode<S> {
    private final String name;
    private final ArgumentType<?> type;
    private Command<S> command;
    private Predicate<S> requirement;
    private final List<CommandNode<S>> children = new ArrayList<>();

    public CommandNode(String name, ArgumentType<?> type, Command<S> command, Predicate<S> requirement) {
        this.name = name;
        this.type = type;
        this.command = command;
        this.requirement = requirement;
    }

    public String getName() {
        return name;
    }

    public ArgumentType<?> getType() {
        return type;
    }

    public boolean isLiteral() {
        return type == null;
    }

    public Command<S> getCommand() {
        return command;
    }

    public boolean canUse(S source) {
        return requirement == null || requirement.test(source);
    }

    public List<CommandNode<S>> getChildren() {
        return Collections.unmodifiableList(children);
    }

    // Adds a child; a child of the same name and kind is merged into the existing one.
    public void addChild(CommandNode<S> node) {
        for (CommandNode<S> existing : children) {
            if (existing.name.equals(node.name) && existing.isLiteral() == node.isLiteral()) {
                if (node.command != null) existing.command = node.command;
                // Replaces the requirement too, which brigadier keeps when merging; brigadier also
                // matches children by name alone, not by name and kind.
                if (node.requirement != null) existing.requirement = node.requirement;
                for (CommandNode<S> grandChild : node.children) existing.addChild(grandChild);
                return;
            }
        }
        children.add(node);
    }
}
