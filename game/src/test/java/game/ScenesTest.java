/*
 * Drives a started game server through the scene system: each test starts a named world, joins a
 * player, types chat commands or moves the player, advances server ticks, and then checks chat,
 * persistent data, dimension, screens and blocks. Tests that need their own scenes write CUSTOM to
 * scenes.json before play() starts the server. stop() runs after each test: it stops the server,
 * then deletes the file and its backup so later tests get the default scenes. play() marks the
 * intro as already started unless a test asks for it, and runScene() ticks until the player's
 * scene has ended.
 */
package game;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.*;
import java.util.*;

import com.velvevio.Icarus;
import com.velvevio.client.*;
import com.velvevio.data.IcarusPlayerData;
import com.velvevio.npc.StoryNpc;
import com.velvevio.scene.SceneManager;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.*;
import org.junit.jupiter.api.*;

/** The intro and scenes: dialogue, choose, replay_choice, auto scenes, scenes.json versions, steps. */
class ScenesTest {
    /**
     * WorkTest uses the same folder. Every test here deletes this file when it ends, so a test
     * must write the file before play() for the new server to see it.
     */
    static final Path FILE = Game.DIR.resolve("config/velvevio/scenes.json");
    /**
     * Version 99 is high enough that the server keeps this file as written, as
     * autoScenesStartOnceInsideTheirTrigger checks. gate and dune share trigger coordinates and
     * radius but differ in dimension, so a test can tell which one fired. The scene all chains
     * many step actions for dialogueRunsTheStepsOfAScene.
     */
    static final String CUSTOM = """
        {"version":99,"scenes":[
        {"id":"gate","auto":true,"lock_control":false,"steps":[{"action":"say","text":"Gate"}],
        "trigger":{"x":40,"y":-60,"z":40,"radius":3,"dimension":"minecraft:overworld"}},
        {"id":"dune","auto":true,"steps":[{"action":"say","text":"Dune"}],
        "trigger":{"x":40,"y":-60,"z":40,"radius":3,"dimension":"velvevio:desert"}},
        {"id":"all","steps":[
        {"action":"say","speaker":"§bБраслет","text":"Hi","delay":1},
        {"action":"set_rank","value":"b"},
        {"action":"sound","sound":"velvevio:dialogue.line_07"},
        {"action":"close_eyes","duration":2},{"action":"open_eyes","duration":2},
        {"action":"look_at_hand","duration":2},{"action":"give_control"},{"action":"unlock_camera"},
        {"action":"wait","duration":3},{"action":"lie_down","bed":{"x":5,"y":-60,"z":5}},
        {"action":"teleport","dimension":"velvevio:desert","x":10.5,"y":-10,"z":10.5},
        {"action":"spawn_npc","name":"Warden","lifetime":100},
        {"action":"explosion","x":0,"y":-2,"z":0,"power":2,"delay":1},
        {"action":"navigate","waypoints":[{"x":60,"y":1,"z":60,"label":"Mark"}]},
        {"action":"command","value":"icarus npc spawn Guard 5"},
        {"action":"credits"}]}]}""";
    /**
     * Set by play(). It stays null if a test fails before starting a world, which is why stop()
     * checks it.
     */
    MinecraftServer server;

    @AfterEach
    void stop() throws Exception {
        if (server != null) server.stop();
        // Deleting both files keeps a custom or upgraded scenes.json from carrying over into the
        // next test.
        Files.deleteIfExists(FILE);
        Files.deleteIfExists(FILE.resolveSibling("scenes.json.bak"));
    }

    /** Without intro the player counts as having had it. */
    ServerPlayer play(String world, boolean intro) {
        server = Game.start(world);
        ServerPlayer p = Game.join(server);
        // The flag is set before any tick, so the first tick already finds it and does not begin
        // the intro.
        if (!intro) p.getPersistentData().m_128379_("velvevio.introStarted", true);
        return p;
    }

    static void write(String json) throws Exception {
        Files.createDirectories(FILE.getParent());
        Files.writeString(FILE, json);
    }

    /**
     * Gives up after 1000 ticks, so a scene that never ends fails the assertion instead of hanging
     * the test.
     */
    void runScene(ServerPlayer p) {
        for (int i = 0; i < 1000 && SceneManager.isRunning(p); i++) server.tick();
        assertFalse(SceneManager.isRunning(p));
    }

    /**
     * Counts matching chat lines rather than testing for presence, so a message sent twice counts
     * 2. Tests use it to prove a line was sent exactly once.
     */
    static long count(ServerPlayer p, String text) {
        return Game.chat(p).stream().filter(s -> s.contains(text)).count();
    }

    @Test
    void introWakesTheNewPlayerInTheDesertAndEndsInPolis() {
        ServerPlayer p = play("scenes_intro", true);
        // One tick is enough for the intro to have moved the new player into the desert.
        Game.ticks(server, 1);
        assertSame(Icarus.dimension("desert"), p.m_284548_().m_46472_());
        // The desert's sand tops out at y 0.
        assertTrue(p.m_20185_() == 0.5 && p.m_20189_() == 0.5 && p.m_20186_() >= 1 && p.m_20186_() <= 2);
        // The assertions after the next tick require the running intro to keep the player
        // invulnerable, at full health and at food level 20, whatever these two calls changed.
        p.m_21153_(3);
        p.m_36324_().m_38705_(2);
        Game.ticks(server, 1);
        assertTrue(p.isInvulnerable());
        assertEquals(p.m_21233_(), p.getHealth());
        assertEquals(20, p.m_36324_().getFoodLevel());
        runScene(p);
        // One tick after the scene ends, the player must be in polis and no longer invulnerable.
        Game.ticks(server, 1);
        assertSame(Icarus.dimension("polis"), p.m_284548_().m_46472_());
        assertFalse(p.isInvulnerable());
        assertTrue(Game.told(p, "Браслет: Гражданин, вы очнулись за Куполом"));
        // Exactly one activation line, so the intro does not repeat it.
        assertEquals(1, count(p, "Браслет активирован"));
    }

    @Test
    void chooseTakesAnOfferedChoiceOnly() {
        ServerPlayer p = play("scenes_choose", false);
        p.chat("/icarus dialogue final_replay");
        Game.ticks(server, 2);
        // Collects the click commands of the offered buttons. The dialogue must offer exactly the
        // two final choices, with spare first.
        List<String> clicks = p.messages().stream().map(m -> m.m_7383_().clickEvent())
                .filter(Objects::nonNull).map(ClickEvent::value).toList();
        assertEquals(List.of("/icarus choose final_spare", "/icarus choose final_destroy"), clicks);
        // day_1_wakeup is not on offer, so it is refused. The spare click is then taken. The
        // destroy click after it is refused because the choice is already made, which makes two
        // refusals in total.
        p.chat("/icarus choose day_1_wakeup");
        p.chat(clicks.get(0));
        Game.ticks(server, 2);
        p.chat(clicks.get(1));
        assertEquals(2, count(p, "Сейчас нет активного выбора."));
        assertEquals("final_spare", p.getPersistentData().m_128461_("velvevio.choice.final_replay"));
        assertTrue(p.getPersistentData().m_128471_("velvevio.ending.spare"));
        // Taking final_spare stores the choice and the spare ending flag, and opens the ending
        // screen on the client.
        assertInstanceOf(EndingScreen.class, Minecraft.m_91087_().screen());
    }

    /**
     * Clears the client screen first, so that the assertion proves the choice opened a new
     * EndingScreen. It then searches the rendered text for the given phrase, with the choice as
     * the failure message.
     */
    void ending(ServerPlayer p, String choice, String text) {
        Minecraft mc = Minecraft.m_91087_();
        mc.m_91152_(null);
        p.chat("/icarus replay_choice");
        Game.ticks(server, 2);
        p.chat("/icarus choose " + choice);
        Game.ticks(server, 2);
        assertInstanceOf(EndingScreen.class, mc.screen());
        assertTrue(String.join("|", mc.renderFrame().texts()).contains(text), choice);
    }

    @Test
    void replayChoiceLeadsToTheEndings() {
        ServerPlayer p = play("scenes_replay", false);
        // The ending text depends on the endings already recorded: destroy alone gives one text,
        // spare after it another, and destroy again with both recorded gives the text for both.
        ending(p, "final_destroy", "Цикл замкнулся"); // kind 2
        assertTrue(p.getPersistentData().m_128471_("velvevio.ending.destroy"));
        ending(p, "final_spare", "ПЛОХАЯ КОНЦОВКА"); // kind 1
        ending(p, "final_destroy", "Обе концовки пройдены"); // kind 3
    }

    @Test
    void autoScenesStartOnceInsideTheirTrigger() throws Exception {
        write(CUSTOM);
        ServerPlayer p = play("scenes_auto", false);
        // Here the player is about 4.5 blocks from the trigger at x 40, z 40, beyond its radius of
        // 3, so gate must not start.
        p.m_6021_(44.5, -60, 40.5);
        Game.ticks(server, 3);
        assertFalse(Game.told(p, "Gate"));
        // At x 41.5 the player is inside the radius, so gate starts, and 40 ticks pass inside the
        // trigger.
        p.m_6021_(41.5, -60, 40.5);
        Game.ticks(server, 40);
        // Leaving and coming back must not start gate a second time, as the count of one below
        // shows.
        p.m_6021_(80.5, -60, 40.5);
        Game.ticks(server, 2);
        p.m_6021_(40.5, -60, 40.5);
        Game.ticks(server, 40);
        assertEquals(1, count(p, "Gate"));
        // dune uses the same coordinates, but its trigger is in the desert dimension, so it stays
        // silent here.
        assertFalse(Game.told(p, "Dune"));
        assertEquals(CUSTOM, Files.readString(FILE)); // a newer file is kept
        assertFalse(Files.exists(FILE.resolveSibling("scenes.json.bak")));
        // Another world in the same game starts it afresh.
        server.stop();
        // A fresh world in the same game folder has no record of gate, so one tick inside the
        // trigger starts it again.
        p = play("scenes_auto2", false);
        p.m_6021_(40.5, -60, 40.5);
        Game.ticks(server, 1);
        assertTrue(Game.told(p, "Gate"));
    }

    @Test
    void autoSceneCutShortByDeathStartsAgain() throws Exception {
        write(CUSTOM);
        ServerPlayer p = play("scenes_death", false);
        ServerLevel desert = server.m_129880_(Icarus.dimension("desert"));
        // Entering the desert at the shared trigger coordinates starts dune on the next tick.
        p.m_8999_(desert, 40.5, -60, 40.5, 0, 0);
        Game.ticks(server, 1);
        assertTrue(SceneManager.isRunning(p));
        // Dying while dune runs must not count it as done: after respawn and one tick at the
        // trigger, it speaks again.
        p.die();
        Game.ticks(server, 1);
        // respawn returns a new player object, so p is replaced before the teleport.
        p = p.respawn();
        p.m_8999_(desert, 40.5, -60, 40.5, 0, 0);
        Game.ticks(server, 1);
        assertTrue(Game.told(p, "Dune"));
    }

    @Test
    void olderScenesFileIsReplacedWithABackup() throws Exception {
        // Version 0 is lower than the server's own file, so the server keeps this text as
        // scenes.json.bak and writes its own scenes, which include day_1_wakeup.
        String old = "{\"version\":0,\"scenes\":[]}";
        write(old);
        play("scenes_upgrade", false);
        assertEquals(old, Files.readString(FILE.resolveSibling("scenes.json.bak")));
        assertTrue(Files.readString(FILE).contains("\"day_1_wakeup\""));
    }

    @Test
    void dialogueRunsTheStepsOfAScene() throws Exception {
        write(CUSTOM);
        ServerPlayer p = play("scenes_steps", false);
        // An unknown id is refused with a message and starts nothing.
        p.chat("/icarus dialogue nosuch");
        assertTrue(Game.told(p, "Сцена не найдена: nosuch"));
        p.chat("/icarus dialogue all");
        assertTrue(Game.told(p, "Сцена запущена: all"));
        Game.ticks(server, 30);
        // A bracelet line is spoken: the scene waits for the speech, not the delay of 1.
        assertTrue(Game.told(p, "Браслет: Hi"));
        // The rank is still C after 30 ticks because the speech has not finished. It becomes B
        // once set_rank with value b has run, so the value is stored in upper case.
        assertEquals("C", IcarusPlayerData.rank(p));
        runScene(p);
        assertEquals("B", IcarusPlayerData.rank(p));
        ServerLevel desert = p.m_284548_();
        assertSame(Icarus.dimension("desert"), desert.m_46472_());
        // teleport asked for y -10, but the player stands at y 1.0, on top of the desert sand.
        assertEquals(List.of(10.5, 1.0, 10.5), List.of(p.m_20185_(), p.m_20186_(), p.m_20189_()));
        // The command ran as the player (output suppressed): its NPC stands where the player is.
        assertEquals(List.of("Warden 1.0", "Guard 1.0"), desert.entities().stream().filter(e -> e instanceof StoryNpc)
                .map(e -> e.getCustomName().getString() + " " + e.m_20186_()).toList());
        // With the player at y 1, the explosion's y of -2 puts it at y -1. With power 2, that
        // block is cleared while y -4 stays solid.
        assertTrue(desert.m_8055_(new BlockPos(10, -1, 10)).m_60795_());
        assertFalse(desert.m_8055_(new BlockPos(10, -4, 10)).m_60795_());
        // The navigate step leaves a boss bar for its waypoint.
        assertFalse(p.bossBars().isEmpty());
        Minecraft mc = Minecraft.m_91087_();
        assertTrue(mc.m_91106_().played().stream().anyMatch(s -> s.m_7904_().toString().equals("velvevio:dialogue.line_07")));
        // credits is the last step, and the credits screen is still open once the scene has ended.
        assertInstanceOf(CreditsScreen.class, mc.screen());
        assertTrue(p.m_5803_());
    }
}
