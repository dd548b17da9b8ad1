package dev.velbevo.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dev.velbevo.VelbeVo;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Plain-data config object mapped 1:1 to velbevo.json.
 */
public class RoadsConfig {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    /**
     * load() replaces this object, so a reference taken before load() still points at the old
     * defaults.
     */
    public static RoadsConfig INSTANCE = new RoadsConfig();

    /** Minecraft level id, defaults to the overworld. */
    public String dimension = "minecraft:overworld";
    /** Road width in blocks, centred on the path. */
    public int width = 3;
    /** Free height above the road block that is cleared of blocks. */
    public int clearanceHeight = 7;
    /** Height smoothing window along the path: 0 = rigid terrain follow, larger = smoother. */
    public int smoothingRadius = 4;
    /** Maximum height difference the pathfinder accepts between two path centers. */
    public int maxSlopePerStep = 3;
    /** Whether the path is allowed to cross water (turns water into embankment). */
    public boolean allowWaterCrossing = false;
    /** Block ids used for the surface; one is picked deterministically per column. */
    public List<String> materials = new ArrayList<>(List.of(
            "minecraft:dirt_path", "minecraft:coarse_dirt", "minecraft:packed_mud"));
    /** Explicitly configured roads. */
    public List<RoadDef> roads = new ArrayList<>();

    public static class RoadDef {
        /** Start point as [x, z]. */
        public int[] from = new int[2];
        /** End point as [x, z]. */
        public int[] to = new int[2];

        /**
         * index is used only in the log message; elements past the first two of from/to are
         * ignored.
         */
        public boolean validate(int index) {
            if (from == null || from.length < 2 || to == null || to.length < 2) {
                VelbeVo.LOGGER.error("Road #{} in config is malformed: 'from' and 'to' must be [x, z] pairs", index);
                return false;
            }
            return true;
        }
    }

    /** Clamps all values into valid ranges and fills in missing ones. */
    public void sanitize() {
        // Even widths grow by one before clamping: 4 becomes 5, and 16 becomes 17 then 15. The
        // result is always odd and within 1..15.
        if ((width & 1) == 0) width += 1; // keep width odd: one center block
        width = Math.max(1, Math.min(15, width));
        clearanceHeight = Math.max(1, Math.min(32, clearanceHeight));
        smoothingRadius = Math.max(0, Math.min(16, smoothingRadius));
        maxSlopePerStep = Math.max(1, Math.min(8, maxSlopePerStep));
        if (materials == null || materials.isEmpty()) {
            materials = new ArrayList<>(List.of("minecraft:coarse_dirt"));
        }
        if (dimension == null || dimension.isEmpty()) dimension = "minecraft:overworld";
        if (roads == null) roads = new ArrayList<>();
    }

    /** Loads config/velbevo.json, writing an example file if missing. */
    public static void load() {
        Path file = FabricLoader.getInstance().getConfigDir().resolve("velbevo.json");
        try {
            if (Files.exists(file)) {
                // An empty file parses to null, which is handled below. Fields missing from the
                // JSON keep their initializers, but explicit nulls stay null until sanitize().
                INSTANCE = GSON.fromJson(Files.readString(file), RoadsConfig.class);
                if (INSTANCE == null) INSTANCE = new RoadsConfig();
            } else {
                INSTANCE = new RoadsConfig();
                // Example road so the generated file documents the format.
                RoadDef sample = new RoadDef();
                sample.from = new int[]{1000, -500};
                sample.to = new int[]{1500, -200};
                INSTANCE.roads.add(sample);
                Files.createDirectories(file.getParent());
                // The example is written before sanitize(), so the file shows the unclamped
                // defaults.
                Files.writeString(file, GSON.toJson(INSTANCE));
                VelbeVo.LOGGER.info("Created example config at {}", file);
            }
            INSTANCE.sanitize();
        } catch (IOException e) {
            // A read or write failure becomes unchecked and aborts mod initialization.
            throw new RuntimeException("Failed to load velbevo.json", e);
        }
    }
}
