/*
 * Tests work assignments and waypoint routes by typing commands as a player and advancing server
 * ticks. Each test starts its own world through play(), which joins a player and stores the intro
 * flag and a starting XP in that player's persistent data. The helpers then read the work, tokens,
 * boss bar titles and inventory counts of that same player, and stop() stops the server after each
 * test. The checked keys, such as velvevio.work, velvevio.tokens and velvevio.workPos, show the
 * per-player state the work system keeps.
 */
package game;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.*;
import java.util.List;

import com.velvevio.Icarus;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.*;
import net.minecraft.world.item.*;
import net.minecraft.world.level.block.*;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Work and navigation, through typed commands and the player's actions. */
class WorkTest {
    /**
     * The same folder as ScenesTest's scenes.json. The route test puts back any file it overwrites
     * there.
     */
    static final Path CONFIG = Game.DIR.resolve("config/velvevio");
    static final String PIPE = "unflavoured_pipes:copper_pipe";
    /**
     * Looked up in the item registry once, when the class loads. A sortie hands one out, and
     * home() expects it to be gone afterwards.
     */
    static final Item DISASSEMBLER = item("mekanism:atomic_disassembler");
    MinecraftServer server;
    ServerPlayer player;

    @AfterEach
    void stop() { server.stop(); }

    /** A world and player of its own (routes are kept by player), past the intro. */
    void play(String world, int xp) {
        // The class-name prefix gives each test a world of its own.
        server = Game.start("WorkTest-" + world);
        player = server.join("Work" + world, 4);
        data().m_128379_("velvevio.introStarted", true);
        // The XP gains checked below start from this value: 25 becomes 45 after the pipe, and 50
        // becomes 65 after the farm shift.
        data().m_128405_("velvevio.xp", xp);
    }

    CompoundTag data() { return player.getPersistentData(); }
    String work() { return data().m_128461_("velvevio.work"); }
    int tokens() { return data().m_128451_("velvevio.tokens"); }
    ServerLevel level(String name) { return server.m_129880_(Icarus.dimension(name)); }
    static Item item(String id) { return BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(id)); }
    static Block block(String id) { return BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation(id)); }

    int count(Item item) {
        int n = 0;
        // Sums the stack sizes of the given item over slots 0 to 40.
        for (int i = 0; i < 41; i++) n += player.m_150109_().m_8020_(i).m_150930_(item) ? player.m_150109_().m_8020_(i).m_41613_() : 0;
        return n;
    }

    List<String> bars() {
        // Removes each section sign and the one character after it, so that tests compare boss bar
        // titles as plain text.
        return player.bossBars().stream().map(b -> b.getName().getString().replaceAll("§.", "")).toList();
    }

    /**
     * The state after any end of work, whether completion, fine or cancel: in polis at z 62.5,
     * with no boss bars, no disassembler and an empty work key.
     */
    void home() {
        assertEquals(level("polis"), player.m_284548_());
        assertEquals(62.5, player.m_20189_()); // the room
        assertEquals(List.of(), bars());
        assertEquals(0, count(DISASSEMBLER));
        assertEquals("", work());
    }

    @Test
    void sortieEndsWhenTheItemIsCarried() {
        play("sortie", 0);
        player.chat("/work");
        assertEquals(level("desert"), player.m_284548_());
        // A tolerance of 0.5 around 1.5 accepts y from 1 to 2.
        assertEquals(1.5, player.m_20186_(), 0.5); // on the desert's top block, y 0
        Game.ticks(server, 1);
        // The sortie bar counts down in seconds and is red.
        assertTrue(bars().get(0).matches("Вылазка: \\d+ c"));
        assertEquals("RED", player.bossBars().iterator().next().getColor().name());
        assertEquals(1, count(DISASSEMBLER));
        player.chat("/работа");
        assertTrue(Game.told(player, "уже назначена"));
        // Picking up the item named in velvevio.workId ends the sortie on the next tick.
        player.pickUp(new ItemStack(item(data().m_128461_("velvevio.workId")), 64));
        Game.ticks(server, 1);
        home();
        assertTrue(Game.told(player, "Вылазка завершена"));
    }

    @Test
    void droppedWorkIsFined() {
        play("fines", 0);
        player.chat("/icarus work sortie");
        // 15 tokens and a deadline of 1 make the sortie overdue on the next tick, and the fine of
        // 10 leaves 5.
        data().m_128405_("velvevio.tokens", 15);
        data().m_128356_("velvevio.sortieDeadline", 1);
        Game.ticks(server, 1);
        assertEquals(5, tokens());
        home();
        assertTrue(Game.told(player, "Штраф: 10"));
        player.chat("/icarus work sortie");
        // Cancelling costs nothing here: tokens stay 5, which the later fine of 3 leaving 2
        // proves.
        player.chat("/work cancel");
        home();
        player.chat("/work");
        // Dying with work assigned clears it and fines 3 tokens, so 5 − 3 = 2. respawn gives a new
        // player object, hence the reassignment.
        player.die();
        player = player.respawn();
        assertEquals("", work());
        assertEquals(2, tokens());
        assertTrue(Game.told(player, "Штраф: 3"));
    }

    @Test
    void pipeCountsOnlyAtItsPoint() {
        play("pipe", 25);
        player.chat("/work");
        // Saved to show that cancelling and asking again gives the same point.
        int[] point = data().m_128465_("velvevio.workPos");
        assertEquals(1, count(item(PIPE)));
        assertTrue(Game.told(player, "метка: Монтаж труб"));
        // Cancelling takes back the pipe that was handed out.
        player.chat("/icarus work cancel");
        assertEquals(0, count(item(PIPE)));
        player.chat("/icarus work pipe");
        assertArrayEquals(point, data().m_128465_("velvevio.workPos"));
        player.m_8999_(level("polis"), point[0], point[1], point[2], 0, 0);
        BlockPos at = new BlockPos(point[0], point[1], point[2]);
        // A pipe placed anywhere other than the point itself does not finish the work.
        player.placeBlock(at.m_7494_(), block(PIPE));
        assertEquals("pipe", work());
        // Placing the pipe at the point finishes the job: XP goes from 25 to 45, tokens reach 5,
        // and the bar is removed.
        player.placeBlock(at, block(PIPE));
        assertEquals("", work());
        assertEquals(45, data().m_128451_("velvevio.xp"));
        assertEquals(5, tokens());
        assertEquals(List.of(), bars());
        // Today's point is done: a sortie instead.
        player.chat("/work");
        assertEquals("sortie", work());
    }

    @Test
    void farmShiftOnceADay() {
        play("farm", 50);
        ServerLevel polis = level("polis");
        // The first two beds end up with crops at age 7. The third already has stone where the
        // crop would go, and the stone stays.
        BlockPos[] beds = {new BlockPos(70, -3, 4), new BlockPos(90, -3, -15), new BlockPos(74, -3, 4)};
        for (BlockPos bed : beds) polis.m_7731_(bed, Blocks.f_50093_.m_49966_(), 3);
        Block stone = block("minecraft:stone");
        polis.m_7731_(beds[2].m_7494_(), stone.m_49966_(), 3);
        player.chat("/work");
        assertEquals("farm", work(), "a new world's first day");
        for (int i = 0; i < 2; i++) assertEquals(7, polis.m_8055_(beds[i].m_7494_()).m_61143_(CropBlock.f_52244_));
        assertEquals(stone, polis.m_8055_(beds[2].m_7494_()).m_60734_());
        // The shift hands out one of this item. It is taken back when the shift ends, as the count
        // of 0 below shows.
        assertEquals(1, count(Items.f_42424_));
        // Wheat that finds no room in a full inventory is not collected.
        player.m_150109_().m_150079_(new ItemStack(stone.m_5456_(), 64 * 35));
        assertFalse(player.pickUp(new ItemStack(Items.f_42405_, 60)));
        assertEquals("farm", work());
        player.m_150109_().clearContent();
        // The shift needs 60: 30 shows 30/60, and 30 more completes it, giving XP 50 → 65 and 4
        // tokens. The wheat picked up is removed from the inventory.
        player.pickUp(new ItemStack(Items.f_42405_, 30));
        assertTrue(Game.told(player, "Прогресс: 30/60"));
        player.pickUp(new ItemStack(Items.f_42405_, 30));
        assertEquals(65, data().m_128451_("velvevio.xp"));
        assertEquals(4, tokens());
        assertEquals(0, count(Items.f_42424_));
        assertEquals(0, count(Items.f_42405_), "the harvest goes to Polis");
        player.chat("/work");
        assertEquals("pipe", work());
    }

    @Test
    void idleWorkerIsGivenWorkButNotAtCurfew() {
        play("idle", 0);
        data().m_128379_("velvevio.workedOnce", true);
        // Day time 13000 counts as curfew, so a work request is refused and nothing is assigned.
        server.setDayTime(13000);
        Game.ticks(server, 250);
        player.chat("/icarus work farm");
        assertTrue(Game.told(player, "Комендантский час"));
        assertEquals("", work());
        // From 24000 on, the idle notice arrives on the 100th tick, and a sortie is assigned 100
        // ticks after that.
        server.setDayTime(24000);
        Game.ticks(server, 99);
        assertFalse(Game.told(player, "без дела"));
        Game.ticks(server, 1);
        assertTrue(Game.told(player, "без дела"));
        Game.ticks(server, 99);
        assertEquals("", work());
        Game.ticks(server, 1);
        assertEquals("sortie", work());
    }

    @Test
    void directivesSampleWrittenOnFirstTick() throws Exception {
        Path file = CONFIG.resolve("directives.json");
        Files.deleteIfExists(file);
        server = Game.start("WorkTest-directives");
        // Starting the server does not write the file. The first tick writes it, with the wood
        // entry before the coal entry.
        assertFalse(Files.exists(file));
        Game.ticks(server, 1);
        assertTrue(Files.readString(file).matches("(?s).*\"id\":\"wood\".*\"id\":\"coal\".*"));
    }

    @Test
    void routeOfTwoMarksWalkedToItsEnd() throws Exception {
        // A scene in scenes.json for this server's first tick only.
        Path file = CONFIG.resolve("scenes.json");
        // Any existing scenes.json is kept so it can be restored once the server has started. The
        // finally block restores it even if the start fails.
        String old = Files.exists(file) ? Files.readString(file) : null;
        Files.createDirectories(CONFIG);
        Files.writeString(file, "{\"version\":1,\"scenes\":[{\"id\":\"route\",\"lock_control\":false,\"steps\":[{\"action\":\"navigate\",\"waypoints\":["
                + "{\"x\":30,\"y\":-60,\"z\":0,\"label\":\"A\"},{\"x\":30,\"y\":-60,\"z\":40,\"label\":\"B\"}]}]}]}");
        try {
            play("route", 0);
        } finally {
            if (old == null) Files.delete(file); else Files.writeString(file, old);
        }
        // From x 0, z 0, mark A at x 30 is 30 blocks away, as its bar shows.
        player.m_6021_(0, -60, 0);
        player.chat("/icarus dialogue route");
        Game.ticks(server, 2);
        assertTrue(Game.told(player, "Новая метка: A (30, -60, 0)"));
        assertEquals(List.of("A — 30 м"), bars());
        // At x 27 the player is 3 blocks from A, which counts as reached. B then becomes the
        // target, about 40 blocks away.
        player.m_6021_(27, -60, 0);
        Game.ticks(server, 2);
        assertEquals(List.of("B — 40 м"), bars());
        assertTrue(Game.told(player, "Новая метка: B (30, -60, 40)"));
        // At z 36 the player is 4 blocks from B, and the route ends there.
        player.m_6021_(30, -60, 36);
        Game.ticks(server, 1);
        assertTrue(Game.told(player, "Маршрут завершён"));
        assertEquals(List.of(), bars());
    }
}
