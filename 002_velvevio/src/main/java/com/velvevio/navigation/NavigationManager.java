/*
 * Guides each player along an ordered route of waypoints, keeping a per-player queue and a
 * progress boss bar in two static maps keyed by player UUID. start replaces any earlier route and
 * announces the first waypoint. tick, called repeatedly, measures the distance to the head of the
 * queue, refreshes the bar and advances when the player is close. clear drops both entries and
 * tells the client the waypoint is off. Entries stay in the maps until the route is finished or
 * clear is called.
 */
package com.velvevio.navigation;

import com.velvevio.network.IcarusNetwork;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;

public final class NavigationManager {
    public record Waypoint(int x, int y, int z, String label) {
    }

    /**
     * The head of each deque is the current target, and tick removes it on arrival.
     */
    private static final Map<UUID, Deque<Waypoint>> ACTIVE = new HashMap<>();
    private static final Map<UUID, ServerBossEvent> BARS = new HashMap<>();
    private static final double ARRIVE_DISTANCE = 5.0;

    public static void start(ServerPlayer player, List<Waypoint> waypoints) {
        Deque<Waypoint> queue = new ArrayDeque<>(waypoints);
        // An empty list returns here, leaving any route already running untouched.
        if (queue.isEmpty()) {
            return;
        }
        ACTIVE.put(player.m_20148_(), queue);
        // The old bar is emptied of viewers before it is replaced, or it would stay on screen with
        // nothing updating it.
        ServerBossEvent previous = BARS.remove(player.m_20148_());
        if (previous != null) {
            previous.m_7706_();
        }
        ServerBossEvent bar = new ServerBossEvent(Component.m_237113_("\u041d\u0430\u0432\u0438\u0433\u0430\u0446\u0438\u044f"), BossEvent.BossBarColor.BLUE,
                BossEvent.BossBarOverlay.PROGRESS);
        bar.m_8321_(true);
        // The new bar starts with no viewers, and tick adds the player on its first pass.
        BARS.put(player.m_20148_(), bar);
        showCurrent(player);
    }

    public static void clear(ServerPlayer player) {
        ServerBossEvent bar = BARS.remove(player.m_20148_());
        if (bar != null) {
            bar.m_7706_();
        }
        ACTIVE.remove(player.m_20148_());
        IcarusNetwork.sendWaypoint(player, false, 0, 0, 0, "");
        player.m_213846_(Component.m_237113_("\u00a7b\u0411\u0440\u0430\u0441\u043b\u0435\u0442: \u00a7f\u041d\u0430\u0432\u0438\u0433\u0430\u0446\u0438\u044f \u043e\u0442\u043a\u043b\u044e\u0447\u0435\u043d\u0430."));
    }

    public static void tick(ServerPlayer player) {
        Deque<Waypoint> queue = ACTIVE.get(player.m_20148_());
        if (queue == null || queue.isEmpty()) {
            return;
        }
        Waypoint target = queue.peek();
        double dx = player.m_20185_() - target.x();
        double dy = player.m_20186_() - target.y();
        double dz = player.m_20189_() - target.z();
        double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
        ServerBossEvent bar = BARS.get(player.m_20148_());
        if (bar != null) {
            bar.m_6456_(Component.m_237113_("\u00a7b" + target.label() + " \u00a7f\u2014 " + (int) distance + " \u043c"));
            // The bar fills as the target nears: 50 blocks gives 0.75, and anything at or beyond
            // 200 shows an empty bar.
            bar.m_142711_(1.0f - (float) Math.min(1.0, distance / 200.0));
            if (!bar.m_8324_().contains(player)) {
                bar.m_6543_(player);
            }
        }
        if (distance <= ARRIVE_DISTANCE) {
            queue.poll();
            if (queue.isEmpty()) {
                // clear already sends the inactive waypoint and its own message, so the completion
                // message arrives after it.
                clear(player);
                player.m_213846_(Component.m_237113_("\u00a7b\u0411\u0440\u0430\u0441\u043b\u0435\u0442: \u00a7f\u041c\u0430\u0440\u0448\u0440\u0443\u0442 \u0437\u0430\u0432\u0435\u0440\u0448\u0451\u043d. \u0412\u044b \u043f\u0440\u0438\u0431\u044b\u043b\u0438 \u0432 \u0442\u043e\u0447\u043a\u0443 \u043d\u0430\u0437\u043d\u0430\u0447\u0435\u043d\u0438\u044f."));
            } else {
                showCurrent(player);
            }
        }
    }

    private static void showCurrent(ServerPlayer player) {
        Deque<Waypoint> queue = ACTIVE.get(player.m_20148_());
        if (queue == null || queue.isEmpty()) {
            return;
        }
        Waypoint target = queue.peek();
        IcarusNetwork.sendWaypoint(player, true, target.x(), target.y(), target.z(), target.label());
        player.m_213846_(Component.m_237113_("\u00a7b\u0411\u0440\u0430\u0441\u043b\u0435\u0442: \u00a7f\u041d\u043e\u0432\u0430\u044f \u043c\u0435\u0442\u043a\u0430: " + target.label()
                + " \u00a77(" + target.x() + ", " + target.y() + ", " + target.z() + ")"));
    }

    private NavigationManager() {
    }
}
