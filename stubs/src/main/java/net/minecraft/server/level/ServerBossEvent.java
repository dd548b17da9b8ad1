/* Stand-in for Minecraft's ServerBossEvent: a boss bar shown to the players added to it. */
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

public class ServerBossEvent extends BossEvent {
    private final List<ServerPlayer> players = new ArrayList<>();
    /**
     * Changing it only sets this flag, while Minecraft also sends the bar to, or removes it from,
     * each added player.
     */
    private boolean visible = true;

    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        super(name, color, overlay);
    }

    /** addPlayer */
    public void m_6543_(ServerPlayer player) {
        if (!players.contains(player)) {
            players.add(player);
            player.bossBars().add(this);
        }
    }

    /** removeAllPlayers */
    public void m_7706_() {
        for (ServerPlayer player : players) player.bossBars().remove(this);
        players.clear();
    }

    /** setVisible */
    public void m_8321_(boolean visible) { this.visible = visible; }

    public boolean isVisible() { return visible; }

    /** setName */
    public void m_6456_(Component name) { this.name = name; }

    /** setProgress */
    public void m_142711_(float progress) { this.progress = progress; }

    /** getPlayers */
    public Collection<ServerPlayer> m_8324_() { return Collections.unmodifiableList(players); }
}
