/* Stand-in for Minecraft's ChunkAccess: a 16 x 16 column of blocks, kept in 16-high sections. */
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Blocks are read and written by local x, world y and local z, and setBlockState returns whether y
 * is in range, unlike Minecraft, which takes a BlockPos and returns the previous state.
 */
public abstract class ChunkAccess {
    private final ChunkPos pos;
    private final int minY;
    private final BlockState[][] sections;

    protected ChunkAccess(ChunkPos pos, int minY, int height) {
        this.pos = pos;
        this.minY = minY;
        this.sections = new BlockState[height >> 4][];
    }

    public ChunkPos getPos() { return pos; }

    public BlockState getBlockState(int localX, int y, int localZ) {
        int index = y - minY;
        if (index < 0 || index >= sections.length * 16) return Blocks.f_50016_.m_49966_();
        BlockState[] section = sections[index >> 4];
        return section == null ? Blocks.f_50016_.m_49966_() : section[((index & 15) << 8) | (localZ << 4) | localX];
    }

    public boolean setBlockState(int localX, int y, int localZ, BlockState state) {
        int index = y - minY;
        if (index < 0 || index >= sections.length * 16) return false;
        BlockState[] section = sections[index >> 4];
        if (section == null) {
            if (state.m_60795_()) return true;
            section = sections[index >> 4] = new BlockState[4096];
            java.util.Arrays.fill(section, Blocks.f_50016_.m_49966_());
        }
        section[((index & 15) << 8) | (localZ << 4) | localX] = state;
        return true;
    }

    /** getHeight: one above the top block that counts for the heightmap, the bottom when none does */
    public int m_5885_(Heightmap.Types type, int localX, int localZ) {
        for (int s = sections.length - 1; s >= 0; s--) {
            if (sections[s] == null) continue;
            for (int dy = 15; dy >= 0; dy--) {
                int y = minY + s * 16 + dy;
                if (type.counts(getBlockState(localX, y, localZ))) return y + 1;
            }
        }
        return minY;
    }
}
