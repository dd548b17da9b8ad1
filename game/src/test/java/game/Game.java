package game;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** Starts games for the tests: one game folder per JVM, the mods loaded once, a world per server. */
final class Game {
    static final Path DIR = Path.of("target", "game").toAbsolutePath();

    static {
        try (Stream<Path> files = Files.exists(DIR) ? Files.walk(DIR) : Stream.empty()) {
            files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A started server on the given world folder (kept between servers of the same name). */
    static MinecraftServer start(String world) {
        MinecraftServer server = new MinecraftServer(DIR, world);
        server.start();
        return server;
    }

    /** The operator "Player", joined after the server's first tick. */
    static ServerPlayer join(MinecraftServer server) {
        return server.join("Player", 4);
    }

    static void ticks(MinecraftServer server, int n) {
        for (int i = 0; i < n; i++) server.tick();
    }

    /** The plain texts of what the player was sent, § codes removed. */
    static List<String> chat(ServerPlayer player) {
        return player.messages().stream().map(Component::getString).map(s -> s.replaceAll("§.", "")).toList();
    }

    /** Whether some message the player got contains the text. */
    static boolean told(ServerPlayer player, String text) {
        return chat(player).stream().anyMatch(s -> s.contains(text));
    }

    private Game() {}
}
