/* Stand-in for Minecraft's EntityArgument: an argument naming one online player. */
package net.minecraft.commands.arguments;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<String> {
    private static final String NAME = "[A-Za-z0-9_]{1,16}";

    /** player */
    public static EntityArgument m_91466_() { return new EntityArgument(); }

    @Override
    public String parse(String word) throws CommandSyntaxException {
        // Only plain names are accepted, while the game's player argument also takes selectors
        // such as @p and UUIDs.
        if (!word.matches(NAME)) throw new CommandSyntaxException("Invalid player name: " + word);
        return word;
    }

    /** getPlayer */
    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81377_().m_6846_().getPlayerByName(context.getArgument(name, String.class));
        if (player == null) throw new CommandSyntaxException("No player was found");
        return player;
    }
}
