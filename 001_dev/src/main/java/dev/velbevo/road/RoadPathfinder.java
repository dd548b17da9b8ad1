package dev.velbevo.road;

import dev.velbevo.VelbeVo;

import it.unimi.dsi.fastutil.longs.Long2LongMap;
import it.unimi.dsi.fastutil.longs.Long2LongOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;

/**
 * Incremental A* across the terrain surface.
 *
 * The pathfinder runs on a coarse grid (step {@link #GRID_STEP}) so long paths stay cheap.
 * It is deliberately <b>resumable</b>: {@link #step(TickBudget, boolean)} does a bounded
 * amount of work per call and returns {@link Status#RUNNING} until one of the terminal
 * states is reached, so a long road can be planned across many server ticks.
 *
 * Cost model: base step cost plus penalties for gradient, uneven surroundings, canopy and water.
 * Hard constraints: |delta y| <= maxSlope, no neighbour differing by more than a few blocks,
 * no water unless allowed.
 */
public final class RoadPathfinder {

    /** Spacing between graph nodes in blocks. Roughly one waypoint every 4th block of the path. */
    public static final int GRID_STEP = 4;

    /** Terminal plus in-progress states of the resumable search. */
    public enum Status { RUNNING, DONE, FAILED }

    /**
     * Eight moves of one grid step; a diagonal costs 1.42 against 1.0.
     */
    private static final int[][] NEIGHBORS = {
            {GRID_STEP, 0}, {-GRID_STEP, 0}, {0, GRID_STEP}, {0, -GRID_STEP},
            {GRID_STEP, GRID_STEP}, {GRID_STEP, -GRID_STEP}, {-GRID_STEP, GRID_STEP}, {-GRID_STEP, -GRID_STEP}
    };
    /**
     * Unit directions, scaled by GRID_STEP when probing a candidate's surroundings.
     */
    private static final int[][] CARDINALS = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};

    /** A* node shared between the open queue and the best-node map. */
    static final class Node {
        /**
         * Nodes are immutable. A cheaper route pushes a new node, and the older queue entry is
         * skipped once its key is closed.
         */
        final long key;
        final int x, z;
        final int y;          // surface Y of the center cell
        final double g;       // cost from start
        final double f;       // g + heuristic (priority)

        Node(long key, int x, int z, int y, double g, double f) {
            this.key = key;
            this.x = x;
            this.z = z;
            this.y = y;
            this.g = g;
            this.f = f;
        }
    }

    private final TerrainSampler sampler;
    private final PriorityQueue<Node> open = new PriorityQueue<>(Comparator.comparingDouble(n -> n.f));
    private final Long2ObjectMap<Node> bestNodes = new Long2ObjectOpenHashMap<>();
    private final LongSet closed = new LongOpenHashSet();
    /**
     * Written only when a strictly cheaper g is found, in step with bestNodes.
     */
    private final Long2LongMap cameFrom = new Long2LongOpenHashMap();

    private final int endX, endZ;
    private final int maxSlope;
    private final boolean allowWater;
    private final int maxExpansions;

    private int expansions;
    private int waterSamples;
    private int totalSamples;
    /** Number of step calls, used to grow the budget over time. */
    private long startedTickCounter = 0;

    private Node goal;

    /**
     * Creates a pathfinder for a road from (startX,startZ) to (endX,endZ), both snapped to the
     * grid by the caller. Start and end must stand on non-water unless water is allowed.
     */
    public RoadPathfinder(TerrainSampler sampler, int startX, int startZ, int endX, int endZ,
                          int maxSlope, boolean allowWater) {
        this.sampler = sampler;
        this.endX = endX;
        this.endZ = endZ;
        this.maxSlope = maxSlope;
        this.allowWater = allowWater;

        TickBudget unlimited = new TickBudget(Integer.MAX_VALUE);
        TerrainSampler.ColumnInfo startInfo = sampler.sample(startX, startZ, unlimited);
        if (startInfo == null || (startInfo.water() && !allowWater)) {
            VelbeVo.LOGGER.error("Road start ({}, {}) is on water", startX, startZ);
            throw new IllegalArgumentException("start is water");
        }
        TerrainSampler.ColumnInfo endInfo = sampler.sample(endX, endZ, unlimited);
        if (endInfo == null || (endInfo.water() && !allowWater)) {
            VelbeVo.LOGGER.error("Road end ({}, {}) is on water", endX, endZ);
            throw new IllegalArgumentException("end is water");
        }

        // Expansion cap scaled by distance so impossible searches terminate and get reported.
        int dx = Math.abs(startX - endX), dz = Math.abs(startZ - endZ);
        double dist = Math.max(dx, dz) + 0.41421 * Math.min(dx, dz);
        // For 2000 blocks in a straight line without water: 2000/4*60 = 30000, raised to the 50000
        // floor. With water it is 75000, raised to 120000.
        maxExpansions = allowWater ? Math.max(120_000, (int) (dist / GRID_STEP * 150))
                : Math.max(50_000, (int) (dist / GRID_STEP * 60));

        Node startNode = new Node(key(startX, startZ), startX, startZ, startInfo.surfaceY(),
                0, heuristic(startX, startZ));
        open.add(startNode);
        bestNodes.put(startNode.key, startNode);
    }

    /**
     * Advances the search within the given budget.
     *
     * @param budget   work budget for this call
     * @param rampUp   if true the budget grows by 8 every 1200 calls,
     *                 so a hard search gets more headroom over time
     */
    public Status step(TickBudget budget, boolean rampUp) {
        // The counter advances on every call, so the extra 8 is added only on every 1200th call.
        if (rampUp && ++startedTickCounter % 1200 == 0) {
            budget.expandBy(8);
        }
        while (!open.isEmpty() && expansions < maxExpansions) {
            Node current = open.poll();
            // The cheaper duplicate is polled first and closes the key, so older entries end up
            // here.
            if (closed.contains(current.key)) continue; // stale queue entry
            // Done within two grid steps (8 blocks) of the end on both axes, so the path can stop
            // short of the exact end point.
            if (Math.max(Math.abs(current.x - endX), Math.abs(current.z - endZ)) <= GRID_STEP * 2) {
                goal = current;
                return Status.DONE;
            }
            boolean deferred = false;
            for (int[] offset : NEIGHBORS) {
                int nx = current.x + offset[0], nz = current.z + offset[1];
                long nKey = key(nx, nz);
                if (closed.contains(nKey)) continue;

                TerrainSampler.ColumnInfo info = sampler.sample(nx, nz, budget);
                // The node stays unclosed and is re-expanded next call; neighbours already pushed
                // in this pass are kept.
                if (info == null) { deferred = true; break; } // not available now, retry next tick
                totalSamples++;
                if (info.water()) waterSamples++;
                if (info.water() && !allowWater) continue;

                int dy = Math.abs(info.surfaceY() - current.y);
                if (dy > maxSlope) continue; // hard cliff constraint

                // Neighbourhood variety: reject steep surroundings and score unevenness.
                int variety = 0;
                boolean canyon = false;
                for (int[] c : CARDINALS) {
                    TerrainSampler.ColumnInfo side = sampler.sample(nx + c[0] * GRID_STEP, nz + c[1] * GRID_STEP, budget);
                    if (side == null) { deferred = true; break; }
                    int drop = Math.abs(side.surfaceY() - info.surfaceY());
                    variety += drop;
                    if (drop > 6) { canyon = true; break; } // neighbour far above or below
                }
                if (deferred) break;
                // Rejected if any side differs by more than 6, or if the four differences sum to
                // more than 14.
                if (canyon || variety > 14) continue;

                boolean diagonal = offset[0] != 0 && offset[1] != 0;
                // A diagonal with dy 2 and variety 8 under canopy costs 1.42 + 3.2 + 2.8 + 2.5 =
                // 9.92.
                double cost = (diagonal ? 1.42 : 1.0)
                        + dy * 1.6                  // gradient penalty (prefer gentle slopes)
                        + variety * 0.35            // prefer even surroundings
                        + (info.canopyAbove() ? 2.5 : 0) // prefer open land
                        + (info.water() ? 24.0 : 0);     // strongly avoid water when allowed
                double tentativeG = current.g + cost;

                Node existing = bestNodes.get(nKey);
                // The epsilon stops a route of equal cost from queueing the node again.
                if (existing != null && tentativeG >= existing.g - 1e-9) continue;

                double f = tentativeG + heuristic(nx, nz);
                Node node = new Node(nKey, nx, nz, info.surfaceY(), tentativeG, f);
                cameFrom.put(nKey, current.key);
                bestNodes.put(nKey, node);
                open.add(node);
            }
            if (deferred) { open.add(current); return Status.RUNNING; }
            closed.add(current.key);
            expansions++;
            if (budget.exhausted()) return Status.RUNNING;
        }
        return (open.isEmpty() || expansions >= maxExpansions) ? Status.FAILED : Status.RUNNING;
    }

    public int expansionsUsed() {
        return expansions;
    }

    public int openRemaining() {
        return open.size();
    }

    public int waterSampleRatioPercent() {
        // Integer percent, truncated: 37 water samples out of 120 give 30. Returns 0 before any
        // sample.
        return totalSamples == 0 ? 0 : waterSamples * 100 / totalSamples;
    }

    /** Reconstructs the ordered sequence of grid cell centres from start to goal. */
    public List<int[]> reconstructCenters() {
        List<int[]> centers = new ArrayList<>();
        // goal is set only when step returned DONE. The start node has no cameFrom entry, which
        // ends the walk.
        long k = goal.key;
        while (true) {
            centers.add(new int[]{(int) (k >> 32), (int) k});
            if (!cameFrom.containsKey(k)) break;
            k = cameFrom.get(k);
        }
        // The walk runs from goal to start, so reversing gives start-first order.
        Collections.reverse(centers);
        return centers;
    }

    TerrainSampler sampler() {
        return sampler;
    }

    private double heuristic(int x, int z) {
        // Octile distance in grid steps, weighted by 2.
        int dx = Math.abs(x - endX), dz = Math.abs(z - endZ);
        double octile = Math.max(dx, dz) + 0.41421 * Math.min(dx, dz);
        // Weight 2 against a straight-step cost of 1.0 makes the estimate exceed the real cost, so
        // the route found is not guaranteed cheapest. For dx 40 and dz 20: 48.28 / 4 * 2 = 24.14.
        return octile / GRID_STEP * 2.0;
    }

    static long key(int x, int z) {
        return TerrainSampler.key(x, z);
    }
}
