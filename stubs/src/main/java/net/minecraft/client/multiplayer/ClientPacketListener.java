/* Stand-in for Minecraft's ClientPacketListener: the client's connection to its server player. */
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerPlayer;

public class ClientPacketListener {
    private ServerPlayer player;

    public ClientPacketListener(ServerPlayer player) {
        this.player = player;
    }

    public ServerPlayer player() { return player; }

    public void setPlayer(ServerPlayer player) { this.player = player; }

    /** sendCommand: the server runs the command (without its slash) as the player on its next tick */
    public void m_246979_(String command) {
        ServerPlayer sender = player;
        sender.m_20194_().execute(() -> sender.m_20194_().m_129892_().m_230957_(sender.m_20203_(), command));
    }
}
