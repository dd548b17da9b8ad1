package dev.velbevo.road;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Reads surface height, water and canopy for world columns from the chunk heightmaps
 * and caches the result per column.
 */
final class TerrainSampler {
    /**
     * surfaceY is the top non-leaf block itself, one below the MOTION_BLOCKING_NO_LEAVES heightmap
     * value.
     */
    record ColumnInfo(int surfaceY, boolean water, boolean canopyAbove) {}

    private final ServerLevel world;
    private final Long2ObjectOpenHashMap<ColumnInfo> cache = new Long2ObjectOpenHashMap<>();

    TerrainSampler(ServerLevel world) {
        this.world = world;
    }

    /**
     * Samples a column. Returns {@code null} when the column is not cached yet and the
     * current tick budget is exhausted.
     */
    ColumnInfo sample(int x, int z, TickBudget budget) {
        long key = key(x, z);
        ColumnInfo cached = this.cache.get(key);
        // A cache hit costs no budget. Every miss costs one slot, even when another column of the
        // same chunk was already read.
        if (cached != null) {
            return cached;
        }
        if (!budget.tryConsumeChunk()) {
            return null;
        }

        // Arithmetic shift and mask floor negative coordinates: x = -1 gives chunk -1 and local
        // 15.
        ChunkAccess chunk = this.world.m_7726_().m_7587_(x >> 4, z >> 4, ChunkStatus.f_62319_, true);
        int lx = x & 15;
        int lz = z & 15;
        // height of the top non-leaf block (surface)
        int motionBlockingNoLeaves = chunk.m_5885_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, lx, lz);
        // height of the top block including leaves
        int motionBlocking = chunk.m_5885_(Heightmap.Types.MOTION_BLOCKING, lx, lz);
        int oceanFloor = chunk.m_5885_(Heightmap.Types.OCEAN_FLOOR, lx, lz);
        boolean water = motionBlocking > oceanFloor;
        boolean canopy = motionBlocking > motionBlockingNoLeaves;

        ColumnInfo info = new ColumnInfo(motionBlockingNoLeaves - 1, water, canopy);
        this.cache.put(key, info);
        return info;
    }

    static long key(int x, int z) {
        // Mask z so a negative z does not sign-extend over x; z = -1 unmasked would set all 64
        // bits.
        return ((long) x << 32) | (z & 0xFFFFFFFFL);
    }
}
