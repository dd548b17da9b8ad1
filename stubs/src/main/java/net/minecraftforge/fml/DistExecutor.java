/* Stand-in for Forge's DistExecutor: runs code only on one side. */
package net.minecraftforge.fml;

import java.util.function.Supplier;

import net.minecraftforge.api.distmarker.Dist;

public final class DistExecutor {
    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> toRun) {
        if (standin.Loader.dist() == dist) toRun.get().run();
    }

    private DistExecutor() {}
}
