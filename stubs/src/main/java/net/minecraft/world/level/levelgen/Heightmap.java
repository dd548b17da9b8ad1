/* Stand-in for Minecraft's Heightmap: which blocks count as the top of a column. */
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;

import net.minecraft.world.level.block.state.BlockState;

public final class Heightmap {
    public enum Types {
        /** The top block that blocks motion or holds a fluid. */
        MOTION_BLOCKING(s -> s.blocksMotion() || !s.m_60819_().m_76178_()),
        /** The same without leaves. */
        MOTION_BLOCKING_NO_LEAVES(s -> (s.blocksMotion() || !s.m_60819_().m_76178_()) && !s.m_60734_().leaves()),
        /** The top block that blocks motion. */
        OCEAN_FLOOR(BlockState::blocksMotion);

        private final Predicate<BlockState> counts;

        Types(Predicate<BlockState> counts) {
            this.counts = counts;
        }

        public boolean counts(BlockState state) { return counts.test(state); }
    }

    private Heightmap() {}
}
