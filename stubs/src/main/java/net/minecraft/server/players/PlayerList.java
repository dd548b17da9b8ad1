/* Stand-in for Minecraft's PlayerList: the players on the server. */
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    /** getPlayers */
    public List<ServerPlayer> m_11314_() { return players; }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer player : players) {
            // Case-sensitive here, while Minecraft matches names ignoring case.
            if (player.getName().equals(name)) return player;
        }
        return null;
    }
}
