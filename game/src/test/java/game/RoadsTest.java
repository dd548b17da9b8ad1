/*
 * Tests the roads mod on a generated world. start gives the overworld the column generator before
 * starting, config writes JSON and reloads RoadsConfig, and build ticks until RoadsState holds a
 * status for KEY. The tests cover config defaults and clamping, bad or unknown dimensions, and a
 * road over a ridge, across a river and under leaves. They also cover roads abandoned on water and
 * a restart that must finish pending chunks without rebuilding. As read here, status 1 means built
 * and 2 means abandoned.
 */
package game;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.velbevo.config.RoadsConfig;
import dev.velbevo.world.RoadsState;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Loader;

/** Custom Roads' config, a road built across a ridge, a river and a canopy, refusals, a restart. */
class RoadsTest {
    static final Path CONFIG = Game.DIR.resolve("config/velbevo.json");
    static final String ROAD = "{\"allowWaterCrossing\":true,\"materials\":[\"minecraft:cobblestone\",\"minecraft:gravel\"],"
            + "\"roads\":[{\"from\":[24,8],\"to\":[200,8]}]}";
    /**
     * The status key is r, the road's index in the list, then its from and to coordinates.
     * r1_8_8_200_8 below is the second road, from 8, 8.
     */
    static final String KEY = "r0_24_8_200_8";

    static Block block(String id) { return BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation(id)); }

    /** Grass at y 64; a lake at x < 16; a ridge up to 70 at x 60; a river at x 100-103; leaves at y 67-68 over x 140-151. */
    static BlockState[] column(int x, int z) {
        // Worked heights: x 60 gives 64 + 6 = 70 and x 50 gives 64 + 6 - 5 = 65. At x 48 or below
        // and x 72 or above the ridge term is 0, so the top stays 64.
        int top = 64 + Math.max(0, 6 - Math.abs(x - 60) / 2);
        // Index i holds y = i - 64, so the column runs from y -64 up to top + 4.
        BlockState[] c = new BlockState[top + 69];
        for (int i = 0; i < c.length; i++) c[i] = block(i < top + 64 ? "stone" : i == top + 64 ? "grass_block" : "air").m_49966_();
        // Water fills y 61 to 64 in the lake and river columns, replacing the grass at y 64.
        if (x < 16 || x >= 100 && x <= 103) for (int y = 61; y <= 64; y++) c[y + 64] = block("water").m_49966_();
        // Leaves sit at top + 3 and top + 4, which over x 140-151 (top 64) is y 67 and 68.
        if (x >= 140 && x <= 151) c[top + 67] = c[top + 68] = block("oak_leaves").m_49966_();
        return c;
    }

    static MinecraftServer start(String world) {
        MinecraftServer server = new MinecraftServer(Game.DIR, world);
        server.m_129783_().setGenerator(RoadsTest::column);
        server.start();
        return server;
    }

    static void config(String json) throws Exception {
        Files.writeString(CONFIG, json);
        RoadsConfig.load();
    }

    static int top(ServerLevel level, int x, int z) {
        int y = 100;
        while (level.m_8055_(new BlockPos(x, y, z)).m_60795_()) y--;
        return y;
    }

    static boolean road(ServerLevel level, int x, int y, int z) {
        Block b = level.m_8055_(new BlockPos(x, y, z)).m_60734_();
        return b == block("cobblestone") || b == block("gravel");
    }

    /** Ticks until the road has a status; returns the ticks it took. */
    static int build(MinecraftServer server) {
        RoadsState state = RoadsState.get(server.m_129783_());
        // Gives up after 20000 ticks. The returned count is reused after the restart as a time
        // bound.
        for (int t = 1; t <= 20000; t++) {
            server.tick();
            if (state.status(KEY) != null) return t;
        }
        return fail("road not built");
    }

    @BeforeAll
    static void load() {
        Loader.load(Game.DIR); // as a server would: the mods, and with them the config, load once per JVM
    }

    @AfterAll
    static void restore() throws Exception {
        config("{\"roads\":[]}");
    }

    @Test
    void configIsWrittenWhenMissingAndSanitized() throws Exception {
        Files.deleteIfExists(CONFIG);
        RoadsConfig.load();
        JsonObject road = JsonParser.parseString(Files.readString(CONFIG)).getAsJsonObject().getAsJsonArray("roads").get(0).getAsJsonObject();
        // With the file missing, a default holding one road from 1000, -500 to 1500, -200 is
        // written and loaded.
        assertEquals("[1000,-500]", road.get("from").toString());
        assertEquals("[1500,-200]", road.get("to").toString());
        assertEquals(1, RoadsConfig.INSTANCE.roads.size());

        config("{\"width\":4,\"clearanceHeight\":99,\"smoothingRadius\":-2,\"maxSlopePerStep\":0,\"materials\":[],\"dimension\":null,\"roads\":null}");
        RoadsConfig c = RoadsConfig.INSTANCE;
        // Out-of-range values are clamped: width 4 up to 5, clearance 99 down to 32, smoothing -2
        // up to 0, slope 0 up to 1. Empty materials, a null dimension and null roads fall back to
        // defaults.
        assertEquals(List.of(5, 32, 0, 1), List.of(c.width, c.clearanceHeight, c.smoothingRadius, c.maxSlopePerStep));
        assertEquals(List.of("minecraft:coarse_dirt"), c.materials);
        assertEquals("minecraft:overworld", c.dimension);
        assertTrue(c.roads.isEmpty());
        config("{\"width\":16}");
        // Width is also capped from above, at 15.
        assertEquals(15, RoadsConfig.INSTANCE.width);
    }

    @Test
    void malformedRoadIsSkippedBadDimensionFallsBackUnknownDisables() throws Exception {
        // The first road has only one from coordinate and is dropped, but the second keeps index 1
        // in its key.
        String roads = ",\"roads\":[{\"from\":[8],\"to\":[200,8]},{\"from\":[8,8],\"to\":[200,8]}]}";
        config("{\"dimension\":\"Not An Id!\"" + roads);
        MinecraftServer server = start("RoadsTest_baddim");
        try {
            // Road #0 is skipped, road #1 (start on the lake) still reached in the overworld.
            assertEquals(2, RoadsState.get(server.m_129783_()).status("r1_8_8_200_8"));
        } finally {
            server.stop();
        }
        config("{\"dimension\":\"minecraft:nowhere\"" + roads);
        server = start("RoadsTest_nodim");
        try {
            // An unknown dimension builds nothing: 20 ticks leave no status.
            Game.ticks(server, 20);
            assertNull(RoadsState.get(server.m_129783_()).status("r1_8_8_200_8"));
        } finally {
            server.stop();
        }
    }

    @Test
    void roadIsBuiltOverRidgeRiverAndUnderCanopy() throws Exception {
        config(ROAD);
        MinecraftServer server = start("RoadsTest_build");
        try {
            ServerLevel level = server.m_129783_();
            build(server);
            assertEquals(1, RoadsState.get(level).status(KEY));
            Game.ticks(server, 40);
            assertTrue(RoadsState.get(level).pendingChunkKeys().isEmpty());
            // Every column on the line is road with air above: the ridge cut, the leaves cleared.
            for (int x = 24; x <= 192; x++) assertTrue(road(level, x, top(level, x, 8), 8), "x=" + x);
            // Column 101 lies in the river and y 63 in its water, where dirt now holds the road
            // up.
            assertSame(block("dirt"), level.m_8055_(new BlockPos(101, 63, 8)).m_60734_()); // embankment
        } finally {
            server.stop();
        }
    }

    @Test
    void roadOnWaterIsAbandonedAndPlacesNothing() throws Exception {
        // The first road starts in the lake and the second ends in it at x 4, so both must be
        // abandoned.
        config("{\"roads\":[{\"from\":[8,8],\"to\":[200,8]},{\"from\":[24,8],\"to\":[4,8]}]}");
        MinecraftServer server = start("RoadsTest_water");
        try {
            Game.ticks(server, 40);
            RoadsState state = RoadsState.get(server.m_129783_());
            assertEquals(2, state.status("r0_8_8_200_8"));
            assertEquals(2, state.status("r1_24_8_4_8"));
            assertTrue(state.pendingChunkKeys().isEmpty());
            // Samples every fourth column along z 8; no road block may exist on any of them.
            for (int x = 0; x <= 200; x += 4) assertFalse(road(server.m_129783_(), x, top(server.m_129783_(), x, 8), 8));
        } finally {
            server.stop();
        }
    }

    @Test
    void builtRoadIsNotRebuiltAndPendingColumnsAreStampedAfterRestart() throws Exception {
        config(ROAD);
        MinecraftServer server = start("RoadsTest_restart");
        int took, y;
        try {
            took = build(server);
            RoadsState state = RoadsState.get(server.m_129783_());
            int before = state.pendingChunkKeys().size();
            while (state.pendingChunkKeys().size() == before) server.tick(); // one stamping pass
            y = top(server.m_129783_(), 28, 8);
            assertTrue(road(server.m_129783_(), 28, y, 8));
            // 188 >> 4 is chunk 11, and z 8 lies in chunk 0.
            assertTrue(state.pendingChunkKeys().contains(ChunkPos.m_45589_(188 >> 4, 0)));
        } finally {
            server.stop();
        }
        server = start("RoadsTest_restart");
        try {
            ServerLevel level = server.m_129783_();
            assertEquals(1, RoadsState.get(level).status(KEY));
            // Replaces the stamped road at x 28 with stone, which survives only if the road is not
            // rebuilt.
            level.m_7731_(new BlockPos(28, y, 8), block("stone").m_49966_(), 3); // a rebuilt road would stamp it again
            // took + 100 ticks cover a full rebuild plus slack, and give the pending chunk time to
            // be stamped.
            Game.ticks(server, took + 100);
            assertTrue(RoadsState.get(level).pendingChunkKeys().isEmpty());
            assertTrue(road(level, 188, top(level, 188, 8), 8));
            assertSame(block("stone"), level.m_8055_(new BlockPos(28, y, 8)).m_60734_());
        } finally {
            server.stop();
        }
    }
}
