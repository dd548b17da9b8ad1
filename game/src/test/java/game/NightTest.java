/*
 * Runs the Polis rules over real server ticks: curfew warnings and fines, the locked room door,
 * sleeping with a potion, the one-sleeper skip, item and game mode rules on entry, death and
 * respawn, and the one-time city install. play starts a world with both intro flags set and runs
 * one tick. nightInRoom then puts the player in the Polis room at 12530 and runs 20 ticks, so
 * curfew is in force. The door, open, stack and assertAt helpers set or read blocks, items and
 * positions directly.
 */
package game;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;

import com.velvevio.Icarus;
import com.velvevio.item.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player.BedSleepingProblem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DoorBlock;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Night and curfew, city rules, the city install. */
class NightTest {
    static final ResourceKey<Level> POLIS = Icarus.dimension("polis");
    /**
     * Block positions of the room door and bed. They are also reused in the overworld, where the
     * Polis rules must not apply.
     */
    static final BlockPos DOOR = new BlockPos(8, 20, 61), BED = new BlockPos(10, 20, 64);
    MinecraftServer server;

    @AfterEach
    void stop() { if (server != null) server.stop(); }

    /** A joined player past the intro, one tick on. */
    private ServerPlayer play(String world) {
        server = Game.start(world);
        ServerPlayer p = Game.join(server);
        p.getPersistentData().m_128379_("velvevio.introStarted", true);
        // Both flags are set before the first tick, so the joined player skips the intro and
        // counts as already arrived in Polis.
        p.getPersistentData().m_128379_("velvevio.arrivedPolis", true);
        Game.ticks(server, 1);
        return p;
    }

    /** Puts the player in the room in Polis and lets curfew begin. */
    private void nightInRoom(ServerPlayer p) {
        p.m_8999_(server.m_129880_(POLIS), 8.5, 20, 62.5, 0, 0);
        server.setDayTime(12530);
        Game.ticks(server, 20);
    }

    private static void door(ServerLevel level, BlockPos pos, boolean open) {
        // Places a default oak door with f_52727_ set from open. Update flag 3 notifies neighbours
        // and clients.
        level.m_7731_(pos, BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation("minecraft:oak_door"))
                .m_49966_().m_61124_(DoorBlock.f_52727_, open), 3);
    }

    private static boolean open(ServerLevel level, BlockPos pos) {
        return level.m_8055_(pos).m_61143_(DoorBlock.f_52727_);
    }

    private static ItemStack stack(String id, int n) {
        return new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(id)), n);
    }

    private static void assertAt(ServerPlayer p, double x, double y, double z) {
        assertEquals(POLIS, p.m_284548_().m_46472_());
        // All three coordinates are compared exactly, so a teleport must land on these precise
        // values.
        assertEquals(List.of(x, y, z), List.of(p.m_20185_(), p.m_20186_(), p.m_20189_()));
    }

    @Test
    void curfewWarnsSendsToTheRoomThenFines() {
        var p = play("night-curfew");
        var data = p.getPersistentData();
        // The room's coordinates count only in Polis.
        p.m_8999_(server.m_129783_(), 8.5, 20, 62.5, 0, 0);
        server.setDayTime(11990);
        // 560 ticks from 11990 end at 12550, past 12530, so the warning is sent and the violation
        // is recorded.
        Game.ticks(server, 560);
        assertTrue(Game.told(p, "До начала"));
        assertAt(p, 8.5, 20, 62.5);
        assertTrue(data.m_128471_("velvevio.nightViolation"));

        data.m_128405_("velvevio.tokens", 15);
        p.m_8999_(server.m_129783_(), 0.5, 4, 0.5, 0, 0);
        server.setDayTime(24000 + 12530);
        Game.ticks(server, 20);
        // The fine is 10 tokens (15 down to 5) and the violation flag is cleared. The clock ends 8
        // ticks past 48000, so within the 20 ticks the night was skipped to the next morning.
        assertAt(p, -39.5, 5, -12.5);
        assertEquals(5, data.m_128451_("velvevio.tokens"));
        assertFalse(data.m_128471_("velvevio.nightViolation"));
        assertEquals(48000 + 8, server.getDayTime());
    }

    @Test
    void roomDoorIsShutAndRefusedInPolisAtNight() {
        var p = play("night-door");
        ServerLevel polis = server.m_129880_(POLIS);
        door(polis, DOOR, false);
        door(polis, DOOR.m_7494_(), false);
        p.m_8999_(polis, 8.5, 20, 62.5, 0, 0);
        // By day the same door still answers a right-click normally.
        assertEquals(InteractionResult.SUCCESS, p.rightClickBlock(DOOR));
        nightInRoom(p);
        assertFalse(open(polis, DOOR) || open(polis, DOOR.m_7494_()));
        door(polis, DOOR, true);
        // A door forced open at night is shut again within one tick. A click on the other block
        // then fails with a message.
        Game.ticks(server, 1);
        assertFalse(open(polis, DOOR));
        assertEquals(InteractionResult.FAIL, p.rightClickBlock(DOOR.m_7494_()));
        assertTrue(Game.told(p, "Дверь заблокирована"));
        // Outside Polis it is an ordinary door.
        door(server.m_129783_(), DOOR, false);
        p.m_8999_(server.m_129783_(), 8.5, 20, 62.5, 0, 0);
        assertEquals(InteractionResult.SUCCESS, p.rightClickBlock(DOOR));
    }

    @Test
    void bedNeedsASleepingPotion() {
        var p = play("night-sleep");
        var inv = p.m_150109_();
        inv.m_6836_(0, stack("velvevio:sleeping_potion", 2));
        p.m_8999_(server.m_129880_(POLIS), 8.5, 20, 62.5, 0, 0);
        assertEquals(BedSleepingProblem.NOT_POSSIBLE_NOW, p.sleepInBed(BED));
        nightInRoom(p);
        inv.selected = 1;
        // Slot 1 is empty, so at night without a potion in hand the bed gives OTHER_PROBLEM and a
        // message.
        assertEquals(BedSleepingProblem.OTHER_PROBLEM, p.sleepInBed(BED));
        assertTrue(Game.told(p, "Снотворное не"));
        inv.selected = 0;
        // A bed the game itself refuses keeps the potion.
        assertEquals(BedSleepingProblem.TOO_FAR_AWAY, p.sleepInBed(new BlockPos(15, 20, 64)));
        Game.ticks(server, 1);
        assertEquals(2, inv.m_8020_(0).m_41613_());
        // null means sleep began, and one potion is used on the next tick, 2 down to 1.
        assertNull(p.sleepInBed(BED));
        Game.ticks(server, 1);
        assertEquals(1, inv.m_8020_(0).m_41613_());
        p.stopSleepInBed();
        assertTrue(Game.told(p, "Игрок: Проснулся"));
        assertTrue(Game.told(p, "Сон зарегистрирован"));
        // The player's line comes on the first night only.
        p.messages().clear();
        p.sleepInBed(BED);
        Game.ticks(server, 100);
        assertTrue(Game.told(p, "Сон зарегистрирован"));
        assertFalse(Game.told(p, "Проснулся"));
    }

    @Test
    void oneSleeperSkipsTheNight() {
        var p = play("night-skip");
        // Someone awake in the level leaves the night to the mod's one-sleeper skip.
        server.join("Awake", 0).m_8999_(server.m_129880_(POLIS), 8.5, 20, 62.5, 0, 0);
        nightInRoom(p);
        p.m_150109_().m_6836_(0, stack("velvevio:sleeping_potion", 1));
        assertNull(p.sleepInBed(BED));
        // The sleeper wakes on the 100th tick, not before, and the clock reads 24001, one tick
        // past the start of the next day.
        Game.ticks(server, 99);
        assertTrue(p.m_5803_());
        Game.ticks(server, 1);
        assertFalse(p.m_5803_());
        assertEquals(24001, server.getDayTime());
    }

    @Test
    void polisTakesForeignItemsAndSetsAdventure() {
        var p = play("night-city");
        var inv = p.m_150109_();
        inv.m_6836_(1, stack("minecraft:dirt", 5));
        inv.m_6836_(2, stack("minecraft:bread", 3));
        inv.m_6836_(3, stack("velvevio:token", 4));
        p.m_8999_(server.m_129880_(POLIS), 0.5, 62, 0.5, 0, 0);
        // One tick in Polis removes the dirt but keeps bread and tokens. It also puts the bracelet
        // in slot 40 and switches survival to adventure.
        Game.ticks(server, 1);
        assertTrue(inv.m_8020_(1).m_41619_());
        assertEquals(3, inv.m_8020_(2).m_41613_());
        assertEquals(4, inv.m_8020_(3).m_41613_());
        assertTrue(inv.m_8020_(40).m_150930_(ModItems.BRACELET.get()));
        assertEquals(GameType.ADVENTURE, p.f_8941_.m_9290_());
        p.m_8999_(server.m_129783_(), 0.5, 4, 0.5, 0, 0);
        Game.ticks(server, 1);
        // Leaving Polis restores survival, while entering in creative leaves creative untouched.
        assertEquals(GameType.SURVIVAL, p.f_8941_.m_9290_());
        p.m_143403_(GameType.CREATIVE);
        p.m_8999_(server.m_129880_(POLIS), 0.5, 62, 0.5, 0, 0);
        Game.ticks(server, 1);
        assertEquals(GameType.CREATIVE, p.f_8941_.m_9290_());
    }

    @Test
    void braceletStaysAndDeathLeadsToTheHospital() {
        var p = play("night-death");
        var data = p.getPersistentData();
        // toss(40) returns null for the bracelet slot, and the bracelet stays in the inventory.
        assertNull(p.toss(40));
        assertTrue(p.m_150109_().m_8020_(40).m_150930_(ModItems.BRACELET.get()));
        p.m_150109_().m_6836_(2, stack("minecraft:bread", 1));
        data.m_128405_("velvevio.tokens", 7);
        // Of bread and bracelet only one stack drops, and it is not the bracelet.
        var drops = p.die();
        assertEquals(1, drops.size());
        assertFalse(drops.get(0).m_32055_().m_150930_(ModItems.BRACELET.get()));
        var q = p.respawn();
        assertAt(q, -39.5, 5, -12.5);
        // Every velvevio key of the old player's data must hold the same value on the respawned
        // player.
        for (String k : data.m_128431_()) if (k.startsWith("velvevio.")) assertEquals(data.m_128423_(k), q.getPersistentData().m_128423_(k), k);
    }

    @Test
    void cityTemplateIsInstalledOnce() throws Exception {
        Path template = Game.DIR.resolve("config/velvevio/city_template"), world = Game.DIR.resolve("night-install");
        List<String> files = List.of("region/r.mca", "entities/e.mca", "poi/p.mca", "easy_npc/a/b.json");
        try {
            // Writes v1 and then v2 of every template file, with one server start and stop after
            // each.
            for (String version : List.of("v1", "v2")) {
                for (String f : files) {
                    Files.createDirectories(template.resolve(f).getParent());
                    Files.writeString(template.resolve(f), version);
                }
                Game.start("night-install").stop();
            }
            // Region, entities and poi keep v1, so the world copy of these is made on the first
            // start only. The easy_npc file holds v2 after the second start.
            for (String f : files.subList(0, 3)) assertEquals("v1", Files.readString(world.resolve("dimensions/velvevio/polis/" + f)));
            assertEquals("v2", Files.readString(world.resolve(files.get(3))));
        } finally {
            // Removes the template afterwards so later tests in the same game folder start without
            // it.
            try (var all = Files.walk(template)) {
                all.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
            }
        }
    }
}
