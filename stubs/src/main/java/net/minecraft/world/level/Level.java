/* Stand-in for Minecraft's Level: blocks, time and entities of one dimension. */
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;

public abstract class Level {
    /** OVERWORLD */
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));
    /** isClientSide */
    public final boolean f_46443_;
    private final ResourceKey<Level> dimension;

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
    }

    /** dimension */
    public ResourceKey<Level> m_46472_() { return dimension; }

    /** getBlockState */
    public abstract BlockState m_8055_(BlockPos pos);

    /** setBlock */
    public abstract boolean m_7731_(BlockPos pos, BlockState state, int flags);

    /** removeBlock */
    public boolean m_7471_(BlockPos pos, boolean isMoving) {
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    /** getGameTime */
    public abstract long m_46467_();

    /** getDayTime */
    public abstract long m_46468_();

    /** isDay: outside the hours in which beds work (12542..23459) */
    public boolean m_46461_() {
        long time = m_46468_() % 24000L;
        return time < 12542L || time >= 23460L;
    }

    /** getChunk(chunkX, chunkZ): loads or generates it */
    public abstract LevelChunk m_6325_(int chunkX, int chunkZ);

    /** getHeight: one above the top block of that heightmap */
    public int m_6924_(Heightmap.Types type, int x, int z) {
        return m_6325_(x >> 4, z >> 4).m_5885_(type, x & 15, z & 15);
    }

    /** getMinBuildHeight */
    public int m_141937_() { return -64; }

    /** getMaxBuildHeight */
    public int m_151558_() { return 320; }

    /** addFreshEntity */
    public abstract boolean m_7967_(Entity entity);

    /** explode: removes the blocks within the power's radius unless the interaction is NONE */
    public void m_254849_(Entity source, double x, double y, double z, float power, ExplosionInteraction interaction) {
        if (interaction == ExplosionInteraction.NONE) return;
        int r = (int) Math.ceil(power);
        for (int dx = -r; dx <= r; dx++) {
            for (int dy = -r; dy <= r; dy++) {
                for (int dz = -r; dz <= r; dz++) {
                    if (dx * dx + dy * dy + dz * dz > power * power) continue;
                    BlockPos pos = BlockPos.m_274561_(x + dx, y + dy, z + dz);
                    if (!m_8055_(pos).m_60795_()) m_7471_(pos, false);
                }
            }
        }
    }

    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT }
}
