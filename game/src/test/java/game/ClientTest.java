/*
 * Drives a server and its client together. startGame starts one server and one joined operator for
 * the whole class, and every test sends commands as that player and ticks the server. Each test
 * then inspects what the client drew, locked, opened, played or spoke. Player and server state
 * carry over between tests, so some tests first reset what they rely on, as route does by
 * cancelling the current job. Speech is checked through the tts.log file, which waitFor polls.
 */
package game;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.velvevio.client.CreditsScreen;
import com.velvevio.client.EndingScreen;
import com.velvevio.client.IcarusClient;
import com.velvevio.item.ModItems;
import com.velvevio.npc.ModEntities;
import com.velvevio.scene.SceneManager;
import dev.lambdaurora.lambdynlights.api.item.ItemLightSources;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.IntStream;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.player.Input;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** What the Icarus client draws, locks, opens, plays and speaks from the server's packets. */
class ClientTest {
    /**
     * Shared by every test and stopped once in stopGame, so state left by one test is seen by the
     * next.
     */
    static MinecraftServer server;
    static ServerPlayer player;
    static Minecraft mc;

    @BeforeAll
    static void startGame() {
        server = Game.start("ClientTest");
        player = Game.join(server);
        // Keeps the player out of the intro scene, as CommandsTest.joinWithoutIntro does.
        player.getPersistentData().m_128379_("velvevio.introStarted", true);
        mc = Minecraft.m_91087_();
    }

    @AfterAll
    static void stopGame() {
        server.stop();
    }

    /** With 25..49 xp /work gives a pipe job and a route to its point: returns {x, z}. */
    static double[] route() {
        // Cancelling first lets /work hand out a fresh job even when an earlier test left one
        // active.
        player.chat("/work cancel");
        player.getPersistentData().m_128405_("velvevio.xp", 30);
        player.chat("/work");
        // The job's block position is read back from persistent data. Adding 0.5 to x and z gives
        // the block centre, which the HUD distance and the beam are measured against.
        int[] pos = player.getPersistentData().m_128465_("velvevio.workPos");
        return new double[] {pos[0] + 0.5, pos[2] + 0.5};
    }

    @Test
    void hudShowsStatusClockAndWaypoint() {
        player.chat("/icarus rank Player b");
        double[] wp = route();
        // 25000 is one full day of 24000 ticks plus 1000, and in Minecraft's clock that is 07:00,
        // so the HUD must show День 2, 07:00.
        server.setDayTime(25000);
        Game.ticks(server, 1);
        mc.m_91152_(null); // Esc: no screen over the HUD
        GuiGraphics frame = mc.renderFrame();
        List<String> texts = frame.texts();
        // Horizontal distance from the client's player to the block centre, truncated to whole
        // metres as the HUD text is.
        double dist = Math.hypot(wp[0] - mc.f_91074_.m_20185_(), wp[1] - mc.f_91074_.m_20189_());
        for (String s : List.of("Браслет", "Ранг: B", "Опыт: 30", "День 2, 07:00", "Монтаж труб", (int) dist + " м"))
            assertTrue(texts.contains(s), s + " not in " + texts);
        // Counts pixels of exactly this colour in the 427 by 240 region of the frame. More than 20
        // means the arrow was drawn; a few stray pixels would not pass.
        long arrow = IntStream.of(frame.image().getRGB(0, 0, 427, 240, null, 0, 427)).filter(c -> c == 0xE066E6FF).count();
        assertTrue(arrow > 20, "arrow pixels: " + arrow);
    }

    @Test
    void beamIsDrawnAtTheWaypointOnlyWhileActive() {
        player.chat("/work cancel");
        // Clearing the record before each frame makes drawn() list only that frame's buffers.
        BufferUploader.clear();
        mc.renderFrame();
        assertEquals(List.of(), BufferUploader.drawn());
        double[] wp = route();
        BufferUploader.clear();
        mc.renderFrame();
        assertEquals(1, BufferUploader.drawn().size());
        List<BufferBuilder.Vertex> v = BufferUploader.drawn().get(0).vertices();
        // The average of all 32 vertices is the beam's centre. It must equal the waypoint minus
        // the player's position within 0.001, so the beam is built relative to the camera.
        assertEquals(32, v.size());
        assertEquals(wp[0] - mc.f_91074_.m_20185_(), v.stream().mapToDouble(BufferBuilder.Vertex::x).average().orElseThrow(), 1e-3);
        assertEquals(wp[1] - mc.f_91074_.m_20189_(), v.stream().mapToDouble(BufferBuilder.Vertex::z).average().orElseThrow(), 1e-3);
    }

    @Test
    void lockedSceneZeroesInputUntilGiveControl() {
        player.chat("/icarus dialogue day_1_wakeup");
        Input input = mc.f_91074_.f_108618_;
        int locked = 0;
        // Each tick the test writes 1 and true into the input, and a locked scene zeroes them. The
        // first tick after which f_108567_ keeps its 1 ends the loop, so locked counts the ticks
        // spent locked.
        for (; locked < 400; locked++) {
            input.f_108567_ = 1;
            input.f_108572_ = true;
            Game.ticks(server, 1);
            if (input.f_108567_ != 0) break;
            assertFalse(input.f_108572_);
        }
        // close_eyes 20, open_eyes 40, look_at_hand 40, the spoken line >= 86, then give_control
        assertTrue(locked > 190 && locked < 400, "locked for " + locked);
        // The server side must agree that control is back. If the lock never lifts, locked reaches
        // 400 and the bound above fails first.
        assertFalse(SceneManager.isControlLocked(player));
        input.f_108567_ = 1;
        // Five free ticks with the value untouched show that the client stops overwriting input
        // once control is given.
        Game.ticks(server, 5);
        assertEquals(1, input.f_108567_);
    }

    @Test
    void braceletLineIsSpokenOnce() throws Exception {
        Path log = Path.of("tts.log");
        // Deleting the log first means only lines from this test are matched.
        Files.deleteIfExists(log);
        player.chat("/icarus dialogue day_1_wakeup");
        Game.ticks(server, 150);
        String line = "text=Гражданин, вы очнулись за Куполом. Следуйте в Полис.";
        assertTrue(waitFor(log, line), "tts.log: powershell (stubs/bin) must be on the test JVM's PATH");
        assertTrue(Files.readString(log).startsWith("voice=Microsoft Irina Desktop rate=2 "));
        // A queued text is not queued again; the single worker speaks in order.
        IcarusClient.speak("§bОдин");
        IcarusClient.speak("Один");
        IcarusClient.speak("Два");
        assertTrue(waitFor(log, "text=Два"));
        assertEquals(1, Files.readAllLines(log).stream().filter(l -> l.endsWith("text=Один")).count());
    }

    static boolean waitFor(Path log, String text) throws Exception {
        // Polls up to 100 times with 50 ms sleeps, about five seconds, because speaking happens on
        // the worker and not on the test's thread. Returns false if the text never appears.
        for (int i = 0; i < 100; i++, Thread.sleep(50))
            if (Files.exists(log) && Files.readString(log).contains(text)) return true;
        return false;
    }

    @Test
    void endingReplayButtonReachesServer() {
        player.chat("/icarus dialogue final_replay");
        Game.ticks(server, 1);
        player.chat("/icarus choose final_spare");
        Game.ticks(server, 1);
        EndingScreen screen = assertInstanceOf(EndingScreen.class, mc.screen());
        assertEquals(List.of("Выбрать другую концовку", "Титры"), labels());
        // Counts the Решение принято messages already received, so the press below must add
        // exactly one.
        long asked = Game.chat(player).stream().filter(s -> s.contains("Решение принято")).count();
        // Pressing replay closes the screen at once, but the server answers only after ticks run,
        // hence the two ticks before counting again.
        screen.buttons().get(0).onPress();
        assertNull(mc.screen());
        Game.ticks(server, 2);
        assertEquals(asked + 1, Game.chat(player).stream().filter(s -> s.contains("Решение принято")).count());
        // After the spare ending the other gives kind 3: no replay button.
        player.chat("/icarus choose final_destroy");
        Game.ticks(server, 1);
        assertInstanceOf(EndingScreen.class, mc.screen());
        assertEquals(List.of("Титры"), labels());
        player.chat("/icarus choose final_spare");
        assertTrue(Game.told(player, "Сейчас нет активного выбора."));
        // Needs the stand-in fix: the command must reach the server after the screen closed.
        mc.screen().buttons().get(0).onPress();
        Game.ticks(server, 1);
        assertInstanceOf(CreditsScreen.class, mc.screen());
    }

    static List<String> labels() {
        // Button captions in screen order, as plain strings.
        return mc.screen().buttons().stream().map(Button::getMessage).map(c -> c.getString()).toList();
    }

    @Test
    void creditsOpenAndPlayPigstepOnce() {
        player.chat("/icarus credits");
        assertInstanceOf(CreditsScreen.class, mc.screen());
        // Counting before and after makes an earlier pigstep in the shared session irrelevant: 300
        // ticks must add exactly one.
        long before = pigstep();
        Game.ticks(server, 300);
        assertEquals(before + 1, pigstep());
    }

    static long pigstep() {
        return mc.m_91106_().played().stream()
                .filter(s -> s.m_7904_().toString().equals("minecraft:music_disc.pigstep")).count();
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    void npcRendererUsesTheShippedSkin() throws Exception {
        // The renderer is built from the provider registered for the story NPC type.
        EntityRenderer renderer = ((EntityRendererProvider) mc.renderers().get(ModEntities.STORY_NPC.get()))
                .create(new EntityRendererProvider.Context());
        ResourceLocation skin = renderer.m_5478_(ModEntities.STORY_NPC.get().m_20615_(server.m_129783_()));
        assertEquals("velvevio:textures/entity/skin_1.png", skin.toString());
        // Turns the texture location into a classpath path under /assets. A missing file, or one
        // ImageIO cannot read, fails here.
        var png = getClass().getResource("/assets/" + skin.m_135827_() + "/" + skin.m_135815_());
        assertNotNull(javax.imageio.ImageIO.read(png));
    }

    @Test
    void braceletGivesLight() {
        // The bracelet gives light 12 and the token 0, so the light belongs to the bracelet item
        // only.
        assertEquals(12, ItemLightSources.getLuminance(new ItemStack(ModItems.BRACELET.get())));
        assertEquals(0, ItemLightSources.getLuminance(new ItemStack(ModItems.TOKEN.get())));
    }
}
