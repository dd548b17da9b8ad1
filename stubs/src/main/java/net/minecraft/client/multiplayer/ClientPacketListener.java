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

    /** sendCommand: runs the command (without its slash) on the server as the player */
    public void m_246979_(String command) {
        player.m_20194_().m_129892_().m_230957_(player.m_20203_(), command);
    }
}
