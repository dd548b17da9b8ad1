/*
 * Turns configured roads into placed blocks in two stages driven by server callbacks. At server
 * start, each valid road without a status in RoadsState becomes a Job holding a resumable
 * RoadPathfinder over its own TerrainSampler of the configured level. On each tick every job gets
 * a small fresh budget. A job that fails records FAILED. A job that finds a path is turned into
 * smoothed, width-wide block columns, grouped by chunk, queued as pending in RoadsState and marked
 * BUILT. Separately, on every tenth tick of the level's m_46467_ value, a few pending chunks are
 * taken from the state and their columns are placed. The static jobs list and dimensionKey are set
 * by the start handler and read by the tick handler.
 */
package dev.velbevo.road;

import dev.velbevo.VelbeVo;
import dev.velbevo.config.RoadsConfig;
import dev.velbevo.world.RoadsState;

import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * Orchestrates road generation.
 *
 *  - {@link #register()} hooks the server lifecycle; when a server starts, every configured
 *    road without a recorded status is queued as a pathfinding job.
 *  - each server tick a small pathfinding budget is spent per queued job.
 *  - when a path is found, the target block columns are grouped by chunk in
 *    {@link RoadsState} and stamped into those chunks a few at a time.
 */
public final class RoadManager {

    /**
     * Pairs a running pathfinder with its config entry, the key its status is stored under in
     * RoadsState, and its list position, which is used only in log messages.
     */
    private static final class Job {
        final RoadPathfinder pathfinder;
        final RoadsConfig.RoadDef def;
        final String key;
        final int index;

        Job(RoadPathfinder pathfinder, RoadsConfig.RoadDef def, String key, int index) {
            this.pathfinder = pathfinder;
            this.def = def;
            this.key = key;
            this.index = index;
        }
    }

    /**
     * Active pathfinding jobs, changed only by the start, stopping and tick callbacks registered
     * below.
     */
    private static final List<Job> jobs = new ArrayList<>();
    /**
     * Level chosen at server start; it stays null until then, which makes onTick return at once.
     */
    private static ResourceKey<Level> dimensionKey;

    private RoadManager() {}

    /**
     * Must run once at mod init. The stopping handler drops unfinished jobs so none carry over to
     * a later server, and the tick handler drives both pathfinding and placement.
     */
    public static void register() {
        ServerLifecycleEvents.SERVER_STARTED.register(RoadManager::onServerStarted);
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> jobs.clear());
        ServerTickEvents.END_SERVER_TICK.register(RoadManager::onTick);
    }

    private static void onServerStarted(MinecraftServer server) {
        // Starting from an empty list means a second server start in the same process never queues
        // a road twice.
        jobs.clear();
        RoadsConfig cfg = RoadsConfig.INSTANCE;
        try {
            // An id that fails to parse throws and is caught below, falling back to
            // Level.f_46428_; any other id builds a key in the Registries.f_256858_ registry.
            ResourceLocation id = new ResourceLocation(cfg.dimension);
            dimensionKey = id.equals(new ResourceLocation("minecraft", "overworld"))
                    ? Level.f_46428_
                    : ResourceKey.m_135785_(Registries.f_256858_, id);
        } catch (RuntimeException e) {
            VelbeVo.LOGGER.error("Invalid dimension '{}' in config, using overworld", cfg.dimension);
            dimensionKey = Level.f_46428_;
        }
        // An id that parses but has no matching level yields null, which disables roads for this
        // run without recording any status.
        ServerLevel world = server.m_129880_(dimensionKey);
        if (world == null) {
            VelbeVo.LOGGER.error("Dimension '{}' not found, roads are disabled", cfg.dimension);
            return;
        }
        RoadsState state = RoadsState.get(world);
        int queued = 0;
        for (int i = 0; i < cfg.roads.size(); i++) {
            RoadsConfig.RoadDef def = cfg.roads.get(i);
            if (!def.validate(i)) continue;
            // The key holds the index and the raw endpoints. For example, index 0 from [1000,-500]
            // to [1500,-200] gives r0_1000_-500_1500_-200, so changing a road's coordinates or its
            // position in the list makes it a new, unbuilt road.
            String key = "r" + i + "_" + def.from[0] + "_" + def.from[1] + "_" + def.to[0] + "_" + def.to[1];
            // Only roads with no status yet, neither built nor failed, are queued.
            Integer status = state.status(key);
            if (status != null) continue; // already built or abandoned earlier
            try {
                // Both endpoints are snapped to the pathfinder grid, so the start is a grid node
                // and the goal test measures distance from grid nodes.
                int sx = snap(def.from[0]), sz = snap(def.from[1]);
                int ex = snap(def.to[0]), ez = snap(def.to[1]);
                // Each job gets its own sampler, which buildColumns reuses once the path is found.
                TerrainSampler sampler = new TerrainSampler(world);
                RoadPathfinder pf = new RoadPathfinder(sampler, sx, sz, ex, ez,
                        cfg.maxSlopePerStep, cfg.allowWaterCrossing);
                jobs.add(new Job(pf, def, key, i));
                queued++;
            } catch (IllegalArgumentException e) {
                state.setStatus(key, RoadsState.STATUS_FAILED); // the constructor logged the reason
            }
        }
        if (queued > 0) {
            VelbeVo.LOGGER.info("Building {} configured road(s)...", queued);
        }
    }

    private static void onTick(MinecraftServer server) {
        if (dimensionKey == null) return;
        ServerLevel world = server.m_129880_(dimensionKey);
        if (world == null) return;

        processPendingChunks(world);
        if (jobs.isEmpty()) return;
        RoadsState state = RoadsState.get(world);

        List<Job> finished = new ArrayList<>();
        for (Job job : jobs) {
            // Each job gets a fresh budget of 6 every tick, so total work grows with the number of
            // queued roads. On every 1200th call, step adds 8 to this tick's budget.
            TickBudget budget = new TickBudget(6);
            RoadPathfinder.Status status = job.pathfinder.step(budget, true);
            // A RUNNING job stays queued and resumes next tick from its kept open set.
            if (status == RoadPathfinder.Status.RUNNING) continue;
            // Removal is deferred until after the loop, because removing from jobs while iterating
            // over it would throw ConcurrentModificationException.
            finished.add(job);
            if (status == RoadPathfinder.Status.FAILED) {
                // Once FAILED is recorded, this road is skipped at every later server start.
                state.setStatus(job.key, RoadsState.STATUS_FAILED);
                VelbeVo.LOGGER.warn("Road #{} ({} -> {}) could not be built: no route found "
                                + "(expansions={}, frontier={}, waterSamples={}%). "
                                + "Make sure both points are on land and reachable terrain, "
                                + "or set allowWaterCrossing=true in the config.",
                        job.index, job.def.from[0] + ", " + job.def.from[1],
                        job.def.to[0] + ", " + job.def.to[1],
                        job.pathfinder.expansionsUsed(), job.pathfinder.openRemaining(),
                        job.pathfinder.waterSampleRatioPercent());
                continue;
            }
            // Blocks are not placed here; the columns are only queued per chunk for
            // processPendingChunks.
            List<int[]> columns = buildColumns(job.pathfinder.sampler(), job.pathfinder.reconstructCenters(), world);
            Map<Long, List<int[]>> byChunk = groupByChunk(columns);
            state.addPending(byChunk);
            // BUILT is set as soon as the columns are queued, so the count logged next is the
            // number of columns queued, not blocks already in the world.
            state.setStatus(job.key, RoadsState.STATUS_BUILT);
            VelbeVo.LOGGER.info("Road #{} built: {} road blocks placed", job.index, columns.size());
        }
        jobs.removeAll(finished);
    }

    /** Stamps pending road columns into their chunks, a few chunks per pass. */
    private static void processPendingChunks(ServerLevel world) {
        if (world.m_46467_() % 10 != 0L) return; // only every 10th tick
        RoadsState state = RoadsState.get(world);
        int processed = 0;
        // Walks a copy of the pending keys, independent of any changes to the state made during
        // the loop.
        LongArrayList list = new LongArrayList(state.pendingChunkKeys());
        // At most 8 chunks count as processed per pass.
        for (int i = 0; i < list.size() && processed < 8; i++) {
            long chunkKey = list.getLong(i);
            ChunkPos pos = new ChunkPos(chunkKey);
            // With the false flag, this only looks for a chunk that is already available at
            // ChunkStatus.f_62326_. A result that is not a LevelChunk counts as unavailable.
            LevelChunk chunk = world.m_7726_().m_7587_(pos.f_45578_, pos.f_45579_, ChunkStatus.f_62326_, false)
                    instanceof LevelChunk wc ? wc : null;
            boolean freshlyGenerated = false;
            // Forced loading is allowed only while fewer than 4 chunks have been processed in this
            // pass. Already-available chunks can still fill the pass up to 8.
            if (chunk == null && processed < 4) {
                // Load or generate the chunk ourselves, but only for a few chunks per pass.
                chunk = world.m_7726_().m_7587_(pos.f_45578_, pos.f_45579_, ChunkStatus.f_62326_, true)
                        instanceof LevelChunk wc ? wc : null;
                freshlyGenerated = chunk != null;
            }
            if (chunk == null) continue;
            // Columns are taken only once the chunk is in hand, so a chunk that stays unavailable
            // keeps its columns pending for a later pass.
            List<int[]> cols = state.takePending(chunkKey);
            if (cols == null || cols.isEmpty()) {
                // A freshly generated chunk with nothing to place still counts toward both caps,
                // because generating it was the costly part.
                if (freshlyGenerated) processed++;
                continue;
            }
            placeColumns(world, cols);
            processed++;
        }
        if (processed > 0) {
            VelbeVo.LOGGER.info("Stamped road blocks into {} chunk(s)", processed);
        }
    }

    /**
     * Builds the full column list (discs along the path, heights smoothed along it) for one path.
     * Returns {x, y, z} triples; y is in road-block space.
     */
    private static List<int[]> buildColumns(TerrainSampler sampler, List<int[]> centers, ServerLevel world) {
        RoadsConfig cfg = RoadsConfig.INSTANCE;
        TickBudget unlimited = new TickBudget(Integer.MAX_VALUE);
        int n = centers.size();
        // Width 3 gives radius 1. Because sanitize keeps width odd, the disc spans exactly width
        // blocks across its center.
        int radius = Math.max(0, cfg.width / 2);
        int smoothingR = cfg.smoothingRadius;

        // Raw ground heights at each center.
        int[] rawYs = new int[n];
        for (int i = 0; i < n; i++) {
            TerrainSampler.ColumnInfo info = sampler.sample(centers.get(i)[0], centers.get(i)[1], unlimited);
            // A center that cannot be sampled falls back to y 64.
            rawYs[i] = info != null ? info.surfaceY() : 64;
        }
        double[] smoothed = new double[n];
        // This is a moving average over up to 2*smoothingR+1 centers, cut short at the path ends.
        // For example, with radius 1 and raw heights 64, 67, 70, the middle center gets 67 and the
        // first gets 65.5. Because i itself is always in range, count is never 0.
        for (int i = 0; i < n; i++) {
            double sum = 0;
            int count = 0;
            for (int j = i - smoothingR; j <= i + smoothingR; j++) {
                if (j < 0 || j >= n) continue;
                sum += rawYs[j];
                count++;
            }
            smoothed[i] = count > 0 ? sum / count : rawYs[i];
        }

        // Rasterize the fine intermediate steps so every column exists exactly once.
        LongOpenHashSet used = new LongOpenHashSet();
        List<int[]> columns = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            int x0 = centers.get(i)[0], z0 = centers.get(i)[1];
            int x1 = i + 1 < n ? centers.get(i + 1)[0] : x0;
            int z1 = i + 1 < n ? centers.get(i + 1)[1] : z0;
            // Each segment between two centers is split into GRID_STEP sub-points. The next center
            // is left out because its own iteration stamps it, and the last center stamps only
            // itself.
            int stepsToNext = i + 1 < n ? RoadPathfinder.GRID_STEP : 1;
            for (int t = 0; t < stepsToNext; t++) {
                // Integer division truncates toward zero. From x 0 to 4 this yields 0, 1, 2, 3,
                // and from 0 to -4 it yields 0, -1, -2, -3.
                int px = x0 + (x1 - x0) * t / RoadPathfinder.GRID_STEP;
                int pz = z0 + (z1 - z0) * t / RoadPathfinder.GRID_STEP;
                // Every sub-point uses center i's smoothed height, so the target height changes in
                // steps at each center.
                stampDisc(px, pz, radius, smoothed[i], sampler, unlimited, used, columns);
            }
        }
        return columns;
    }

    /**
     * Adds each column within the circle that is not yet in used, so overlapping discs from
     * neighbouring sub-points never produce duplicate columns.
     */
    private static void stampDisc(int cx, int cz, int radius, double targetY,
                                  TerrainSampler sampler, TickBudget budget,
                                  LongSet used, List<int[]> out) {
        for (int ox = -radius; ox <= radius; ox++) {
            for (int oz = -radius; oz <= radius; oz++) {
                // For radius 1, this keeps the center and its four side cells and drops the
                // corners, since 1+1 > 1.
                if (ox * ox + oz * oz > radius * radius) continue;
                int x = cx + ox, z = cz + oz;
                long key = TerrainSampler.key(x, z);
                if (!used.add(key)) continue;
                TerrainSampler.ColumnInfo info = sampler.sample(x, z, budget);
                // Unsampled columns use y 64, and water or unsampled columns keep their own height
                // without snapping.
                int y = info != null ? info.surfaceY() : 64;
                if (info != null && !info.water()) {
                    // Follow the local terrain, snapping to the path height only when it is close.
                    int snapped = (int) Math.round(targetY);
                    // For example, a target of 66.4 rounds to 66. Terrain at 64 snaps to 66, while
                    // terrain at 70 differs by 4 and is kept.
                    if (Math.abs(snapped - y) <= 3) y = snapped;
                }
                out.add(new int[]{x, y, z});
            }
        }
    }

    /** Places the geometry of a column list. Runs on the server thread only. */
    private static void placeColumns(ServerLevel world, List<int[]> columns) {
        RoadsConfig cfg = RoadsConfig.INSTANCE;
        // Materials are resolved once per batch; resolveMaterials never returns an empty list,
        // which pickMaterial relies on.
        List<BlockState> materials = resolveMaterials(cfg);
        for (int[] col : columns) {
            BlockPos pos = new BlockPos(col[0], col[1], col[2]);
            BlockState surface = world.m_8055_(pos);
            // When this check is false and allowWaterCrossing is off, the whole column is skipped,
            // including clearance and surface.
            if (!surface.m_60819_().m_76178_()) {
                if (!cfg.allowWaterCrossing) continue; // leave a hole in the path
                // Embankment under the path: fill up to 16 fluid blocks below.
                BlockPos below = pos.m_7495_();
                int guard = 0;
                // The guard caps the fill at 16 blocks, and the loop stops at the first block
                // below that passes the check. The column block itself is replaced by surface
                // material afterwards.
                while (guard++ < 16 && !world.m_8055_(below).m_60819_().m_76178_()) {
                    world.m_7731_(below, Blocks.f_50493_.m_49966_(), 3);
                    below = below.m_7495_();
                }
            }
            // Clearance: remove any non-air block above the road.
            for (int dy = 1; dy <= cfg.clearanceHeight; dy++) {
                BlockPos above = pos.m_6630_(dy);
                if (!world.m_8055_(above).m_60795_()) {
                    world.m_7471_(above, false);
                }
            }
            // The surface is set last, after clearance, using the column's fixed material.
            world.m_7731_(pos, pickMaterial(materials, col[0], col[2]), 3);
        }
    }

    private static BlockState pickMaterial(List<BlockState> materials, int x, int z) {
        // Deterministic per-column variation.
        Random random = new Random(((long) x << 32) ^ z);
        return materials.get(random.nextInt(materials.size()));
    }

    private static List<BlockState> resolveMaterials(RoadsConfig cfg) {
        List<BlockState> out = new ArrayList<>();
        for (String s : cfg.materials) {
            try {
                // An id that fails to parse throws and reaches the warning. An id that parses but
                // resolves to Blocks.f_50016_ is dropped below without a warning.
                Block block = BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation(s));
                if (block != Blocks.f_50016_) { // skip unknown (air)
                    out.add(block.m_49966_());
                }
            } catch (RuntimeException ignored) {
                VelbeVo.LOGGER.warn("Unknown block '{}' in materials config", s);
            }
        }
        // This fallback applies when every entry was dropped, so pickMaterial's nextInt never gets
        // a bound of 0.
        if (out.isEmpty()) out.add(Blocks.f_50546_.m_49966_());
        return out;
    }

    private static Map<Long, List<int[]>> groupByChunk(List<int[]> columns) {
        // LinkedHashMap keeps chunks in the order the path first reaches them.
        Map<Long, List<int[]>> byChunk = new LinkedHashMap<>();
        for (int[] col : columns) {
            // Shifting right by 4 floors block coordinates to chunk coordinates: x -1 gives chunk
            // -1, x 15 gives 0 and x 16 gives 1.
            byChunk.computeIfAbsent(ChunkPos.m_45589_(col[0] >> 4, col[2] >> 4), k -> new ArrayList<>()).add(col);
        }
        return byChunk;
    }

    private static int snap(int value) {
        // floorDiv rounds toward negative infinity, so with GRID_STEP 4, -3 becomes -4 and 7
        // becomes 4.
        return Math.floorDiv(value, RoadPathfinder.GRID_STEP) * RoadPathfinder.GRID_STEP;
    }
}
