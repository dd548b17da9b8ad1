/* Stand-in for Minecraft's CommandSourceStack: who runs a command, with what permission, and where replies go. */
package net.minecraft.commands;

import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
    private final Entity entity;
    private final MinecraftServer server;
    private final int permissionLevel;
    private final boolean silent;

    public CommandSourceStack(Entity entity, MinecraftServer server, int permissionLevel, boolean silent) {
        this.entity = entity;
        this.server = server;
        this.permissionLevel = permissionLevel;
        this.silent = silent;
    }

    /** getPlayerOrException */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) return player;
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    /** getServer */
    public MinecraftServer m_81377_() { return server; }

    /** hasPermission */
    public boolean m_6761_(int level) { return permissionLevel >= level; }

    /** withSuppressedOutput */
    public CommandSourceStack m_81324_() { return new CommandSourceStack(entity, server, permissionLevel, true); }

    /** sendSuccess */
    public void m_288197_(Supplier<Component> message, boolean broadcast) {
        // The broadcast flag is ignored here, though the game also tells operators when it is set.
        if (!silent && entity instanceof ServerPlayer player) player.m_213846_(message.get());
    }

    /** sendFailure: failures are shown in red */
    public void m_81352_(Component message) {
        // This flattens the message to plain text behind a colour code, where the game keeps its
        // style.
        if (!silent && entity instanceof ServerPlayer player) player.m_213846_(Component.m_237113_("§c" + message.getString()));
    }
}
