/* Stand-in for Minecraft's RandomSource: a seeded random generator, only what the mods call. */
package net.minecraft.util;

import java.util.Random;

public final class RandomSource {
    private final Random random;

    private RandomSource(long seed) {
        this.random = new Random(seed);
    }

    /** create */
    public static RandomSource m_216335_(long seed) {
        return new RandomSource(seed);
    }
}
