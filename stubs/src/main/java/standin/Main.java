/* The start command: loads the mods, starts the server, joins "Player" and reads standard input as what the player types. */
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class Main {
    private static final String END = "\u0000end";

    public static void main(String[] args) throws Exception {
        Path gameDir = Path.of(args.length > 0 ? args[0] : "run");
        MinecraftServer server = new MinecraftServer(gameDir, "world");
        Minecraft client = Minecraft.m_91087_();
        client.screenListener = screen -> System.out.println("[Screen] " + screen.getClass().getSimpleName() + ": " + screen.getTitle().getString());
        server.start();
        ServerPlayer player = server.join("Player", 4);
        player.messageListener = message -> {
            ClickEvent click = message.m_7383_().clickEvent();
            System.out.println("[Chat] " + message.getString().replaceAll("§.", "") + (click == null ? "" : "  (" + click.value() + ")"));
        };
        BlockingQueue<String> typed = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) typed.add(line);
            } catch (IOException e) {
                e.printStackTrace();
            }
            typed.add(END);
        }, "stdin");
        reader.setDaemon(true);
        reader.start();
        int sounds = 0;
        long next = System.nanoTime();
        while (true) {
            server.tick();
            for (var played = client.m_91106_().played(); sounds < played.size(); sounds++) {
                SoundInstance sound = played.get(sounds);
                System.out.println("[Sound] " + sound.m_7904_());
            }
            String line = typed.poll();
            if (END.equals(line)) break;
            if (line != null && !line.isBlank()) server.m_6846_().getPlayerByName("Player").chat(line.strip());
            next += 50_000_000L;
            long wait = next - System.nanoTime();
            if (wait > 0) Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
        }
        client.renderFrame().save(gameDir.resolve("screenshot.png"));
        server.stop();
        System.exit(0);
    }

    private Main() {}
}
